/*
 * Checks a JSON value as a number, accepting a JSON number or a numeric string and passing its
 * BigDecimal through the size rule; the companion supplies the schema and the Play JSON format for
 * the "size" field.
 */
package com.github.belrotor.json_schema.valTypes.variants.number

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iTaskBuilder
import com.github.belrotor.json_schema.valTypes.iValType
import com.github.belrotor.json_schema.valTypes.variants.obj.ObjVal
import com.github.belrotor.play_json.JsonHelper
import play.api.libs.functional.syntax._
import play.api.libs.json._

object NumVal extends iTaskBuilder[NumVal]{

  val schemaName = "number"

  def schema: ObjVal = {
    import com.github.belrotor.json_schema.valTypes.Api._
    objVal(
      propWithDefault[iNumSize]("size", iNumSize.schema, NumNorm(), required = false)(iNumSize.jsonFormat)
    )()
  }

  val format: Format[NumVal] =
    (__ \ "size").format(iNumSize.jsonFormat).inmap[NumVal](NumVal.apply, unlift(NumVal.unapply))

  val parseError = JsString("number expected")

}

case class NumVal(size: iNumSize = NumNorm()) extends iValType {

  import JsonHelper._

  val name = NumVal.schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsNumber] = {
    jsValue match {
      case n: JsNumber => Right(size.parse(n.value))
      case JsString(s) => parseStr(s)
      // Booleans, null, arrays and objects get the fixed "number expected" error.
      case _ => Left(NumVal.parseError)
    }
  }

  def parseStr(strValue: String)(implicit context: ParseContext): Either[JsValue, JsNumber] =
    // "1.5e3" becomes 1500 before size.parse; text BigDecimal cannot read, such as "12a", goes to
    // tryBlock with the message "Can't convert to number".
    tryBlock[BigDecimal]({
      BigDecimal(strValue)
    }, "Can't convert to number").right.map(size.parse)

}
