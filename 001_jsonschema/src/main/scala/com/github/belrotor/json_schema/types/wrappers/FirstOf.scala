/*
 * Holds a schema that tries its variant schemas in order and keeps the first successful parse,
 * with a Play JSON format that reads and writes it as a bare array of those variants.
 */
package com.github.belrotor.json_schema.types.wrappers

import com.github.belrotor.json_generic.iNonEmptyGeneric
import com.github.belrotor.json_schema.types.iSchema
import play.api.libs.json._

import scala.util.control.Breaks._

object FirstOf extends iNonEmptyGeneric[FirstOf] {

  val genericName = "firstOf"

  object Fields {
    val variants = "variants"
  }

  implicit val genericFormat: Format[FirstOf] = new Format[FirstOf] {
    def writes(o: FirstOf): JsValue = {
      // Writes a plain JSON array with no wrapping object, which is the same shape that reads
      // accepts.
      Json.toJson(o.variants)
    }

    def reads(json: JsValue): JsResult[FirstOf] = {
      json.validate[List[iSchema]].map(new FirstOf(_))
    }
  }

  def apply(variants: iSchema*): FirstOf = new FirstOf(variants.toList)
}

case class FirstOf(variants: List[iSchema]) extends iSchema {
  def generic() = FirstOf
  // Returns the result of the first variant that parses the value successfully
  override def parse(jsValue: JsValue): Either[JsValue, JsValue] = {
    var result: Option[JsValue] = None
    breakable {
      // The first Right stops the loop through break, so later variants are never tried. Left
      // results are ignored.
      for (t <- variants) t.parse(jsValue).right.foreach{ r =>
        result = Some(r)
        break
      }
    }
    // With no success, including an empty variants list, this returns Left with the input value
    // and all variants.
    result.toRight(Json.obj(
      "error" -> "FirstOf. No suitable schema",
      "value" -> jsValue,
      "available" -> variants
    ))
  }
}
