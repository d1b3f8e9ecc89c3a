/*
 * Holds a list of schema definitions, reads and writes it as JSON under a "definitions" key, and
 * finds a definition by name.
 */
package com.github.belrotor.json_schema.definitions

import play.api.libs.functional.syntax._
import play.api.libs.json._

object ParseContext  {
  implicit val jsonWrites: OWrites[ParseContext] = (JsPath \ "definitions").write[List[SchemaDef]].contramap(unlift(ParseContext.unapply))
  // a missing "definitions" field reads as an empty list
  implicit val jsonReads: Reads[ParseContext] = new Reads[ParseContext] {
    def reads(json: JsValue): JsResult[ParseContext] = for {
      definitions <- (json \ "definitions").validateOpt[List[SchemaDef]]
    } yield ParseContext(definitions.getOrElse(Nil))
  }
}

case class ParseContext(definitions: List[SchemaDef] = Nil) {
  def getDefinition(name: String) = {
    // Name matching ignores case and returns the first match; on no match it returns Left with a
    // JsString message, for example "Definition 'Foo' not found".
    definitions.find(_.name.equalsIgnoreCase(name)).toRight[JsValue](JsString(s"Definition '$name' not found"))
  }
}
