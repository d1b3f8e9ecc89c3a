/*
 * Defines the schema that accepts any JSON value: parse returns every input unchanged as Right,
 * and the companion supplies the name, path and empty instance.
 */
package com.github.belrotor.json_schema.types.variants

import com.github.belrotor.json_generic.iEmptyGeneric
import com.github.belrotor.json_schema.types.{SchemaPath, iSchema}
import play.api.libs.json._

case class AnyVal() extends iSchema {

  type Self = AnyVal

  def generic(): AnyVal.type = AnyVal

  def parse(jsValue: JsValue): Either[JsValue, JsValue] = Right(jsValue)

}

object AnyVal extends iEmptyGeneric[AnyVal] {

  val genericName: String = "any"

  val schema = SchemaPath("schema", genericName, Some("types"))

  def emptyGeneric(): AnyVal = AnyVal()

}
