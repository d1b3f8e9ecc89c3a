/*
 * Defines a field-less string schema variant registered as "str", whose parse accepts JSON strings
 * or numbers and always returns a JSON string.
 */
package com.github.belrotor.json_schema.types.variants

import com.github.belrotor.json_generic.iEmptyGeneric
import com.github.belrotor.json_schema.Helper.Text.Pretty._
import com.github.belrotor.json_schema.types.iSchema
import play.api.libs.json.{JsNumber, JsString, JsValue}

object StrVal extends iEmptyGeneric[StrVal] {
  override val genericName: String = "str"

  override def emptyGeneric(): StrVal = StrVal()

}

case class StrVal() extends iSchema {

  override def generic() = StrVal

  override def parse(jsValue: JsValue): Either[JsValue, JsString] = jsValue match {
    case JsString(value)  => Right(JsString(trimBad(value)))
    // JsNumber(5) becomes JsString("5"), while null, booleans, arrays and objects end up in Left.
    case JsNumber(value)  => Right(JsString(value.toString()))
    case _ => Left(JsString("string or number expected"))
  }
}
