/*
 * Converts JSON input to booleans for the "bool" schema type. JSON booleans pass through
 * unchanged, strings are matched case-insensitively against the true and false word lists, and any
 * failure comes back as a Left JsString.
 */
package com.github.belrotor.json_schema.valTypes.variants

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iEmptyTaskBuilder
import com.github.belrotor.json_schema.valTypes.iValType
import play.api.libs.json._

object BoolVal extends iEmptyTaskBuilder[BoolVal] {
  def emptyTask: BoolVal = BoolVal()
  val schemaName = "bool"

  val trueVals = "on" :: "true" :: "yes" :: Nil
  val falseVals = "off" :: "false" :: "no" :: Nil
  val parseError = JsString("boolean expected")
}

case class BoolVal() extends iValType {

  val name = BoolVal.schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsBoolean] = jsValue match {
    case b : JsBoolean => Right(b)
    case JsString(el) => parseStr(el)
    // Numbers, null, arrays and objects all get the fixed "boolean expected" error.
    case _ => Left(BoolVal.parseError)
  }

  def parseStr(value: String)(implicit context: ParseContext): Either[JsValue, JsBoolean] = {
    // Case is ignored but the string is not trimmed, so "YES" gives true while " yes" falls
    // through to the Left message.
    if (BoolVal.trueVals.exists(_.equalsIgnoreCase(value))) {
      Right(JsBoolean(true))
    } else if (BoolVal.falseVals.exists(_.equalsIgnoreCase(value))) {
      Right(JsBoolean(false))
    } else {
      Left(JsString(s"Can't parse '$value'"))
    }
  }

}
