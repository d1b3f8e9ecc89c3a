// Stand-in for the maker's library typeconfig, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.typeconfig.helper

import com.typesafe.config.{ConfigFactory, ConfigValue}
import play.api.libs.json.{JsString, JsValue}

import scala.util.control.NonFatal

trait ConfigHelper {
  /**
   * The named entry of the application's config (application.conf and system properties).
   */
  def load(name: String): Either[JsValue, ConfigValue] =
    try Right(ConfigFactory.load().getValue(name))
    catch { case NonFatal(e) => Left(JsString(e.getMessage)) }
}
