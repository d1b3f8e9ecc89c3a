/*
 * Describes one property of an object value type: its dotted path, value type, required flag,
 * optional default and alias. The companion supplies a schema for this shape and a Play JSON
 * format, and derives the property's final name from alias or path.
 */
package com.github.belrotor.json_schema.valTypes.variants.obj

import com.github.belrotor.json_schema.definitions._
import com.github.belrotor.json_schema.valTypes._
import com.github.belrotor.json_schema.valTypes.Api._
import play.api.libs.functional.syntax._
import play.api.libs.json._

case class ObjProp(
  path: String,
  valType: iValType,
  required: Boolean = true,
  default: Option[JsValue] = Option.empty,
  alias: String = ""
){
  import ObjProp._

  /**
   * Computed once when the instance is built, e.g. path "user.name" with alias "" gives "user".
   */
  val finalName: String = getFinalName(path, alias)
}

object ObjProp extends iSchemaDefMixin{

  val schemaName: String = "valType.ObjProp$"

  def schema: ObjVal = {

    val pathProp = prop("path", strVal())
    val valTypeProp = prop("valType", iValType.refVal)
    val aliasProp = propWithDefault("alias", strVal(), "")
    val requiredProp = propWithDefault("required", boolVal(), default = true)
    val defaultProp = prop("default", anyVal(), required = false)

    objVal(
      pathProp,
      valTypeProp,
      aliasProp,
      requiredProp,
      defaultProp
    )()
  }

  /**
   * Listed because the valType property points at iValType's schema through refVal.
   */
  override def deps: List[iValType.type] = List(iValType)

  /**
   * Combinator order must match the constructor's parameter order for apply and unapply;
   * formatNullable reads a missing "default" key as None.
   */
  implicit lazy val jsonFormat: Format[ObjProp] = getJsonFormat((
    (__ \ "path").format[String] and
    (__ \ "valType").format[iValType](iValType.jsonFormat) and
    (__ \ "required").format[Boolean] and
    (__ \ "default").formatNullable[JsValue] and
    (__ \ "alias").format[String]
  )(apply, unlift(unapply)))

  // The alias wins when set; otherwise the first segment of the dotted path is used.
  def getFinalName(path: String, alias: String): String = alias match {
    case _ if alias.nonEmpty => alias
    case _ => path.split('.').headOption.getOrElse("unknown")
  }

}
