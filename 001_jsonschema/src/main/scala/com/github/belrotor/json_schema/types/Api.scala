/*
 * Offers shorthand constructors for schema values, so a schema tree is built by nesting calls such
 * as objVal(prop("a", numVal()))(). Typed Scala defaults, constants and enum members become
 * play-json values at build time through an implicit Writes, so the built schemas hold only
 * JsValue.
 */
package com.github.belrotor.json_schema.types

import com.github.belrotor.json_schema.types.variants.{AnyVal, ArrVal, BoolVal, ConstVal, EnumVal, StrVal}
import com.github.belrotor.json_schema.types.variants.number.{NumNorm, NumVal, iNumSize}
import com.github.belrotor.json_schema.types.variants.obj.{ObjProp, ObjVal}
import com.github.belrotor.json_schema.types.variants.time.{DateVal, DatetimeVal, TimeVal}
import com.github.belrotor.json_schema.types.wrappers.{FirstOf, FirstOfSchema}
import play.api.libs.json.{Json, Writes}

object Api {

  /**
   * The default is serialized once here and stored as Some, whereas prop stores None.
   */
  def propWithDefault[D](path: String, schema: iSchema, default: D, alias: String = "", required: Boolean = true)(implicit writes: Writes[D]) =
    ObjProp(path, schema, required, Some(Json.toJson(default)), alias)

  def prop(path: String, schema: iSchema, alias: String = "", required: Boolean = true) = ObjProp(path, schema, required, None, alias)

  def refVal(group: String, name: String) = SchemaPath(group, name)

  def numVal(size: iNumSize = NumNorm()) = NumVal(size)

  def strVal() = StrVal()

  def boolVal(trueVals: List[String] = List("yes", "on", "true"),
              falseVals: List[String] = List("no", "false", "off")) = BoolVal(trueVals, falseVals)

  def timeVal() = TimeVal()

  def dateTimeVal() = DatetimeVal()

  def dateVal() = DateVal()

  def arrVal(schema: iSchema) = ArrVal(schema)

  def anyVal() = AnyVal()

  /**
   * Props go in the first argument list and strict in the second, so even the default needs empty
   * parentheses: objVal(p1, p2)().
   */
  def objVal(props: ObjProp*)(strict: Boolean = true) = ObjVal(props.toList, strict)

  def firstOf(vars: iSchema*) = FirstOf(vars.toList)

  def firstOfSchema(vars: iSchema*) =
    // Each variant is paired with the name from its own generic.genericName, in call order.
    FirstOfSchema(vars.map(s => GenericSchema(s.generic.genericName, s)).toList)

  def constVal[V](value: V)(implicit writes: Writes[V]) = ConstVal(Json.toJson(value))

  def enumVal[T](schema: iSchema, vars: T*)(implicit writes: Writes[T]) = EnumVal(schema, vars.map(Json.toJson(_)).toList)

}
