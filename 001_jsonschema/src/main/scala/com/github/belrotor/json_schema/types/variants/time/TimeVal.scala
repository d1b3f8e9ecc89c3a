/*
 * Validates an ISO 8601 time of day and returns the form LocalTime prints; parse accepts only JSON
 * strings, while parseStr skips the JSON type check and parses a plain String.
 */
package com.github.belrotor.json_schema.types.variants.time

import com.github.belrotor.json_generic.iEmptyGeneric
import com.github.belrotor.json_schema.Helper.Try._
import play.api.libs.json._
import org.joda.time.LocalTime
import com.github.belrotor.json_schema.types.{SchemaPath, iSchema}

/**
 * Time in iso 8601
 * `00:00:00`
 */
object TimeVal extends iEmptyGeneric[TimeVal] {

  val genericName = "time"

  def emptyGeneric() = new TimeVal()

  val schema = SchemaPath("schema", genericName, Some("types"))

  /**
   * LocalTime.toString prints HH:mm:ss.SSS, so "10:00" comes back as "10:00:00.000".
   */
  def parseTime(s: String): Either[JsValue, JsValue] = tryBlock(new LocalTime(s).toString, "Can't parse time")
    .right.map(JsString)

}

case class TimeVal() extends iSchema {

  def generic() = TimeVal

  def parse(jsValue: JsValue) = jsValue match {
    case JsString(s) => TimeVal.parseTime(s)
    case _ => Left(JsString("string with time expected"))
  }

  def parseStr(strValue: String) = TimeVal.parseTime(strValue)

}
