/*
 * Turns a JSON string or number into a UTC timestamp string in the companion's dateTimeFormat;
 * parse on the case class picks the string or numeric overload of parseDateTime by JSON type and
 * rejects every other value.
 */
package com.github.belrotor.json_schema.types.variants.time

import com.github.belrotor.json_generic.iEmptyGeneric
import com.github.belrotor.json_schema.Helper.Try._
import play.api.libs.json._
import org.joda.time.{DateTimeZone, DateTime}
import org.joda.time.format.DateTimeFormat
import com.github.belrotor.json_schema.Helper.Text.Pretty
import com.github.belrotor.json_schema.types.{SchemaPath, iSchema}

/**
 * date and time in iso 8601
 * `2013-01-13T00:00:00Z`
 */
object DatetimeVal extends iEmptyGeneric[DatetimeVal] {

  val genericName = "datetime"

  val schema = SchemaPath("schema", genericName, Some("types"))

  def emptyGeneric() = new DatetimeVal()

  /**
   * In UTC, with no zone or millis in output. "2013-01-13T10:00:00.500Z" prints without ".500" or offset.
   */
  val dateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")

  def parseDateTime(s: String): Either[JsValue, JsString] = {
    // Replacing the first whitespace with T lets "2013-01-13 10:00:00" parse as
    // "2013-01-13T10:00:00".
    val prepared = """\s""".r.replaceFirstIn(Pretty.trimBad(s), "T")

    tryBlock({
      // An offset in the string is converted, so "2013-01-13T12:00:00+02:00" prints as
      // "2013-01-13T10:00:00".
      val d = new DateTime(prepared, DateTimeZone.UTC)
      dateTimeFormat.print(d)
    }, "Can't parse datetime").right.map(JsString)
  }

  def parseDateTime(n: BigDecimal): Either[JsValue, JsValue] =
    // The number counts milliseconds since the epoch and toLong drops any fraction: 0 gives
    // "1970-01-01T00:00:00".
    tryBlock(dateTimeFormat.print(new DateTime(n.toLong, DateTimeZone.UTC)), "Can't parse timestamp").right.map(JsString)

}

case class DatetimeVal() extends iSchema {

  def generic() = DatetimeVal

  def parse(jsValue: JsValue) = jsValue match {
    case JsNumber(n) =>
      DatetimeVal.parseDateTime(n)
    case JsString(s) => DatetimeVal.parseDateTime(s)
    case _ => Left(JsString("String or number expected"))
  }

}
