/*
 * Defines the anyOf schema, which tries each variant schema in order and returns the first
 * successful parse, or else a JSON error naming every variant and echoing the input.
 */
package com.github.belrotor.json_schema.types.wrappers

import com.github.belrotor.json_generic.iNonEmptyGeneric
import com.github.belrotor.json_schema.types.iSchema
import play.api.libs.json._

import scala.util.control.Breaks._

object AnyOf extends iNonEmptyGeneric[AnyOf] {

  val genericName = "anyOf"

  object Fields {
    val variants = "variants"
  }

  val genericFormat = new Format[AnyOf] {
    def writes(o: AnyOf) =
      // Writes a bare JSON array of the variants, matching what reads expects.
      Json.toJson(o.variants)

    def reads(json: JsValue): JsResult[AnyOf] =
      json.validate[List[iSchema]].map(AnyOf.apply)
  }
}

case class AnyOf(variants: List[iSchema]) extends iSchema {

  def parse(jsValue: JsValue) = {
    var result: Option[JsValue] = Option.empty[JsValue]
    // the first variant that parses successfully wins
    breakable {
      variants.foreach{ t =>
        t.parse(jsValue).right.foreach{ r =>
          result = Some(r)
          // Breaking here stops the loop at the first Right, so later variants are never parsed.
          break
        }
      }
    }
    // With an empty variants list, parsing always reaches this Left, with an empty available list.
    result.toRight(Json.obj("AnyOf. No suitable schema" ->
      Json.obj(
        "available" -> variants.map(_.generic.genericName),
        "value" -> jsValue
      )
    ))
  }

  def generic() = AnyOf
}
