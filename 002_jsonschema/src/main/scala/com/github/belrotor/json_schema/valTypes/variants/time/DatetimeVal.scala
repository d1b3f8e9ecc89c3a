/*
 * Normalises a JSON datetime into a "yyyy-MM-dd'T'HH:mm:ss" string. Strings are parsed by Joda
 * `DateTime` and numbers are read as epoch milliseconds. The companion object holds the parsing
 * and builds empty instances. The case class dispatches on the JSON type and returns parse
 * failures as `Left` errors.
 */
package com.github.belrotor.json_schema.valTypes.variants.time

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iEmptyTaskBuilder
import com.github.belrotor.json_schema.valTypes.iValType
import com.github.belrotor.play_json.JsonHelper._
import com.github.belrotor.snippets.helper.TextHelper
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import play.api.libs.json.{JsNumber, JsString, JsValue}

object DatetimeVal extends iEmptyTaskBuilder[DatetimeVal] {

  override val schemaName: String = "datetime"

  /**
   * Output keeps no fractions or offset, so "2020-01-02 03:04:05.5" prints as
   * "2020-01-02T03:04:05".
   */
  val dateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")

  override def emptyTask: DatetimeVal = DatetimeVal()

  def parseDateTime(s: String): Either[JsValue, JsString] = {
    // the first whitespace between date and time becomes the ISO 'T' separator
    val prepared = "\\s".r.replaceFirstIn(TextHelper.trimBad(s), "T")
    tryBlock(dateTimeFormat.print(new DateTime(prepared)), "Can't parse datetime").right.map(JsString)
  }

  def parseDateTime(n: BigDecimal): Either[JsValue, JsValue] = {
    // `toLong` drops any fraction, so 1000.9 becomes 1000 ms after the epoch, printed in the
    // default zone.
    tryBlock(dateTimeFormat.print(new DateTime(n.toLong)), "Can't parse timestamp").right.map(JsString)
  }

}

case class DatetimeVal() extends iValType {

  val name = DatetimeVal.schemaName

  override def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] = {
    jsValue match {
      case JsNumber(n) => DatetimeVal.parseDateTime(n)
      case JsString(s) => parseStr(s)
      // Null, boolean, array and object inputs all fail here.
      case _ => Left(JsString("String or number expected"))
    }
  }

  def parseStr(s: String)(implicit context: ParseContext): Either[JsValue, JsString] = {
    DatetimeVal.parseDateTime(s)
  }

}
