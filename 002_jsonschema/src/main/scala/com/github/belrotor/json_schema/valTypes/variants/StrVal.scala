/*
 * Defines the "str" value type, which turns a JSON string or number into a JsString and returns a
 * Left error message for any other JSON value. The companion object supplies an empty instance as
 * a task builder.
 */
package com.github.belrotor.json_schema.valTypes.variants

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iEmptyTaskBuilder
import com.github.belrotor.json_schema.valTypes.iValType
import com.github.belrotor.snippets.helper.TextHelper
import play.api.libs.json.{JsNumber, JsString, JsValue}

object StrVal extends iEmptyTaskBuilder[StrVal] {

  val schemaName = "str"

  def emptyTask = StrVal()
}

case class StrVal() extends iValType {

  val name = StrVal.schemaName

  // Numbers are accepted too and rendered as their string form
  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsString] = jsValue match {
    case str: JsString => parseStr(str.value)
    // Numbers skip trimBad, so JsNumber(42) becomes JsString("42") unchanged.
    case num: JsNumber => Right(JsString(num.value.toString))
    case _ => Left(JsString("string or number expected"))
  }

  override def parseStr(strValue: String)(implicit context: ParseContext): Either[JsValue, JsString] =
    // Strings go through TextHelper.trimBad and never fail.
    Right(JsString(TextHelper.trimBad(strValue)))
}
