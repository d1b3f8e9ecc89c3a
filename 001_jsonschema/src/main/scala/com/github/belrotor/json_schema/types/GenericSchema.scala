package com.github.belrotor.json_schema.types

import com.github.belrotor.json_generic.GenericValue
import com.github.belrotor.json_schema.Helper
import play.api.libs.json._

case class GenericSchema(name: String, schema : iSchema)

object GenericSchema{

  // The body is read through the named type, so a bare name reads an empty-bodied type such as date
  def readSchema(genericValue: GenericValue): Either[JsValue, iSchema] =
    for {
      // An unknown name stops here as a Left, and the body is never validated.
      t <- iSchema.findGeneric(genericValue.name).right
      res <- Helper.Validate.validate(genericValue.body)(t.castReads).right
    } yield res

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
   * This writes the schema's own JSON, which carries its tag, the form that jsonReads reads.
   */
  implicit val jsonWrites = Writes[GenericSchema](o => Json.toJson(o.schema))

}
