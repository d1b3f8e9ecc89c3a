/*
 * Checks the service object end to end. Its loaded configuration names a directory provider rooted
 * at the test resource folder "schemas", getSchema looks a schema up by group and name, and refVal
 * parses values against that schema. One test swaps the configuration with init and restores the
 * saved one in a finally block, so later tests still see the original provider. Another wraps
 * schemas into Play JSON formats that parse by the schema before reading a case class.
 */
package com.github.belrotor.json_schema

import java.nio.file.{Files, Paths}

import com.github.belrotor.json_schema.providers.SchemaProviderFromDir
import com.github.belrotor.json_schema.types.Api._
import com.github.belrotor.json_schema.types.SchemaPath
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

case class Item(title: String, price: BigDecimal)

case class Title(value: String)

class JsonSchemaServiceTest {

  def js(s: String): JsValue = Json.parse(s)

  @Test def servesSchemasFromConfiguredDir(): Unit = {
    val dir = Paths.get(getClass.getResource("/schemas").toURI).toString
    assertEquals(Right(Config(SchemaProviderFromDir(dir))), JsonSchemaService.config)
    // Only the first prop is kept, so the comparison does not depend on the rest of the item
    // schema. The match has a single case, so a result that isn't an ObjVal throws MatchError.
    assertEquals(Right(objVal(prop("title", strVal()))()), JsonSchemaService.getSchema(SchemaPath("shop", "item")).map {
      case s: types.variants.obj.ObjVal => s.copy(props = s.props.take(1))
    })
    // The price string "2.345" is expected back as the number 2.35, and the single string "a" for
    // tags as a one-element array.
    assertEquals(Right(js("""{"title": "Tea", "price": 2.35, "tags": ["a"]}""")),
      refVal("shop", "item").parse(js("""{"title": "Tea", "price": "2.345", "tags": "a"}""")))
    assertTrue(refVal("shop", "item").parse(js("""{"title": "Tea"}""")).isLeft)
  }

  @Test def initReplacesConfig(): Unit = {
    val saved = JsonSchemaService.config
    val dir = Files.createTempDirectory("schemas")
    Files.write(dir.resolve("other.yml"), "public: [{name: code, schema: str}]".getBytes)
    try {
      JsonSchemaService.init(Json.obj("provider" -> Json.obj("fromDir" -> Json.obj("dir" -> dir.toString))).as[Config])
      // The temporary group other.yml declares code as str, so the number 7 comes back as the
      // string "7". That result can only come from the provider set by init.
      assertEquals(Right(JsString("7")), refVal("other", "code").parse(JsNumber(7)))
    } finally saved.foreach(JsonSchemaService.init)
  }

  @Test def formatsCheckJsonBySchema(): Unit = {
    import Helper.Implicits._
    val itemFormat = refVal("shop", "item").getJsonFormat(Json.format[Item])
    // The leading space in the title is trimmed and "2.345" is rounded to 2.35 before Json.format
    // builds the Item.
    assertEquals(JsSuccess(Item("Tea", BigDecimal("2.35"))), js("""{"title": " Tea", "price": "2.345"}""").validate(itemFormat))
    // The unknown key "size" fails the schema, so reading fails even though a derived Play format
    // would ignore extra fields.
    assertTrue(js("""{"title": "Tea", "price": 2, "size": 1}""").validate(itemFormat).isError)
    assertEquals(js("""{"title": "Tea", "price": 2}"""), Json.toJson(Item("Tea", 2))(itemFormat))

    val titleFormat = strVal().getJsonFormat[Title, String](Title.apply, _.value)
    assertEquals(JsSuccess(Title("Tea")), JsString(" Tea ").validate(titleFormat))
    assertTrue(JsBoolean(true).validate(titleFormat).isError)
    assertEquals(JsString("Tea"), Json.toJson(Title("Tea"))(titleFormat))
  }
}
