// Stand-in for the maker's library play_json, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.play_json.wrapper

import com.github.belrotor.play_json.Implicits
import play.api.libs.json._

class EitherWrapper[L, R](e: Either[L, R]) {
  def toJsResult(implicit writesLeft: Writes[L]): JsResult[R] = Implicits.either2jsResult(e.left.map(writesLeft.writes))
}

class StringWrapper(s: String) {
  /**
   * "a.b" is the path a, then b.
   */
  def toJsPath: JsPath = s.split('.').foldLeft(JsPath())(_ \ _)
}
