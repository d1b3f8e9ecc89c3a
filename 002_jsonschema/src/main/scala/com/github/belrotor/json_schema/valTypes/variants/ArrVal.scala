/*
 * Parses input into a JSON array whose elements all pass one element type's parser, taking either
 * a JSON array or a comma-separated string. Every element is parsed, and all failures are gathered
 * by index and returned together. The companion supplies the "arr" name, a schema with one valType
 * property, and a JSON format for that property.
 */
package com.github.belrotor.json_schema.valTypes.variants

import com.github.belrotor.json_schema.task.iTaskBuilder
import com.github.belrotor.json_schema.valTypes.{Api, iValType}
import com.github.belrotor.json_schema.definitions._
import play.api.libs.json._

import scala.collection.mutable

case class ArrVal(valType: iValType) extends iValType {

  val name = ArrVal.schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsArray] = {

    // Nested arrays are refused before the input is inspected, so even a valid JsArray fails here.
    if(valType.isArray) Left(JsString("Multidimensional array isn't supported"))
    else
      jsValue match {
        case JsArray(arr) =>

          val result = mutable.ListBuffer.empty[JsValue]
          val errors = mutable.ListBuffer.empty[(String, JsValue)]

          arr.zipWithIndex.foreach {
            case (v, index) =>
              // Errors are keyed by position, so for a numeric element type [1, "x"] yields {"1":
              // error}; any error discards every result.
              valType.parse(v).fold(err => errors += (index.toString -> err), res => result += res)
          }

          if(errors.nonEmpty) Left(JsObject(errors))
          else Right(JsArray(result))

        case JsString(strValue) =>
          parseStr(strValue)

        case _ => Left(JsString("Not an array"))
      }
  }

  def parseStr(strValue: String)(implicit context: ParseContext): Either[JsValue, JsArray] = {

    if(valType.isArray) Left(JsString("Multidimensional array isn't supported"))
    else {

      // items are comma-separated
      val items = strValue.split(',')

      val result = mutable.ListBuffer.empty[JsValue]
      val errors = mutable.ListBuffer.empty[(String, JsValue)]

      items.zipWithIndex.foreach {
        case (v, index) =>
          valType.parseStr(v).fold(err => errors += (index.toString -> err), res => result += res)
      }

      if(errors.nonEmpty) Left(JsObject(errors))
      else Right(JsArray(result))
    }

  }
}

object ArrVal extends iTaskBuilder[ArrVal] {

  def schema = Api.objVal(
    Api.prop(Fields.valType, iValType.refVal)
  )()

  val schemaName = "arr"

  val format: Format[ArrVal] = new Format[ArrVal] {

    def writes(o: ArrVal): JsValue = Json.obj(
      Fields.valType -> o.valType
    )

    def reads(json: JsValue): JsResult[ArrVal] =
      for {
        valType <- (json \ Fields.valType).validate[iValType]
      } yield ArrVal(valType)
  }

  /**
   * Listed because the schema refers to iValType's definition.
   */
  override def deps: List[iSchemaDefMixin] = iValType :: Nil

  object Fields {
    val valType = "valType"
  }
}
