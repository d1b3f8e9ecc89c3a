package com.github.belrotor.json_schema.types.variants

import com.github.belrotor.json_generic._
import com.github.belrotor.json_schema.Helper.Implicits._
import com.github.belrotor.json_schema.types.{SchemaPath, iSchema}
import play.api.libs.json._

/**
 *
 * @param trueVals Список значений, которые могут быть восприняты, как 'true'.
 *                 Сопоставление происходит не зависимо от регистра
 * @param falseVals Список значений, которые могут быть восприняты, как 'false'.
 *                  Сопоставление происходит не зависимо от регистра
 */
case class BoolVal(trueVals: List[String], falseVals: List[String]) extends iSchema {
  def generic = BoolVal

  override def parse(jsValue: JsValue): Either[JsValue, JsValue] =
    jsValue match {
      // Booleans pass through unchanged.
      case v: JsBoolean => Right(v)
      // Checked before falseVals, so a string listed in both lists parses as true; with both lists
      // empty, every string is rejected.
      case JsString(rv) if trueVals.exists(_.equalsIgnoreCase(rv)) => Right(JsBoolean(true))
      case JsString(rv) if falseVals.exists(_.equalsIgnoreCase(rv)) => Right(JsBoolean(false))
      // Unmatched strings report their own text, while any other JSON type gets the shared
      // parseError.
      case JsString(other) => Left(JsString(s"Can't parse '$other'"))
      case _ => Left(BoolVal.parseError)
    }
}

object BoolVal extends iNonEmptyGeneric[BoolVal] {
  val genericName = "bool"

  val schema = new SchemaPath(
    "schema",
    genericName,
    Some("types")
  )

  implicit val genericFormat: Format[BoolVal] = schema.getJsonFormat(Json.format[BoolVal])

  val parseError = JsString("boolean expected")
}
