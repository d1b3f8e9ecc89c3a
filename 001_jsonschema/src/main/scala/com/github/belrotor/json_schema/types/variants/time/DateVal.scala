/*
 * Checks that a JSON value is a string holding an ISO 8601 date; the case class's parse rejects
 * non-strings and hands strings to the companion's parseDate.
 */
package com.github.belrotor.json_schema.types.variants.time

import com.github.belrotor.json_generic.iEmptyGeneric
import com.github.belrotor.json_schema.Helper.Try._
import play.api.libs.json._
import org.joda.time.LocalDate
import com.github.belrotor.json_schema.types.{SchemaPath, iSchema}

/**
 * date in iso 8601
 * `2013-01-13`
 */
object DateVal extends iEmptyGeneric[DateVal] {

  val genericName = "date"

  def emptyGeneric() = new DateVal()

  val schema = SchemaPath("schema", genericName, Some("types"))

  def parseDate(s: String): Either[JsValue, JsValue] =
    // On success the date is re-printed by LocalDate as yyyy-MM-dd inside a JsString, so callers
    // get that form rather than the raw input.
    tryBlock(new LocalDate(s).toString, "Can't parse date").right.map(JsString)

}

case class DateVal() extends iSchema {

  def generic() = DateVal

  def parse(jsValue: JsValue) = jsValue match {
    case JsString(s) => DateVal.parseDate(s)
    case _ => Left(JsString("date string with date expected"))
  }

}
