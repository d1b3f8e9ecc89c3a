/*
 * Defines schema value types that turn a JSON value or a raw string into an Either holding a
 * JsValue on both sides; the companion lists every variant builder for iAllTaskBuilder.
 */
package com.github.belrotor.json_schema.valTypes

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.task.{iAllTaskBuilder, iNamed}
import com.github.belrotor.json_schema.valTypes.variants._
import com.github.belrotor.json_schema.valTypes.variants.number.NumVal
import com.github.belrotor.json_schema.valTypes.variants.obj.ObjVal
import com.github.belrotor.json_schema.valTypes.variants.time.{DateVal, DatetimeVal, TimeVal}
import com.github.belrotor.json_schema.valTypes.wrappers._
import play.api.libs.json._

trait iValType extends iNamed {

  def parse(jsValue: JsValue)(implicit context: ParseContext): Either[JsValue, JsValue]

  def parseStr(s: String)(implicit context: ParseContext): Either[JsValue, JsValue]

  /**
   * These checks go by runtime class, so only instances of these variant classes or their
   * subclasses answer true.
   */
  def isArray: Boolean = this.isInstanceOf[ArrVal]
  def isNumber: Boolean = this.isInstanceOf[NumVal]
  def isStr: Boolean = this.isInstanceOf[StrVal]
  def isBool: Boolean = this.isInstanceOf[BoolVal]

}

object iValType extends iAllTaskBuilder[iValType] {

  val schemaName: String = "$iValType"
  /**
   * Fifteen builders, kept in this order.
   */
  val all =
    Stream(BoolVal, NumVal, StrVal, ConstVal,
      DatetimeVal, DateVal, TimeVal, ObjVal, ArrVal,
      FirstOf, FirstOfTask, AnyOf, EnumVal, AnyVal, RefVal)
  override val registerDef: Boolean = true

}
