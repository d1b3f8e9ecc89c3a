/*
 * Schema variant that accepts only input equal to one fixed JSON value, returning that input
 * unchanged or an error message naming the expected value.
 */
package com.github.belrotor.json_schema.types.variants

import com.github.belrotor.json_generic._
import com.github.belrotor.json_schema.types.iSchema
import play.api.libs.json._

case class ConstVal(value: JsValue) extends iSchema {
  def generic = ConstVal

  override def parse(jsValue: JsValue): Either[JsValue, JsValue] =
    // Structural JsValue equality: JsString("1") does not match a const of JsNumber(1).
    if(jsValue != value) Left(JsString(s"Not equal to $value"))
    else Right(jsValue)
}

object ConstVal extends iNonEmptyGeneric[ConstVal] {
  val genericName = "const"
  val genericFormat: Format[ConstVal] = Json.format[ConstVal]
}
