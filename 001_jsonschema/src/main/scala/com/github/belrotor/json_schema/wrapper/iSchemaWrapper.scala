/*
 * Wraps a schema in Play JSON readers and formats: input is first run through the schema's parse,
 * and only its result reaches a caller's Reads, while writing never consults the schema.
 */
package com.github.belrotor.json_schema.wrapper

import com.github.belrotor.json_schema._
import com.github.belrotor.json_schema.types._
import play.api.libs.json._

trait iSchemaWrapper{
  def schema: iSchema

  import Helper.Validate._
  import Helper.Implicits._
  import Helper.Reads.OneArg._

  def readsBySchema = new Reads[JsValue] {
    def reads(json: JsValue): JsResult[JsValue] =
      schema.parse(json).toJsResult
  }

  def parse(v: JsValue): Either[JsValue, JsValue] = validate(v)(readsBySchema)

  def getReadsPrepare = new Reads[JsValue] {
    def reads(json: JsValue): JsResult[JsValue] =
      schema.parse(json).toJsResult
  }

  /**
   * Two steps are chained on the right side, so a schema failure short-circuits and jsonReads
   * never sees input the schema rejects.
   */
  def getReadsBySchema[C](jsonReads: Reads[C]) = new Reads[C] {
    def reads(json: JsValue): JsResult[C] =
      validate(json)(getReadsPrepare).right
      .flatMap(parsedJson => validate(parsedJson)(jsonReads)).toJsResult
  }

  def getJsonFormat[C, A](apply: A => C, unapply: C => A)
                   (implicit argFormat: Format[A]) = Format(
    getReadsBySchema(oneArgReads(apply)),
    oneArgWrites(unapply)
  )

  def getJsonFormat[C](jsonFormat: Format[C]) = new Format[C]{
    def reads(json: JsValue): JsResult[C] = json.validate(getReadsBySchema(jsonFormat))
    // Writes skip the schema, so output is not checked against it.
    def writes(o: C): JsValue = Json.toJson(o)(jsonFormat)
  }

}

class SchemaWrapper(val schema: iSchema) extends iSchemaWrapper
