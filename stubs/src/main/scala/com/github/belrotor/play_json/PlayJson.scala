// Stand-in for the maker's library play_json, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.play_json

import play.api.libs.json._

import scala.language.implicitConversions

object JsonHelper extends helper.TryHelper with helper.ValidateHelper

object JsonReads extends reads.OneArgReads

object Implicits {
  /**
   * A Left becomes an error that holds the JSON value, which JsonHelper.validate gives back.
   */
  implicit def either2jsResult[T](e: Either[JsValue, T]): JsResult[T] =
    e.fold(err => JsError(JsonValidationError(err.toString, err)), JsSuccess(_))

  /**
   * Each side is written as it is when its flag is set, else under "result" or "error".
   */
  def either2json(e: Either[JsValue, JsValue], plainRight: Boolean, plainLeft: Boolean): JsValue =
    e.fold(err => if (plainLeft) err else Json.obj("error" -> err), res => if (plainRight) res else Json.obj("result" -> res))

  implicit def string2jsPath(s: String): JsPath = new wrapper.StringWrapper(s).toJsPath
}
