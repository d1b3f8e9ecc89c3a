/*
 * Factory functions that build value-type descriptors and object properties, so schemas are
 * written as nested calls; defaults, constants and enum variants are turned into Play JSON through
 * implicit Writes.
 */
package com.github.belrotor.json_schema.valTypes

import com.github.belrotor.json_schema.task.TaskSchema
import com.github.belrotor.json_schema.valTypes.variants.number.{NumNorm, NumVal, iNumSize}
import com.github.belrotor.json_schema.valTypes.variants.obj.{ObjProp, ObjVal}
import com.github.belrotor.json_schema.valTypes.variants.time.{DateVal, DatetimeVal, TimeVal}
import com.github.belrotor.json_schema.valTypes.variants.{ArrVal, _}
import com.github.belrotor.json_schema.valTypes.wrappers.{FirstOf, FirstOfTask}
import play.api.libs.json._

object Api {

  /**
   * The default is serialized once here with Json.toJson and stored as Some, while prop stores
   * None; required is true unless passed.
   */
  def propWithDefault[D](path: String, valType: iValType, default: D, alias: String = "", required: Boolean = true)
                        (implicit writes: Writes[D]) =
    ObjProp(path, valType, required, Some(Json.toJson(default)), alias)

  def prop(path: String, valType: iValType, alias: String = "", required: Boolean = true) =
    ObjProp(path, valType, required, None, alias)

  def refVal(defName: String) = RefVal(defName)

  def numVal(size: iNumSize = NumNorm()): NumVal = NumVal(size)

  def strVal() = StrVal()

  def boolVal() = BoolVal()

  def timeVal() = TimeVal()

  def dateTimeVal() = DatetimeVal()

  def dateVal() = DateVal()

  def arrVal(valType: iValType): ArrVal = ArrVal(valType)

  def anyVal() = AnyVal()

  /**
   * Curried, so the properties come first: objVal(p1, p2)() keeps strict at true, and the varargs
   * are stored as a Stream.
   */
  def objVal(props: ObjProp*)(strict: Boolean = true): ObjVal =
    ObjVal(props.toStream, strict)

  def firstOf(vars: iValType*): FirstOf = FirstOf(vars: _*)

  def firstOfTask(vars: TaskSchema*): FirstOfTask = FirstOfTask(vars: _*)

  def constVal[V](value: V)(implicit writes: Writes[V]): ConstVal =
    ConstVal(Json.toJson(value))

  /**
   * Every variant uses the same Writes[T], and their order is kept in the List.
   */
  def enumVal[T](valType: iValType, vars: T*)
                (implicit writes: Writes[T]): EnumVal =
    EnumVal(valType, vars.map(v => Json.toJson(v)).toList)

}
