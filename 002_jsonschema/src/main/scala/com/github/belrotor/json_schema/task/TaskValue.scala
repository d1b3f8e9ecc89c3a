/*
 * Reads and writes a task as JSON that is either a bare name string or an object with exactly one
 * field, where the key is the name and the value is the body. Read errors are built as Left values
 * carrying a JSON message, and the imported implicits turn them into a JsResult.
 */
package com.github.belrotor.json_schema.task

import play.api.libs.json._

object TaskValue{

  // Accepts either a plain name or an object with exactly one "name": body field
  implicit val jsonReads = new Reads[TaskValue]{

    def reads(json: JsValue): JsResult[TaskValue] = {
      import com.github.belrotor.play_json.Implicits._

      json match {
        case JsString(v) =>
          // A bare string gets an empty-object body, not JsNull, so writing it again produces
          // {"name": {}} rather than the plain string.
          JsSuccess(apply(v, Json.obj()))
        case o: JsObject =>
          // The field count picks the outcome: {} fails, {"a": 1} gives TaskValue("a", 1), and
          // three fields fail with "(3)".
          val result: Either[JsValue, TaskValue] = o.fields.length match {
            case 0 =>
              Left(JsString("Object is empty"))
            case 1 =>
              for {
                field <- o.fields.headOption.toRight(left = JsString("Can't get first prop")).right
              } yield apply(field._1, field._2)
            case e =>
              Left(JsString(s"Object has too many fields ($e)"))
          }
          result
        case e =>
          Left(Json.obj("msg" -> "JsObject or string expected", "actual" -> e))
      }

    }

  }

  implicit val jsonWrites = new Writes[TaskValue]{
    def writes(o: TaskValue): JsValue = {
      o.body match {
        case JsNull =>
          JsString(o.name)
        case e =>
          Json.obj(o.name -> e)
      }
    }
  }

}

case class TaskValue(name: String, body: JsValue)
