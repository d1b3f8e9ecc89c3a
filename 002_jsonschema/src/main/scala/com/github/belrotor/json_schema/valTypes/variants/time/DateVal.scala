/*
 * Checks that a JSON value is a date string and rewrites it through Joda's LocalDate; the
 * companion holds the schema name, the empty task and the parsing that the case class uses.
 */
package com.github.belrotor.json_schema.valTypes.variants.time

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iEmptyTaskBuilder
import com.github.belrotor.json_schema.valTypes.iValType
import com.github.belrotor.play_json.JsonHelper._
import org.joda.time.LocalDate
import play.api.libs.json.{JsString, JsValue}

object DateVal extends iEmptyTaskBuilder[DateVal] {

  def emptyTask = DateVal()

  val schemaName = "date"

  def parseDate(s: String): Either[JsValue, JsValue] =
    // The value is rebuilt from LocalDate.toString, so "2020-01-05" gives
    // Right(JsString("2020-01-05")).
    tryBlock(new LocalDate(s).toString, "Can't parse date").right.map(JsString)

}

case class DateVal() extends iValType {

  import DateVal._

  val name: String = schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] =
    jsValue match {
      case JsString(s) => parseStr (s)
      // Numbers, null and other non-string values are rejected without trying to parse them.
      case _ => Left(JsString("date string with date expected"))
    }

  /**
   * The implicit context is unused.
   */
  def parseStr(s: String)(implicit context: ParseContext) =
    parseDate(s)

}
