// Stand-in for the maker's library snippets, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.snippets

import scala.io.Source
import scala.util.control.NonFatal

trait FileHelper {
  /**
   * The text of a local file, or of an http(s) URL; Left is the message.
   */
  def readFile(path: String): Either[String, String] =
    try {
      val source = if (path.startsWith("http")) Source.fromURL(path, "UTF-8") else Source.fromFile(path, "UTF-8")
      try Right(source.mkString) finally source.close()
    } catch { case NonFatal(e) => Left(s"Can't read '$path': $e") }
}
