/*
 * Holds the json_schema configuration and serves validated schemas from its provider, memoizing
 * results in one Guava-backed cache. The config loads from the resource when the object
 * initializes, and a load failure is logged and kept as a Left message. init swaps in a new config
 * and empties the cache so later lookups use the new provider.
 */
package com.github.belrotor.json_schema

import com.github.belrotor.json_schema.Helper.Validate._
import com.github.belrotor.json_schema.types.{SchemaPath, iSchema}
import play.api.libs.json.{JsString, JsValue}
import com.github.belrotor.typeconfig.Helper.Implicits._
import org.slf4j.LoggerFactory

import scalacache._
import scalacache.guava._
import scalacache.memoization._
import scalacache.modes.sync._

object JsonSchemaService {

  val log = LoggerFactory.getLogger(this.getClass)

  // One cache for getSchema and the providers' group files.
  private var _cache: Cache[Any] = GuavaCache[Any]

  private var _config: Either[JsValue, Config] =
    initFromResource().left map { err =>
      val msg = "Can't load json_schema config"
      log.warn(s"$msg, $err")
      JsString(msg)
    }

  /**
   * Every value type gets the same Any cache through an unchecked cast, so memoizeSync here and
   * the providers share one store.
   */
  implicit def cache[V]: Cache[V] = _cache.asInstanceOf[Cache[V]]

  def config = _config

  def initFromResource() = {
    Helper.TypeConfig.load("json_schema").right.flatMap(_.cast[Config])
  }

  def init(config: Config) {
    _config = Right(config)
    _cache.removeAll()
  }

  def getSchema(schemaPath: SchemaPath): Either[JsValue, iSchema] =
    // Results, Left ones included, are cached per schemaPath with no expiry, until init clears the cache.
    memoizeSync(None) {
      for {
        c <- _config.right
        schema <- c.provider.getSchema(schemaPath).right
        res <- validate[iSchema](schema.schema).right
      } yield {
        res
      }
    }
}
