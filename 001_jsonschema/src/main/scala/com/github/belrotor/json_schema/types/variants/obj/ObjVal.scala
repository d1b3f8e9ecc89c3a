/*
 * Checks a JSON object against a list of property rules and rebuilds it from them. For each
 * property, parse looks up the value by its dotted path, then by its alias, and then uses the
 * default. The value is then run through the property's own schema, and each result or error is
 * stored under the property's final name. After that pass it adds a missing-fields error and, in
 * strict mode, an unknown-keys error. The companion object supplies the JSON format.
 */
package com.github.belrotor.json_schema.types.variants.obj

import com.github.belrotor.json_generic.iNonEmptyGeneric
import com.github.belrotor.json_schema.Helper.Implicits._
import com.github.belrotor.json_schema.types.iSchema
import com.github.belrotor.json_schema.types.SchemaPath
import play.api.libs.json._

import scala.collection.mutable.ListBuffer

case class ObjVal(
                   props: List[ObjProp],
                   strict: Boolean) extends iSchema {

  def parse(jsValue: JsValue): Either[JsValue, JsValue] =
    jsValue match {
      // With no props the object passes through unchanged, even in strict mode, so unknown keys
      // are not checked here.
      case x: JsObject if props.isEmpty => Right(x)
      case x: JsObject =>
        val errors = ListBuffer.empty[(String, Json.JsValueWrapper)]
        val res = ListBuffer.empty[(String, JsValue)]
        val usedProps: ListBuffer[String] = ListBuffer.empty

        // An explicit JsNull counts as an absent value
        def pickValue(path: String) =
          x.asOpt(path.toJsPath.json.pick) match {
            case Some(v) if v != JsNull => Some(v)
            case _ => None
          }

        for {
          ObjProp(path, dataType, required, defaultValue, alias) <- props
        } {
          val newKey = ObjProp.getFinalName(path, alias)

          // Only the top-level segment is recorded, so a path like "a.b" marks key "a" as known
          // for the strict check, whatever else "a" holds.
          usedProps += path.split('.').head
          if (alias.nonEmpty) usedProps += alias

          val mbVal = pickValue(path) match {
            case Some(x) => Some(x)
            case None if alias.isEmpty => defaultValue
            // The alias is only consulted when the path yields nothing, and the default is the
            // last resort.
            case None => pickValue(alias).fold(defaultValue)(Some(_))
          }

          (mbVal match {
            case Some(v) => dataType.parse(v)
            case None if required => Left(JsString("missing field"))
            // An absent optional field still appears in the result, set to null.
            case None => Right(JsNull)
          }).fold(
            err => errors += newKey -> err,
            value => res += newKey -> value)

        }

        // A required field without a default whose own parse failed is not in res, so it is listed
        // here as well as under its own key.
        val missing = ObjVal.requiredFields(x, props).toSet &~ res.map(_._1).toSet
        if(missing.nonEmpty) {
          errors += ObjVal.ErrorMsg.missingFields -> Json.toJsFieldJsValueWrapper(missing)
        }

        if(strict) {
          val unknownKeys = x.keys -- usedProps.toSet
          if(unknownKeys.nonEmpty) {
            errors += ObjVal.ErrorMsg.unknownKeys -> Json.toJsFieldJsValueWrapper(unknownKeys)
          }
        }

        if(errors.nonEmpty) Left {
          Json.obj(errors.toSeq: _*)
        } else Right {
          JsObject(res.toSeq)
        }
      case _ => Left(JsString(ObjVal.ErrorMsg.wrongInput))
    }

  def generic() = ObjVal
}

object ObjVal extends iNonEmptyGeneric[ObjVal] {

  def requiredFields(obj: JsObject, props: List[ObjProp]) =
    for {
      prop <- props
      if prop.required && prop.default.isEmpty
    } yield ObjProp.getFinalName(prop.path, prop.alias)

  object Fields {
    val props = "props"
    val strict = "strict"
  }

  val genericName: String = "obj"

  val schema: SchemaPath = SchemaPath(group = "schema", name = ObjVal.genericName, ns = Some("types"))

  object ErrorMsg {
    val missingFields = "Missing required fields"
    val unknownKeys = "Unknown keys"
    val wrongInput = "JsObject or string expected"
  }

  lazy val genericFormat: Format[ObjVal] =
    new Format[ObjVal] {
      def reads(json: JsValue): JsResult[ObjVal] =
        for {
          props <- (json \ Fields.props).validate[List[ObjProp]]
          // A missing strict flag means strict mode.
          strict <- (json \ Fields.strict).validateOpt[Boolean].map(_.getOrElse(true))
        } yield ObjVal(props, strict)

      def writes(o: ObjVal): JsValue = Json.obj(
        Fields.props -> o.props,
        Fields.strict -> o.strict
      )
    }
}
