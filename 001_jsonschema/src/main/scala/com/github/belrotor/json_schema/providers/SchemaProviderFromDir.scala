/*
 * Reads schema groups from YAML files found in a local directory or under an http base, and caches
 * the parsed result per directory and group. Each group becomes a map from namespace to schema
 * name to definition, with all keys in lower case. getSchema looks up the group, then the
 * namespace, then the name, and stops at the first miss with an error. The companion object
 * supplies the generic name, the JSON format and a schema for the single dir field.
 */
package com.github.belrotor.json_schema.providers

import java.nio.file.Paths

import com.github.belrotor.json_generic.iNonEmptyGeneric
import com.github.belrotor.json_schema.Helper
import com.github.belrotor.json_schema.definitions.{GroupReader, SchemaDef}
import com.github.belrotor.json_schema.types.{SchemaPath, iSchema}
import play.api.libs.json.{Format, JsString, JsValue, Json}
import com.github.belrotor.json_schema.types.Api._
import scalacache._
import scalacache.modes.sync._
import com.github.belrotor.json_schema.JsonSchemaService.cache

case class SchemaProviderFromDir(dir: String) extends iSchemaProvider {

  def generic() = SchemaProviderFromDir

  // Cached per dir and group name; a failed read is not kept, so the next call reads again
  def getSchemasGroup(groupName: String): Either[JsValue, Map[String, Map[String, SchemaDef]]] = caching(dir, groupName)(None) {
    val fname = s"$groupName.yml"
    val readFile: Either[JsValue, String] = {
      // A dir starting with "http" is joined by plain string concatenation; otherwise Paths.get
      // builds the path, and tryBlock turns a failure into a Left.
      if(dir.startsWith("http")) Right(s"$dir/$fname")
      else Helper.Try.tryBlock(Paths.get(dir, fname).toString, "Can't build dir")
    }.flatMap{ path =>
      println(s"reading file $groupName")
      Helper.File.readFile(path).left.map(JsString)
    }

    readFile.flatMap { content =>

      GroupReader.readGroupYaml(content).map{ res =>
        res.map{case (key, schemas) =>
          // Keys are lower-cased to match getSchema's lookups; with duplicates, toMap keeps the
          // last entry.
          key.toLowerCase -> schemas.map(t => t.name.toLowerCase -> t).toMap
        }.toMap
      }
    }
  }.left.map { err => remove(dir, groupName); err }

  def getSchema(schemaPath: SchemaPath): Either[JsValue, SchemaDef] = {

    for {
      // Lower-casing here makes the group name part of the cache key in lower case.
      group <- getSchemasGroup(schemaPath.group.toLowerCase).left.map{err => Json.obj("Can't get group file" -> err)}
      ns <- group.get(schemaPath.getNS.toLowerCase).toRight(JsString("Unknown namespace"))
      inGroup <- ns.get(schemaPath.name.toLowerCase).toRight(JsString("Unknown name"))
    } yield inGroup
  }

}

object SchemaProviderFromDir extends iNonEmptyGeneric[SchemaProviderFromDir] {

  val genericName = "fromDir"

  val genericFormat: Format[SchemaProviderFromDir] = Json.format[SchemaProviderFromDir]

  val schema: iSchema = objVal(
    prop("dir", strVal)
  )()

}
