/*
 * Checks that a JSON value is a number, taking either a JSON number or a numeric string read
 * through BigDecimal, and then hands the value to its size for the final parse. The companion
 * object provides the generic name and a JSON format wrapped by the schema path.
 */
package com.github.belrotor.json_schema.types.variants.number

import com.github.belrotor.json_generic.iNonEmptyGeneric
import com.github.belrotor.json_schema.Helper._
import com.github.belrotor.json_schema.types._
import play.api.libs.json._

case class NumVal(size: iNumSize) extends iSchema {

  def generic() = NumVal

  def parse(jsValue: JsValue): Either[JsValue, JsNumber] = jsValue match {
    case JsNumber(value) =>
      Right(size.parse(value))

    case JsString(value) =>
      parseStr(value)

    // Booleans, arrays, objects and null are all rejected with the same shared error.
    case _ => Left(NumVal.parseError)
  }

  def parseStr(strValue: String): Either[JsValue, JsNumber] = {
    // For example, "12.5" becomes 12.5 and then goes through size.parse; only the Right side is
    // mapped, so a conversion failure stays a Left.
    Try.tryBlock(BigDecimal(strValue), "Can't convert to number").right.map {
      res =>
        size.parse(res)
    }
  }
}

object NumVal extends iNonEmptyGeneric[NumVal]{

  val genericName: String = "number"

  val schema = SchemaPath("schema", genericName, Some("types"))

  implicit val genericFormat: Format[NumVal] = {

    import com.github.belrotor.json_schema.Helper.Implicits._

    schema.getJsonFormat {
      Json.format[NumVal]
    }
  }

  val parseError = JsString("number expected")

}
