/*
 * Defines the parse contract shared by every schema variant and names each variant's companion. A
 * SchemaPath is named by its own name field; any other schema is named by its companion's
 * genericName.
 */
package com.github.belrotor.json_schema.types

import com.github.belrotor.json_generic.{iGenericCase, iGeneric}
import com.github.belrotor.json_schema.types.variants.obj.ObjVal
import com.github.belrotor.json_schema.types.variants.number.NumVal
import com.github.belrotor.json_schema.types.variants.time.{TimeVal, DateVal, DatetimeVal}
import com.github.belrotor.json_schema.types.variants._
import com.github.belrotor.json_schema.types.wrappers._
import play.api.libs.json._

trait iSchema extends iGenericCase {
  def parse(jsValue: JsValue): Either[JsValue, JsValue]
}

object iSchema extends iGeneric[iSchema] {

  /**
   * For example, SchemaPath("g", "user") gives "user", while a variant instance gives its
   * generic's genericName.
   */
  def getSchemaName(s: iSchema): String =
    s match {
      case x: SchemaPath => x.name
      case _ => s.generic.genericName
    }

  /**
   * Being lazy, this list is built on first access, after the variant companions it references
   * exist.
   */
  lazy val all = Stream(NumVal, BoolVal, StrVal, ConstVal, DatetimeVal, DateVal, TimeVal, ObjVal, ArrVal, FirstOf, FirstOfSchema, AnyOf, EnumVal, AnyVal, SchemaPath)
}
