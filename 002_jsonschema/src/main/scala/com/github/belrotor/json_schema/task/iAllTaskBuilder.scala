/*
 * Gives a family of named tasks one JSON Format by delegating to the builders in `all`. Reading
 * splits the input into a name and a body, picks the builder whose schemaName matches the name,
 * and parses the body with that builder's castReads. Writing finds the builder by the value's name
 * and applies its jsonWrites.
 */
package com.github.belrotor.json_schema.task

import com.github.belrotor.json_schema.definitions.iSchemaDefMixin
import com.github.belrotor.json_schema.valTypes.wrappers.FirstOfTask
import com.github.belrotor.play_json.{Implicits, JsonHelper}
import com.github.belrotor.snippets.iLog
import play.api.libs.json._

import scala.collection.immutable.Stream

trait iAllTaskBuilder[R <: iNamed] extends iSchemaDefMixin with iLog {

  def all: Stream[iBaseTask[_ <: R]]

  def schema: FirstOfTask = FirstOfTask.fromBaseTask(all: _*)

  /**
   * Stops at the first error: a malformed TaskValue or an unknown name is returned as Left, and
   * the body is never parsed here.
   */
  def findTask(json: JsValue): Either[JsValue, (iBaseTask[_ <: R], JsValue)] = {
    for {
      m <- JsonHelper.validate[TaskValue](json).right
      task <- findTask(m.name).right
    } yield (task, m.body)
  }

  /**
   * Matching ignores case and takes the first hit. On a miss, the Left lists every schemaName.
   */
  def findTask(taskName: String): Either[JsValue, iBaseTask[_ <: R]] =
    all.find(_.schemaName.equalsIgnoreCase(taskName)).toRight {
      JsString(s"Unknown '$taskName'. Available ${all.map(_.schemaName).mkString(",")}")
    }

  implicit lazy val jsonFormat: Format[R] = new Format[R] {

    override def writes(o: R): JsValue =
      Implicits.either2json(findTask(o.name).right.map { task => task.jsonWrites match {
        case w: Writes[R] => Json.toJson(o)(w)
        case _ => JsString("error: can't find writes")
      }
      }, true, false)

    // Any error from lookup or body parsing is wrapped in an object keyed by this builder's
    // schemaName.
    override def reads(json: JsValue): JsResult[R] = {
      Implicits.either2jsResult((for {
        a <- findTask(json).right
        res <- {
          val (task, v) = a
          JsonHelper.validate(v)(task.castReads)
        }.right
      } yield res).left.map(err => Json.obj(s"Can't read task '$schemaName'" -> err)))
    }
  }
}
