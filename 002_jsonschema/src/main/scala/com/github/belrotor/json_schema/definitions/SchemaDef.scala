package com.github.belrotor.json_schema.definitions

import com.github.belrotor.json_schema.valTypes.iValType
import play.api.libs.json.Json

case class SchemaDef(
  name: String,
  schema: iValType
                    )

object SchemaDef {
  /**
   * JSON form is an object with a string "name" and the value type's JSON under "schema".
   */
  implicit val format = Json.format[SchemaDef]
}
