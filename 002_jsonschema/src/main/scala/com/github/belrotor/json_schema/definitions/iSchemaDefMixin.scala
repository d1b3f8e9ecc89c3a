/*
 * Gives a named JSON schema a validating Play Reads and Formats. A ParseContext is built from the
 * definitions DefinitionHelper flattens out of this mixin, and the schema parses the input against
 * it. Failures are carried as a JsValue in Either's Left.
 */
package com.github.belrotor.json_schema.definitions

import com.github.belrotor.json_schema.valTypes.{RefVal, iValType}
import com.github.belrotor.play_json.JsonHelper._
import com.github.belrotor.play_json.Implicits._
import com.github.belrotor.play_json.JsonReads
import play.api.libs.json.{JsValue, Reads, _}

trait iSchemaDefMixin {

  def schemaName: String

  def schema: iValType

  def deps: List[iSchemaDefMixin] = Nil

  def registerDef = false

  def refVal = new RefVal(schemaName)

  def getSchemaDef = new SchemaDef(schemaName, schema)

  def getParseContext: Either[JsValue, ParseContext] = {
    DefinitionHelper.getFlatDefinitions(this).right.map(definitions => {
      new ParseContext(definitions)
    })
  }

  /**
   * Each reads call rebuilds the ParseContext. A Left from building the context or from parsing
   * stops the chain before the schema step's result is used.
   */
  lazy val schemaReads = {
    new Reads[JsValue] {

      // the Either result is turned into a JsResult by an implicit conversion
      def reads(json: JsValue): JsResult[JsValue] =
        for {
          parseContext <- getParseContext.right
          parsed <- schema.parse(json)(parseContext).right
        } yield parsed
    }
  }

  def parse(v: JsValue): Either[JsValue, JsValue] = validate(v)(schemaReads)

  /**
   * The Reads side checks the schema before applying the one-argument constructor. Writes skip the
   * schema.
   */
  def getJsonFormat[C, A](apply: A => C, unapply: C => A)(implicit argFormat: Format[A]): Format[C] =
    Format(
      getReadsWithSchema(JsonReads.oneArgReads(apply)),
      JsonReads.oneArgWrites[C, A](unapply)
    )

  /**
   * The schema runs first, so jsonReads receives the schema's parsed output, not the raw input.
   */
  def getReadsWithSchema[C](jsonReads: Reads[C]): Reads[C] = {
    new Reads[C] {
      def reads(json: JsValue): JsResult[C] = {
        for {
          parsedJson <- json.validate(schemaReads)
          res <- parsedJson.validate(jsonReads)
        } yield res
      }
    }
  }

  /**
   * Only reads are checked. Writes serialize through jsonFormat unchanged.
   */
  def getJsonFormat[C](jsonFormat: Format[C]): Format[C] = {
    new Format[C] {
      
      def reads(json: JsValue): JsResult[C] = {
        json.validate(getReadsWithSchema(jsonFormat))
      }

      def writes(o: C): JsValue = {
        Json.toJson(o)(jsonFormat)
      }
    }
  }

}
