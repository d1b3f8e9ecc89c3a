/*
 * Checks that an input JSON value equals one fixed JsValue, and rejects string input. The
 * companion supplies the "const" schema name, a schema for its own configuration, and a Play JSON
 * format that stores the fixed value under "value".
 */
package com.github.belrotor.json_schema.valTypes.variants

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iTaskBuilder
import com.github.belrotor.json_schema.valTypes.Api._
import com.github.belrotor.json_schema.valTypes.variants.obj.ObjVal
import com.github.belrotor.json_schema.valTypes.iValType
import play.api.libs.json._

case class ConstVal(value: JsValue) extends iValType {

  val name: String = ConstVal.schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] =
    // Compares with JsValue equality; a mismatch gives Left with the expected value in the
    // message.
    if (jsValue == value) Right(jsValue) else Left(JsString(s"Not equal to $value"))

  /**
   * Always returns Left, whatever the string.
   */
  def parseStr(s: String)(implicit context: ParseContext): Either[JsValue, JsValue] = Left(JsString("not impl"))

}

object ConstVal extends iTaskBuilder[ConstVal] {

  val schemaName: String = "const"

  /**
   * The configuration holds a single "value" property that may be any JSON.
   */
  def schema: ObjVal = objVal(prop("value", anyVal()))()

  /**
   * For example, {"value": 5} reads as ConstVal(JsNumber(5)) and writes back to the same object.
   */
  val format: Format[ConstVal] = {
    import play.api.libs.functional.syntax._
    (__ \ "value").format[JsValue].inmap[ConstVal](ConstVal.apply, unlift(ConstVal.unapply))
  }

}
