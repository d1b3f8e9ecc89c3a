/*
 * Defines a schema variant that limits a value to a fixed list of allowed JSON values, with a Play
 * JSON format registered under the generic name "enum". Reading needs both a nested schema at
 * "type" and an "items" array. Parsing first runs the nested schema, then looks for an equal item.
 */
package com.github.belrotor.json_schema.types.variants

import com.github.belrotor.json_generic.iNonEmptyGeneric
import com.github.belrotor.json_schema.types.iSchema
import play.api.libs.json.{Format, JsResult, JsValue, Json}

object EnumVal extends iNonEmptyGeneric[EnumVal] {

  override val genericName: String = "enum"

  object Fields {
    val `type` = "type"
    val items = "items"
  }

  implicit val genericFormat: Format[EnumVal] = new Format[EnumVal] {
    override def writes(o: EnumVal): JsValue = Json.obj(
      Fields.`type` -> o.`type`,
      Fields.items -> o.items
    )

    override def reads(json: JsValue): JsResult[EnumVal] = {
      for {
        dataSchema <- (json \ Fields.`type`).validate[iSchema]
        items <- (json \ Fields.items).validate[List[JsValue]]
      } yield EnumVal(dataSchema, items)
    }
  }

}

case class EnumVal(`type`: iSchema, items: List[JsValue])
  extends iSchema {

  override def generic() = EnumVal

  override def parse(jsValue: JsValue): Either[JsValue, JsValue] = {
    for {
      parsed <- `type`.parse(jsValue).right
      // The match uses the parsed value, so a nested StrVal turns input 5 into "5", which matches
      // item "5". The error still reports the raw input.
      res <- items
        .find(i => i == parsed)
        .toRight(Json.obj("Enum. No suitable option" -> Json.obj("available" -> items, "value" -> jsValue))).right
    } yield res
  }

}
