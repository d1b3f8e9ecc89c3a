// Stand-in for the maker's library typeconfig, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.typeconfig

import com.github.belrotor.play_json.JsonHelper
import com.typesafe.config.{ConfigRenderOptions, ConfigValue}
import play.api.libs.json.{JsValue, Json, Reads}

object Helper {
  object Implicits {
    implicit class ConfigValueWrapper(value: ConfigValue) {
      /**
       * The entry read as a T through its JSON form; Left holds the read errors.
       */
      def cast[T](implicit reads: Reads[T]): Either[JsValue, T] =
        JsonHelper.validate[T](Json.parse(value.render(ConfigRenderOptions.concise())))
    }
  }
}
