/*
 * Checks that a JSON value is a time of day: any non-string is rejected with an error, and a
 * string is parsed as a Joda LocalTime and returned as that time's normalized string, with the
 * companion supplying the schema name and an empty builder.
 */
package com.github.belrotor.json_schema.valTypes.variants.time

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iEmptyTaskBuilder
import com.github.belrotor.json_schema.valTypes.iValType
import com.github.belrotor.play_json.JsonHelper
import org.joda.time.LocalTime
import play.api.libs.json.{JsString, JsValue}

object TimeVal extends iEmptyTaskBuilder[TimeVal]{
  def emptyTask: TimeVal = TimeVal()
  val schemaName = "time"

  def parseTime(s: String): Either[JsValue, JsValue] = {
    // Success yields the Joda ISO form, so "10:30" becomes "10:30:00.000".
    JsonHelper.tryBlock(new LocalTime(s).toString, "Can't parse time").right.map(JsString)
  }
}
case class TimeVal() extends iValType{

  val name = TimeVal.schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] = {

    jsValue match {
      case JsString(s) => parseStr(s)
      // Numbers, nulls and objects are never converted.
      case _ => Left(JsString("string with time expected"))
    }
  }

  def parseStr(strValue: String)(implicit context: ParseContext): Either[JsValue, JsValue] =
    TimeVal.parseTime(strValue)

}
