package com.github.belrotor.json_schema.types

import com.github.belrotor.json_generic.GenericValue
import com.github.belrotor.json_schema.Helper
import com.github.belrotor.json_schema.types.variants.AnyVal
import play.api.libs.json._

case class GenericSchema(name: String, schema : iSchema)

object GenericSchema{

  // A null or empty body stands for a schema accepting any value
  def readSchema(genericValue: GenericValue): Either[JsValue, iSchema] =
    genericValue.body match {
      case JsNull => Right(AnyVal())
      case JsObject(v) if v.isEmpty => Right(AnyVal())
      case _ =>
        for {
          // An unknown name stops here as a Left, and the body is never validated.
          t <- iSchema.findGeneric(genericValue.name).right
          res <- Helper.Validate.validate(genericValue.body)(t.castReads).right
        } yield res
    }

  import Helper.Implicits._
  /**
   * The GenericValue wrapper is validated first, and only then is its body resolved into a schema.
   */
  implicit val jsonReads = Reads[GenericSchema](json =>
    (for {
      taskSource <- Helper.Validate.validate[GenericValue](json).right
      schema <- readSchema(taskSource).right
    } yield GenericSchema(taskSource.name, schema)).toJsResult
  )

  /**
   * This writes the name together with the schema's own JSON.
   */
  implicit val jsonWrites = Writes[GenericSchema](o => Json.toJson(GenericValue(o.name, Json.toJson(o.schema))))

}
