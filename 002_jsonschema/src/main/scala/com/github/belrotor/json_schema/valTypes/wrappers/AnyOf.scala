/*
 * Wraps several value types and accepts input that the first of them, in order, parses
 * successfully; if none does, it returns a JSON error naming every variant and the rejected value.
 * The companion supplies this type's schema, its schema dependencies and a Play JSON format.
 */
package com.github.belrotor.json_schema.valTypes.wrappers

import com.github.belrotor.json_schema.definitions.{ParseContext, iSchemaDefMixin}
import com.github.belrotor.json_schema.task.iTaskBuilder
import com.github.belrotor.json_schema.valTypes.Api._
import com.github.belrotor.json_schema.valTypes._
import com.github.belrotor.json_schema.valTypes.variants.obj.ObjVal
import play.api.libs.json._

case class AnyOf(variants: Stream[iValType]) extends iValType {

  val name = AnyOf.schemaName

  /**
   * The view maps lazily, so variants after the first Right are never parsed; with no variants the
   * result is always the error.
   */
  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] = {
    val result =
      variants.view
        .map(_.parse(jsValue)(context))
        .collectFirst{ case Right(r) => r }

    result.toRight{
      Json.obj("AnyOf. No suitable schema" -> Json.obj(
        "available" -> variants.map(_.name),
        "value" -> jsValue
      ))
    }
  }

  /**
   * Same first-match search as parse, for raw string input.
   */
  def parseStr(v: String)(implicit context: ParseContext): Either[JsValue, JsValue] = {
    val result =
      variants.view
        .map(_.parseStr(v)(context))
        .collectFirst{ case Right(r) => r }

    result.toRight{
      Json.obj("AnyOf. No suitable schema" -> Json.obj(
        "available" -> variants.map(_.name),
        "value" -> v
      ))
    }
  }
}

object AnyOf extends iTaskBuilder[AnyOf] {

  val schemaName = "anyOf"

  def schema: ObjVal = objVal(prop(Fields.variants, arrVal(iValType.refVal)))()

  /**
   * Listed because the schema refers to iValType definitions.
   */
  override def deps: List[iSchemaDefMixin] = iValType :: Nil

  object Fields {
    val variants = "variants"
  }

  val format = new Format[AnyOf] {
    def writes(o: AnyOf): JsValue =
      Json.obj(
        Fields.variants -> o.variants
      )

    // A missing or invalid variants field gives a JsError, not an empty AnyOf.
    def reads(json: JsValue): JsResult[AnyOf] =
      (json \ Fields.variants).validate[List[iValType]].map(variants => apply(variants: _*))
  }

  def apply(v: iValType*): AnyOf = AnyOf(v.toStream)
}
