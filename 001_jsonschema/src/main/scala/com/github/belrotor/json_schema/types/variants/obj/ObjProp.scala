/*
 * Describes one property of an object schema: its path, its nested schema, whether it is required,
 * an optional default and an alias. The name used for output comes from the alias, or else from
 * the path.
 */
package com.github.belrotor.json_schema.types.variants.obj

import com.github.belrotor.json_schema.types.iSchema
import play.api.libs.functional.syntax._
import play.api.libs.json._

case class ObjProp(path: String, `type`: iSchema, required: Boolean, default: Option[JsValue], alias: String) {
  val finalName: String = ObjProp.getFinalName(path, alias)
}

object ObjProp {

  /**
   * If a key is missing, required defaults to true and alias defaults to empty, so finalName then
   * falls back to the path.
   */
  val reads: Reads[ObjProp] = (
    (__ \ "path").read[String] and
      (__ \ "type").lazyRead(iSchema.genericFormat) and
      (__ \ "required").readNullable[Boolean].map(_.getOrElse(true)) and
      (__ \ "default").readNullable[JsValue] and
      (__ \ "alias").readNullable[String].map(_.getOrElse(""))
    )(ObjProp.apply _)

  val writes: OWrites[ObjProp] = {
    // Only the writer passes keys through the implicit naming of JsonConfiguration; the reader
    // uses the literal keys.
    val config = implicitly[JsonConfiguration]

    (
      (__ \ config.naming("path")).write[String] and
        (__ \ config.naming("type")).write[iSchema](iSchema.genericFormat) and
        (__ \ config.naming("required")).write[Boolean] and
        (__ \ config.naming("default")).writeNullable[JsValue] and
        (__ \ config.naming("alias")).write[String]
      )(unlift(ObjProp.unapply))
  }

  implicit lazy val jsonFormat: Format[ObjProp] = Format(reads, writes)

  /**
   * With an empty alias, "a.b.c" gives "a", and "." splits into no parts, so the result is
   * "unknown".
   */
  def getFinalName(path: String, alias: String): String = if(alias.nonEmpty) alias else path.split('.').headOption.getOrElse("unknown")
}
