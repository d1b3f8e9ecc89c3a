// Stand-in for the maker's library json_generic, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.json_generic

import com.github.belrotor.play_json.Implicits
import play.api.libs.json._

/**
 * A value whose JSON form is tagged by the genericName of its companion.
 */
trait iGenericCase {
  def generic: iGenericCompanion[_]
}

/**
 * The companion of one case: its tag and how its body is read and written.
 */
sealed trait iGenericCompanion[T] {
  def genericName: String

  def genericFormat: Format[T]

  implicit def castReads: Reads[T] = genericFormat
}

trait iNonEmptyGeneric[T] extends iGenericCompanion[T]

/**
 * A case without a body: read from any body, written as its bare name.
 */
trait iEmptyGeneric[T] extends iGenericCompanion[T] {
  def emptyGeneric(): T

  def genericFormat: Format[T] = Format(Reads(_ => JsSuccess(emptyGeneric())), Writes(_ => JsNull))
}

/**
 * The companion of a family of cases: {"name": body} or a bare "name" is read through the case
 * named, and written back the same way.
 */
trait iGeneric[T <: iGenericCase] {
  def all: Stream[iGenericCompanion[_ <: T]]

  def findGeneric(name: String): Either[JsValue, iGenericCompanion[_ <: T]] =
    all.find(_.genericName.equalsIgnoreCase(name))
      .toRight(JsString(s"Unknown '$name'. Available ${all.map(_.genericName).mkString(",")}"))

  implicit lazy val genericFormat: Format[T] = new Format[T] {
    def reads(json: JsValue): JsResult[T] =
      json.validate[GenericValue].flatMap { v =>
        Implicits.either2jsResult(findGeneric(v.name)).flatMap(g => v.body.validate(g.castReads))
      }

    def writes(o: T): JsValue = {
      val g = o.generic.asInstanceOf[iGenericCompanion[T]]
      Json.toJson(GenericValue(g.genericName, g.genericFormat.writes(o)))
    }
  }
}

/**
 * A bare "name" (its body is null) or an object with exactly one field, {"name": body}.
 */
case class GenericValue(name: String, body: JsValue)

object GenericValue {
  implicit val jsonFormat: Format[GenericValue] = new Format[GenericValue] {
    def reads(json: JsValue): JsResult[GenericValue] = json match {
      case JsString(name) => JsSuccess(GenericValue(name, JsNull))
      case JsObject(fields) if fields.size == 1 => JsSuccess(GenericValue(fields.head._1, fields.head._2))
      case _ => JsError("A name or an object with one field expected")
    }

    def writes(o: GenericValue): JsValue =
      if (o.body == JsNull) JsString(o.name) else Json.obj(o.name -> o.body)
  }
}
