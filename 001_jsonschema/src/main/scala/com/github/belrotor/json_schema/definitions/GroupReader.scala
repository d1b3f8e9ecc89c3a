/*
 * Parses a YAML group document into (key, schema definitions) pairs: the top level must be an
 * object and each value a list of SchemaDef, otherwise a Left JsValue results.
 */
package com.github.belrotor.json_schema.definitions

import com.github.belrotor.json_schema.Helper.Validate._
import com.github.belrotor.json_schema.Helper.Yaml._
import com.github.belrotor.json_schema.Helper.EitherList.eitherList2either
import play.api.libs.json.{JsObject, JsValue}

object GroupReader {

  def readGroupYaml(input: String): Either[JsValue, List[(String, List[SchemaDef])]] =
    for {
      json <- parse(input).right
      obj <- validate[JsObject](json).right
      res <- eitherList2either(obj.value.toList)(t => validate[List[SchemaDef]](t._2), _._1).right
    } yield {
      res
    }
}
