/*
 * Restricts a value to a fixed list: the wrapped type parses the input first, and the parsed
 * result must equal one of the listed items, otherwise a JSON error object is returned. The
 * companion object supplies its schema (a type plus an array of any values) and a Play JSON Format
 * over both fields.
 */
package com.github.belrotor.json_schema.valTypes.variants

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iTaskBuilder
import com.github.belrotor.json_schema.valTypes.Api._
import com.github.belrotor.json_schema.valTypes.iValType
import play.api.libs.json._

case class EnumVal(valType: iValType, items: List[JsValue]) extends iValType {

  val name = EnumVal.schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext) = {
    valType.parse(jsValue)
      .right.flatMap {
      parsed =>
        // Items are compared with the parsed result, not the raw input, so any conversion done by
        // the wrapped type happens before matching.
        items.find(i => i == parsed)
          .toRight(Json.obj("Enum. No suitable option" -> Json.obj("available" -> items, "value" -> jsValue)))
    }
  }

  def parseStr(s: String)(implicit context: ParseContext) = {
    valType.parseStr(s)
      .right.flatMap {
      parsed =>
        items.find(i => i == parsed)
          .toRight(Json.obj("Enum. No suitable option" -> Json.obj("available" -> items, "value" -> parsed)))
    }
  }

}

object EnumVal extends iTaskBuilder[EnumVal] {

  object Fields {
    val valType = "valType"
    val items = "items"
  }

  val schemaName = "enum"

  def schema = {

    val valTypeProp = prop(Fields.valType, anyVal)
    val itemsProp = prop(Fields.items, arrVal(anyVal))

    objVal(valTypeProp, itemsProp)()
  }

  val format = new Format[EnumVal] {
    def writes(o: EnumVal): JsValue = Json.obj(
      Fields.valType -> o.valType,
      Fields.items -> o.items
    )
    // The for-comprehension stops at the first failing field, so only that field's error is
    // reported.
    def reads(json: JsValue): JsResult[EnumVal] = for {
      valType <- (json \ Fields.valType).validate[iValType]
      items <- (json \ Fields.items).validate[List[JsValue]]
    } yield EnumVal(valType, items)

  }

}
