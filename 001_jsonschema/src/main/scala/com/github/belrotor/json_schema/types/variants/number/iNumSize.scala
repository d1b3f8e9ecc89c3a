/*
 * Defines four number-size cases, each a case class paired with a companion that supplies its
 * name, an empty instance and a SchemaPath under "numType". Values convert through parse: the
 * three integer cases inherit the trait's truncation to Long, while the float case overrides it to
 * round to two places.
 */
package com.github.belrotor.json_schema.types.variants.number

import com.github.belrotor.json_generic.{iEmptyGeneric, iGeneric, iGenericCase}
import com.github.belrotor.json_schema.types.SchemaPath
import play.api.libs.json.JsNumber

object iNumSize extends iGeneric[iNumSize]{
  /**
   * Lists the four cases in fixed order, NumSmall first and NumFloat last.
   */
  val all = Stream(NumSmall, NumNorm, NumBig, NumFloat)
}

//TODO: support for another numbers
sealed trait iNumSize extends iGenericCase{
  // Drops the fractional part
  def parse(num: BigDecimal): JsNumber = JsNumber(num.longValue())
}

object NumSmall extends iEmptyGeneric[NumSmall]{
  val genericName = "small"
  def emptyGeneric = NumSmall()
  /**
   * For this case it builds SchemaPath("schema", "small", Some("numType")).
   */
  val schema = SchemaPath("schema", genericName, Some("numType"))
}
case class NumSmall() extends iNumSize {
  def generic = NumSmall
}

object NumNorm extends iEmptyGeneric[NumNorm]{
  val genericName = "mid"
  val schema = SchemaPath("schema", genericName, Some("numType"))
  def emptyGeneric = NumNorm()
}
case class NumNorm() extends iNumSize {
  def generic = NumNorm
}

object NumBig extends iEmptyGeneric[NumBig]{
  val genericName = "big"
  def emptyGeneric = NumBig()
  val schema = SchemaPath("schema", genericName, Some("numType"))
}
case class NumBig() extends iNumSize {
  def generic = NumBig
}

object NumFloat extends iEmptyGeneric[NumFloat]{
  val genericName = "float"
  def emptyGeneric = NumFloat()
  val schema = SchemaPath("schema", genericName, Some("numType"))
}
/**
 * Given 3.999, this case yields 4.00, where NumBig yields 3.
 */
case class NumFloat() extends iNumSize{
  val generic = NumFloat

  // Rounds to two decimal places
  override def parse(num: BigDecimal): JsNumber =
    // Ties round away from zero: 2.345 becomes 2.35, -2.345 becomes -2.35, and 2.344 becomes 2.34.
    JsNumber(num.setScale(2, BigDecimal.RoundingMode.HALF_UP))

}
