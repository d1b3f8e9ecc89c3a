/*
 * Converts a named task between JSON and TaskSchema. Reading first parses the JSON as a TaskValue
 * wrapper, then turns the wrapper's body into an iValType schema. Writing serialises the schema
 * and wraps it back under the task name.
 */
package com.github.belrotor.json_schema.task

import com.github.belrotor.json_schema.valTypes.variants.AnyVal
import com.github.belrotor.json_schema.valTypes.{iValType}
import play.api.libs.json._

object TaskSchema{

  // A null schema accepts any value
  def readSchema(jsValue: JsValue): Either[JsValue, iValType] = {
    jsValue match {
      case JsNull =>
        Right(AnyVal())
      case e =>
        com.github.belrotor.play_json.JsonHelper.validate[iValType](e)
    }
  }

  implicit val jsonReads = new Reads[TaskSchema]{

    def reads(json: JsValue): JsResult[TaskSchema] = {
      import com.github.belrotor.play_json.Implicits._
      // The Either projections short-circuit, so a malformed wrapper fails before any schema
      // parsing; the imported implicits convert the resulting Either into a JsResult.
      for {
        taskSource <- com.github.belrotor.play_json.JsonHelper.validate[TaskValue](json).right
        schema <- readSchema(taskSource.body).right
      } yield TaskSchema(taskSource.name, schema)
    }

  }

  implicit val jsonWrites = new Writes[TaskSchema]{
    def writes(o: TaskSchema): JsValue = {
      Json.toJson {
        TaskValue(o.name, Json.toJson(o.schema))
      }
    }
  }

}

case class TaskSchema(name: String, schema: iValType)
