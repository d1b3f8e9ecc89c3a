/*
 * Checks a JSON value against a fixed set of schema variants: the input names one variant and
 * carries a body, that variant parses the body, and the result is either a one-key object or the
 * bare name. The companion builds instances from schemas and stores them as a plain variant list.
 */
package com.github.belrotor.json_schema.types.wrappers

import com.github.belrotor.json_generic.{GenericValue, iNonEmptyGeneric, iEmptyGeneric}
import com.github.belrotor.json_schema.Helper.Validate._
import com.github.belrotor.json_schema.types.variants.AnyVal
import com.github.belrotor.json_schema.types.{SchemaPath, GenericSchema, iSchema}
import play.api.libs.json._

case class FirstOfSchema(variants: List[GenericSchema]) extends iSchema {

  def generic() = FirstOfSchema

  // Picks the variant named by the generic value (or a schema path) and parses its body with it
  override def parse(jsValue: JsValue): Either[JsValue, JsValue] = for {
    genericSource <- validate[GenericValue](jsValue).right
    generic <- {

      // The schema-path name is tested first, so any variant sharing that name is never reached.
      if (genericSource.name.equalsIgnoreCase(SchemaPath.schema.name)) {
        validate[SchemaPath](genericSource.body).right.map(sp => GenericSchema(genericSource.name, sp))
      } else {

        // Case-insensitive match where the first listed duplicate wins; a miss reports the known
        // names and the whole input.
        variants.find(v => iSchema.getSchemaName(v.schema).equalsIgnoreCase(genericSource.name)) match {
          case Some(v) => Right(v)
          case _ =>
            Left(Json.obj(s"Unknown task '${genericSource.name}'" -> Json.obj("available" -> variants.map(v => iSchema.getSchemaName(v.schema)), "value" -> jsValue)))
        }

      }

    }.right
    body <- {
      // Bodiless variants (empty generic or AnyVal) skip parsing entirely.
      generic.schema.generic match {
        case _: iEmptyGeneric[_] => Right(JsNull)
        case _: iNonEmptyGeneric[_] =>
          generic.schema match {
            case _: AnyVal => Right(JsNull)
            case any => any.parse(genericSource.body)
          }
      }
    }.right
  } yield {
    // For example, body 5 under variant "n" gives {"n":5}, while a JsNull body gives just "n".
    if (body != JsNull) Json.obj(iSchema.getSchemaName(generic.schema) -> body)
    else JsString(iSchema.getSchemaName(generic.schema))
  }

}

object FirstOfSchema extends iNonEmptyGeneric[FirstOfSchema] {
  def apply(s: iSchema*): FirstOfSchema = FirstOfSchema(s.map(v => GenericSchema(v.generic.genericName, v)).toList)

  override val genericName: String = "firstOfSchema"

  object Fields {
    val variants = "variants"
  }

  val genericFormat: Format[FirstOfSchema] = new Format[FirstOfSchema] {

    // Written as a bare array of variants with no wrapper object.
    override def writes(o: FirstOfSchema): JsValue = Json.toJson(o.variants)

    override def reads(json: JsValue): JsResult[FirstOfSchema] = for {
      variants <- json.validate[List[GenericSchema]]
    } yield new FirstOfSchema(variants)

  }

}
