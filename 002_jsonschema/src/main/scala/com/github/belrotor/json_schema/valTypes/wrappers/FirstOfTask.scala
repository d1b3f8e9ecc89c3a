/*
 * Validates a JSON task value against a set of named variant schemas and returns it in normalised
 * form. parse reads the name and body through TaskValue, looks the name up case-insensitively
 * among variants, then parses the body with that variant's schema. The companion supplies the
 * builder schema, a Play JSON Format and constructors.
 */
package com.github.belrotor.json_schema.valTypes.wrappers

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task._
import com.github.belrotor.json_schema.valTypes.Api._
import com.github.belrotor.json_schema.valTypes.iValType
import com.github.belrotor.json_schema.valTypes.variants.AnyVal
import com.github.belrotor.play_json.JsonHelper
import play.api.libs.json._

/**
  * Reads a task from the value, picks the variant with the same name (case-insensitive)
  * and parses the task body with that variant's schema.
  * @param variants - the known tasks, each with its name and schema
  */
case class FirstOfTask(variants: Stream[TaskSchema]) extends iValType {

  import FirstOfTask._

  val name: String = schemaName

  override def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue] = {

    for {
      taskSource <- JsonHelper.validate[TaskValue](jsValue).right
      // The first matching variant wins, so later variants with a duplicate name are unreachable.
      // When nothing matches, the error is keyed by the unknown name and lists the available
      // names.
      task <- (variants.find(_.name.equalsIgnoreCase(taskSource.name)) match {
        case Some(v) => Right(v)
        case _ => Left(Json.obj(
          "Unknown task '" + taskSource.name + "'" -> Json.obj(
            "available" -> variants.map(_.name),
            "value" -> jsValue
          )
        ))
      }).right
      body <- (task.schema match {
        // With an AnyVal schema the body is never parsed, so such tasks always come out as their
        // bare name.
        case AnyVal() => Right(JsNull)
        case other => other.parse(taskSource.body)(context)
      }).right
    } yield {
      // a task without a body is written as its bare name
      body match {
        // The variant's own spelling is used, so input "RUN" matching variant "run" yields "run".
        // Any body that parses to JsNull also gives the bare name.
        case JsNull => JsString(task.name)
        case jsVal => Json.obj(task.name -> jsVal)
      }
    }

  }

  override def parseStr(v: String)(implicit context: ParseContext): Either[JsValue, JsValue] =
    Left(JsString("Parsing task from string isn't implemented"))

}

object FirstOfTask extends iTaskBuilder[FirstOfTask] {

  val schemaName = "firstOfTask"

  def schema =
    objVal(
      prop(Fields.variants,
        arrVal(anyVal())
      )
    )()

  object Fields {
    val variants = "variants"
  }

  val format = new Format[FirstOfTask] {

    override def writes(o: FirstOfTask): JsValue =
      Json.obj(
        Fields.variants -> Json.toJson(o.variants)
      )

    override def reads(json: JsValue): JsResult[FirstOfTask] = {
      for {
        // Decoding goes through a List and the varargs apply, which turns it into a Stream.
        variants <- (json \ Fields.variants).validate[List[TaskSchema]]
      } yield FirstOfTask(variants: _*)
    }

  }

  def fromBaseTask(variants: iBaseTask[_]*): FirstOfTask =
    FirstOfTask(variants.map(v => TaskSchema(v.schemaName, v.schema)): _*)

  def apply(v: TaskSchema*): FirstOfTask = new FirstOfTask(v.toStream)

}
