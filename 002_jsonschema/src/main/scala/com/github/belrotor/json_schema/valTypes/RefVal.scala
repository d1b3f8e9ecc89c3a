/*
 * Delegates parsing to a named definition: each parse looks the name up in the implicit
 * ParseContext and passes the value to that definition's schema.
 */
package com.github.belrotor.json_schema.valTypes

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.iTaskBuilder
import play.api.libs.json.{JsPath, Format, JsValue}
import play.api.libs.functional.syntax._

case class RefVal(defName: String) extends iValType {

  import RefVal._

  val name = schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] =
    for {
      // A failed lookup short-circuits as Left before any parsing runs.
      definition <- context.getDefinition(defName).right
      res <- definition.schema.parse(jsValue).right
    } yield res

  def parseStr(s: String)(implicit context: ParseContext): Either[JsValue, JsValue] =
    for {
      definition <- context.getDefinition(defName).right
      res <- definition.schema.parseStr(s).right
    } yield res

}

object RefVal extends iTaskBuilder[RefVal] {

  import Api._

  val schemaName = "ref"

  /**
   * Reads and writes a ref as an object with just its defName string.
   */
  val format: Format[RefVal] = (JsPath \ "defName").format[String].
    inmap(RefVal.apply, unlift(RefVal.unapply))

  def schema = objVal(
    prop("defName", strVal)
  )()
}
