/*
 * Maps a BigDecimal to a play-json JsNumber according to one of four size variants in a sealed
 * family. The small, mid and big variants share the default conversion, and only the float variant
 * overrides it. The companion gathers all four builders in one stream.
 */
package com.github.belrotor.json_schema.valTypes.variants.number

import com.github.belrotor.json_schema.task._
import play.api.libs.json._

sealed trait iNumSize extends iNamed {
  /**
   * Truncates toward zero through longValue, so 3.7 becomes 3.
   */
  def parse(num: BigDecimal): JsNumber = JsNumber(num.longValue())
}

object iNumSize extends iAllTaskBuilder[iNumSize] {
  val schemaName = "$iNumSize"
  val all = Stream(NumSmall, NumNorm, NumBig, NumFloat)
}

case class NumSmall() extends iNumSize { val name = NumSmall.schemaName }

object NumSmall extends iEmptyTaskBuilder[NumSmall] {
  def emptyTask = NumSmall()
  val schemaName = "small"
}

case class NumNorm() extends iNumSize {
  val name = NumNorm.schemaName
}

object NumNorm extends iEmptyTaskBuilder[NumNorm]{
  def schemaName = "mid"
  def emptyTask = NumNorm()
}

case class NumBig() extends iNumSize {
  val name = NumBig.schemaName
}

object NumBig extends iEmptyTaskBuilder[NumBig]{
  def emptyTask = NumBig()
  val schemaName = "big"
}

case class NumFloat() extends iNumSize {
  val name = NumFloat.schemaName

  override def parse(num: BigDecimal): JsNumber = {
    // Rounds half up to two decimals, so 2.345 becomes 2.35 and 2 becomes 2.00.
    JsNumber(num.setScale(2, BigDecimal.RoundingMode.HALF_UP))
  }
}

object NumFloat extends iEmptyTaskBuilder[NumFloat] {
  def emptyTask = NumFloat()
  val schemaName = "float"
}
