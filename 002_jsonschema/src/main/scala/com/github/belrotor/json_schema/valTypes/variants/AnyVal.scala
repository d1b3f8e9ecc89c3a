/*
 * A value type that accepts anything: parse returns its input unchanged and parseStr wraps the
 * string, so neither ever returns Left.
 */
package com.github.belrotor.json_schema.valTypes.variants

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iEmptyTaskBuilder
import com.github.belrotor.json_schema.valTypes._
import play.api.libs.json._

case class AnyVal() extends iValType {
  val name: String = AnyVal.schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] =
    Right(jsValue)

  /**
   * The text stays a string, so "42" becomes JsString("42"), not a number.
   */
  def parseStr(s: String)(implicit context: ParseContext): Either[JsValue, JsValue] = Right(JsString(s))
}

object AnyVal extends iEmptyTaskBuilder[AnyVal] {
  val schemaName: String = "any"
  def emptyTask: AnyVal = AnyVal()

}
