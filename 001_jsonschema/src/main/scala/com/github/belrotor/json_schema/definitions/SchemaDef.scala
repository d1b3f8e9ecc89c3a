/*
 * A named JSON schema entry, with a Play JSON format derived from its fields.
 */
package com.github.belrotor.json_schema.definitions

import play.api.libs.json.{JsValue, Json}

case class SchemaDef(
  name: String,
  schema: JsValue
                    )

object SchemaDef {
  implicit val format = Json.format[SchemaDef]
}
