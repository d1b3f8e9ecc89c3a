/*
 * Wraps one schema provider in a config that Play JSON can read and write.
 */
package com.github.belrotor.json_schema

import com.github.belrotor.json_schema.providers.iSchemaProvider
import play.api.libs.json.Json

object Config {
  /**
   * The macro compiles only when a Format for iSchemaProvider is in implicit scope.
   */
  implicit val jsonFormat = Json.format[Config]
}

case class Config(provider: iSchemaProvider)
