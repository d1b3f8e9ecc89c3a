/*
 * Exercises the provider that reads one YAML group file per group, from a directory or from an
 * HTTP base address. Upper-case group and name still find shop/item. Each missing piece gets its
 * own error: an unknown namespace, an unknown name, a group file that can't be read, or a group
 * whose entries fail to read. The HTTP test counts requests to show that two lookups in one group
 * cost a single fetch.
 */
package com.github.belrotor.json_schema.providers

import java.net.InetSocketAddress
import java.nio.file.{Files, Paths}
import java.util.concurrent.atomic.AtomicInteger

import com.github.belrotor.json_schema.types.SchemaPath
import com.sun.net.httpserver.HttpServer
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class SchemaProviderFromDirTest {

  val dir: String = Paths.get(getClass.getResource("/schemas").toURI).toString

  @Test def readsGroupFromDir(): Unit = {
    val found = SchemaProviderFromDir(dir).getSchema(SchemaPath("SHOP", "Item"))
    assertEquals(Right("item"), found.map(_.name))
    // The group keeps the raw JSON form of its schemas, so the first prop's type here is still the
    // plain string "str".
    assertEquals(Right(JsString("str")), found.map(d => (d.schema \ "obj" \ "props" \ 0 \ "type").get))
  }

  @Test def reportsWhatIsMissing(): Unit = {
    val provider = SchemaProviderFromDir(dir)
    // The same group and name asked under the namespace "private" give Unknown namespace. A name
    // that isn't in the group gives Unknown name instead.
    assertEquals(Left(JsString("Unknown namespace")), provider.getSchema(SchemaPath("shop", "item", Some("private"))))
    assertEquals(Left(JsString("Unknown name")), provider.getSchema(SchemaPath("shop", "box")))
    val missing = provider.getSchema(SchemaPath("nope", "item")).left.get
    // The error for a missing group must name the file it looked for, nope.yml. The assertion
    // message prints the whole error when it doesn't.
    assertTrue(missing.toString, (missing \ "Can't get group file").get.as[String].contains("nope.yml"))
    val bad = Files.createTempDirectory("schemas")
    // An entry without a schema field makes the whole group unreadable, and the reason is keyed
    // under its section, public.
    Files.write(bad.resolve("bad.yml"), "public: [{name: x}]".getBytes)
    val badGroup = SchemaProviderFromDir(bad.toString).getSchema(SchemaPath("bad", "x")).left.get
    assertTrue(badGroup.toString, (badGroup \ "Can't get group file" \ "public").isDefined)
    // After the file is rewritten with a schema, a new provider over the same folder finds x.
    Files.write(bad.resolve("bad.yml"), "public: [{name: x, schema: str}]".getBytes)
    assertEquals(Right("x"), SchemaProviderFromDir(bad.toString).getSchema(SchemaPath("bad", "x")).map(_.name))
  }

  @Test def readsGroupOverHttpOncePerDir(): Unit = {
    val hits = new AtomicInteger()
    val server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)
    server.createContext("/", exchange => {
      hits.incrementAndGet()
      // The request path, such as /shop.yml, is resolved against the resource folder, so the
      // server serves the same files as the directory provider.
      val body = Files.readAllBytes(Paths.get(dir, exchange.getRequestURI.getPath))
      exchange.sendResponseHeaders(200, body.length)
      exchange.getResponseBody.write(body)
      exchange.close()
    })
    server.start()
    try {
      // The server was bound to port 0, so the port the OS picked is read back here.
      val provider = SchemaProviderFromDir(s"http://127.0.0.1:${server.getAddress.getPort}")
      assertEquals(Right("item"), provider.getSchema(SchemaPath("shop", "item")).map(_.name))
      assertEquals(Left(JsString("Unknown name")), provider.getSchema(SchemaPath("shop", "box")))
      // The two lookups above, one found and one unknown name, were answered by a single request.
      assertEquals(1, hits.get)
    } finally server.stop(0)
  }
}
