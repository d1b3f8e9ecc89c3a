/*
 * Refers to a schema by group, name and optional namespace, and parses JSON by fetching that
 * schema from JsonSchemaService and delegating to it. The companion supplies the generic name and
 * a Play JSON format.
 */
package com.github.belrotor.json_schema.types

import com.github.belrotor.json_generic.iNonEmptyGeneric
import com.github.belrotor.json_schema.{JsonSchemaService, Helper}
import play.api.libs.json._

case class SchemaPath(group: String, name: String, ns: Option[String] = Some("public"))
  extends iSchema
{
  def generic() = SchemaPath

  /**
   * A None namespace falls back to "public", the same value the constructor defaults to.
   */
  def getNS() = ns.getOrElse("public")

  def getSchema = JsonSchemaService.getSchema(this)

  /**
   * A Left from the lookup stops the chain and is returned as is; otherwise the result is whatever
   * the found schema's parse returns.
   */
  def parse(jsValue: JsValue): Either[JsValue, JsValue] = {
    for {
      definition <- getSchema.right
      res <- definition.parse(jsValue).right
    } yield res
  }
}

object SchemaPath extends iNonEmptyGeneric[SchemaPath] {

  object Fields {
    val group = "group"
    val ns = "ns"
  }

  val genericName = "schemaPath"

  val schema =
    // This describes SchemaPath's own shape, under the "types" namespace.
    new SchemaPath("schema", genericName, Some("types"))

  val genericFormat: Format[SchemaPath] = {
    import Helper.Implicits._
    schema.getJsonFormat(Json.format[SchemaPath])
  }

}
