/*
 * Tries a list of variant types in order and returns the first successful parse of a JSON value or
 * raw string, or an error object holding the input and every variant. The companion builds
 * instances from varargs or JSON, writes them under a single "variants" field, and declares their
 * schema with a dependency on iValType.
 */
package com.github.belrotor.json_schema.valTypes.wrappers

import com.github.belrotor.json_schema.definitions.{ParseContext, iSchemaDefMixin}
import com.github.belrotor.json_schema.task.iTaskBuilder
import com.github.belrotor.json_schema.valTypes.variants.obj.ObjVal
import com.github.belrotor.json_schema.valTypes.{Api, iValType}
import play.api.libs.json.{Format, JsResult, JsValue, Json}

import scala.util.control.Breaks._

case class FirstOf(variants: Stream[iValType]) extends iValType {

  import FirstOf._

  val name: String = schemaName

  // The first variant that parses successfully wins
  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] = {
    var result: Option[JsValue] = None
    breakable {
      for (t <- variants) {
        // Calling break inside foreach on a Right exits the loop at once, so later variants are
        // never tried and Left results are skipped.
        t.parse(jsValue).right.foreach{ r => result = Some(r); break }
      }
    }
    // With empty variants, or none succeeding, the result is this Left error.
    result.toRight {
      Json.obj(
        "error" -> "FirstOf. No suitable schema",
        "value" -> jsValue,
        "available" -> variants
      )
    }
  }

  def parseStr(v: String)(implicit context: ParseContext): Either[JsValue, JsValue] = {
    var result: Option[JsValue] = None
    breakable {
      for (t <- variants) {
        t.parseStr(v).right.foreach{ r => result = Some(r); break }
      }
    }
    result.toRight{
      Json.obj(
        "error" -> "FirstOf. No suitable schema",
        "value" -> v,
        "available" -> variants
      )
    }
  }
}

object FirstOf extends iTaskBuilder[FirstOf] {

  def schema: ObjVal = Api.objVal(Api.prop(Fields.variants, Api.arrVal(iValType.refVal)))()

  override def deps: List[iSchemaDefMixin] = iValType :: Nil

  object Fields {
    val variants = "variants"
  }

  def apply(v: iValType*): FirstOf = FirstOf(v.toStream)

  val schemaName: String = "firstOf"

  val format: Format[FirstOf] = new Format[FirstOf] {
    def writes(o: FirstOf): JsValue = Json.obj(
      Fields.variants -> o.variants
    )

    def reads(json: JsValue): JsResult[FirstOf] = {
      for {
        // A missing or mistyped "variants" field gives a JsError.
        variants <- (json \ Fields.variants).validate[List[iValType]]
      } yield FirstOf(variants: _*)
    }
  }
}
