/*
 * Validates JSON arrays against one element schema. parse(JsValue) accepts a JsArray or a
 * comma-separated string and passes the items to parse(Seq), which checks each item and collects
 * converted values or per-index errors.
 */
package com.github.belrotor.json_schema.types.variants

import com.github.belrotor.json_generic.iNonEmptyGeneric
import com.github.belrotor.json_schema.types.iSchema
import play.api.libs.json._

import scala.collection.mutable.ListBuffer

case class ArrVal(`type`: iSchema) extends iSchema {

  type Self = ArrVal

  def generic(): ArrVal.type = ArrVal

  def parse(items: Seq[JsValue]): Either[JsValue, JsArray] = {

    val result = ListBuffer.empty[JsValue]
    val errors = ListBuffer.empty[(String, JsValue)]

    items.zipWithIndex.foreach{ case (v, index) =>
      `type`.parse(v).fold(
        err => {
          errors += index.toString -> err
        },
        res => {
          result += res
        }
      )
    }

    // One failing item fails the whole array. If only item 1 fails, the Left is an object with key
    // "1" holding its error, and the valid results are discarded.
    if(errors.nonEmpty) Left(JsObject(errors)) else Right(JsArray(result))

  }

  def parse(jsValue: JsValue) = {

    jsValue match {
      case JsArray(items) =>
        parse(items)
      case JsString(str) =>
        // The split does not trim, so "a, b" yields the items "a" and " b".
        parse(str.split(",").map(JsString))
      case _ => Left(JsString("Not an array"))
    }
  }

}

object ArrVal extends iNonEmptyGeneric[ArrVal] {

  val genericName: String = "arr"

  object Fields {
    val `type` = "type"
  }

  val genericFormat: Format[ArrVal] = new Format[ArrVal] {

    def writes(o: ArrVal): JsValue = {
      Json.obj(
        Fields.`type` -> o.`type`
      )
    }

    def reads(json: JsValue): JsResult[ArrVal] = {
      for {
        dataType <- (json \ Fields.`type`).validate[iSchema]
      } yield ArrVal(dataType)
    }

  }

}
