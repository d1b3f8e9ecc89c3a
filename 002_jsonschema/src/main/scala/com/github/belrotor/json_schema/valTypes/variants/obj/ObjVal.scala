/*
 * Checks a JSON object against a list of property descriptors and rebuilds it. It returns either
 * an error object or a new object keyed by each property's final name. parse walks the props once:
 * for each one it picks a value by dotted path or alias, falls back to the default, and hands the
 * value to the property's own value type. Results and errors collect in mutable buffers. After the
 * walk it reports required fields that are absent from the result and, in strict mode, input keys
 * that no property claimed. The companion holds the schema describing ObjVal itself, its JSON
 * format and the error texts.
 */
package com.github.belrotor.json_schema.valTypes.variants.obj

import com.github.belrotor.json_schema.definitions.{ParseContext, iSchemaDefMixin}
import com.github.belrotor.json_schema.task.iTaskBuilder
import com.github.belrotor.json_schema.valTypes.variants.obj.ObjVal.ErrorMsg
import com.github.belrotor.json_schema.valTypes.{Api, iValType}
import com.github.belrotor.play_json.Implicits._
import play.api.libs.json._

import scala.collection.mutable

case class ObjVal(props: Stream[ObjProp], strict: Boolean) extends iValType {

  val name: String = ObjVal.schemaName

  def parse(jsValue: JsValue)(implicit context: ParseContext = ParseContext()): Either[JsValue, JsValue] = {
    // An explicit null counts as a missing value
    def pickValue(path: String, obj: JsObject): Option[JsValue] = {
      obj.asOpt[JsValue](path.json.pick) match {
        case Some(v) if v != JsNull => Some(v)
        case _ => None
      }
    }

    jsValue match {
      case jObj: JsObject =>
        // With no props declared, any object passes through unchanged, even in strict mode.
        if(props.isEmpty) Right(jObj) else {
          val errors = mutable.ListBuffer[(String, Json.JsValueWrapper)]()
          val res = mutable.ListBuffer[(String, JsValue)]()
          val usedProps = mutable.ListBuffer[String]()

          for (ObjProp(path, valType, required, defaultValue, alias) <- props) {
            val newKey = ObjProp.getFinalName(path, alias)

            // Only the first segment of a dotted path is recorded, so for path "a.b" the whole
            // top-level key "a" counts as used in the strict check.
            usedProps += path.split('.').head

            if(alias.nonEmpty) usedProps += alias

            val pickedValue =
              pickValue(path, jObj) match {
                case v@Some(_) => v
                case None if alias.nonEmpty =>
                  pickValue(alias, jObj) match {
                    case res@Some(_) => res
                    case _ => defaultValue
                  }
                case _ => defaultValue
              }

            (pickedValue match {
              case Some(value) => valType.parse(value)
              // An optional field with no value and no default still appears in the result, as
              // JsNull.
              case None if !required => Right(JsNull)
              case None => Left(JsString("missing field"))
            }) match {
              case Left(err) => errors += newKey -> err
              case Right(value) => res += newKey -> value
            }
          }

          // A required field whose value fails to parse lands in errors, not res, so it is
          // reported twice: under its own key and in the missing-fields set.
          val missing = ObjVal.requiredFields(jObj, props).toSet &~ res.map(_._1).toSet

          if(missing.nonEmpty) errors += ErrorMsg.missingFields -> missing

          if(strict) {
            // Alias names were added to usedProps, so an input key matching an alias is not
            // reported as unknown.
            val unknownKeys = jObj.keys -- usedProps.toSet
            if(unknownKeys.nonEmpty) {
              errors += ErrorMsg.unknownKeys -> unknownKeys
            }
          }

          if (errors.nonEmpty) Left(Json.obj(errors: _*))
          else Right(JsObject(res))
        }

      case JsString(s) => parseStr(s)

      case _ => Left(JsString(ErrorMsg.wrongInput))
    }
  }

  /**
   * Every string input ends here and is rejected with an error message.
   */
  def parseStr(s: String)(implicit context: ParseContext): Either[JsValue, JsValue] = Left(JsString("Parsing object from a string isn't implemented"))
}

object ObjVal extends iTaskBuilder[ObjVal] {

  val schemaName = "obj"

  /**
   * An object with a props array of ObjProp descriptions and a strict flag that defaults to true.
   */
  def schema: ObjVal =
    Api.objVal(
      Api.prop(Fields.props, Api.arrVal(ObjProp.schema)),
      Api.propWithDefault(Fields.strict, Api.boolVal(), default = true)
    )()

  override def deps: List[iSchemaDefMixin] = ObjProp.deps

  object Fields {
    val props = "props"
    val strict = "strict"
  }

  object ErrorMsg {
    val missingFields = "Missing required fields"
    val unknownKeys = "Unknown keys"
    val wrongInput = "JsObject or string expected"
  }

  import Fields._

  val format: Format[ObjVal] = new Format[ObjVal] {

    def writes(o: ObjVal): JsValue =
      Json.obj(
        props -> Json.toJson(o.props),
        strict -> o.strict
      )

    def reads(json: JsValue): JsResult[ObjVal] =
      for {
        props <- (json \ props).validate[List[ObjProp]]
        strict <- (json \ strict).validate[Boolean]
      } yield ObjVal(props.toStream, strict)
  }

  /**
   * A property with a default always gets a value, so only required properties without a default
   * are listed, by final name.
   */
  def requiredFields(obj: JsObject, props: Stream[ObjProp]): List[String] = props.collect {
    case p if p.required && p.default.isEmpty => ObjProp.getFinalName(p.path, p.alias)
  }.toList
}
