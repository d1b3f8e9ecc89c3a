/*
 * Defines two kinds of task builders under a sealed base: one for tasks without a payload and one
 * that is parsed and written through a Format.
 */
package com.github.belrotor.json_schema.task

import com.github.belrotor.json_schema.definitions.iSchemaDefMixin
import com.github.belrotor.json_schema.valTypes.variants.AnyVal
import play.api.libs.json._

sealed trait iBaseTask[T <: iNamed] extends iSchemaDefMixin {

  def castReads: Reads[T]

  def jsonWrites: Writes[T]
}

trait iEmptyTaskBuilder[T <: iNamed] extends iBaseTask[T] {

  def emptyTask: T

  lazy val schema = AnyVal()

  /**
   * Ignores its input, so any JSON reads as emptyTask. On output, the task is written as just the
   * schemaName string.
   */
  override val castReads: Reads[T] = new Reads[T] {
    override def reads(json: JsValue): JsResult[T] = JsSuccess(emptyTask)
  }

  override val jsonWrites: Writes[T] = new Writes[T] {
    override def writes(o: T): JsValue = JsString(schemaName)
  }
}

trait iTaskBuilder[T <: iNamed] extends iBaseTask[T] {

  def format: Format[T]

  lazy val castReads = getReadsWithSchema(format)

  /**
   * Nests the formatted value under the task's name, so a task named "x" is written as {"x": …}.
   */
  override val jsonWrites: Writes[T] = new Writes[T] {
    override def writes(o: T): JsValue = Json.obj(o.name -> Json.toJson(o)(format))
  }
}
