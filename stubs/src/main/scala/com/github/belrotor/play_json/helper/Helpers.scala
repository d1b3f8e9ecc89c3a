// Stand-in for the maker's library play_json, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.play_json.helper

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import play.api.libs.json._

import scala.util.control.NonFatal

trait TryHelper {
  /**
   * The block's value, or the message as a Left when it throws.
   */
  def tryBlock[T](block: => T, msg: String): Either[JsValue, T] =
    try Right(block) catch { case NonFatal(_) => Left(JsString(msg)) }
}

trait ValidateHelper {
  def validate[T](json: JsValue)(implicit reads: Reads[T]): Either[JsValue, T] =
    reads.reads(json) match {
      case JsSuccess(v, _) => Right(v)
      case e: JsError => Left(errorJson(e))
    }

  /**
   * An error made from a JSON value gives that value back; several errors are keyed by their path.
   */
  def errorJson(e: JsError): JsValue = {
    def one(err: JsonValidationError): JsValue =
      err.args.collectFirst { case j: JsValue => j }.getOrElse(JsString(err.message))

    e.errors.toList match {
      case List((JsPath(Nil), Seq(err))) => one(err)
      case errors => JsObject(errors.map { case (path, errs) => path.toString -> JsArray(errs.map(one)) })
    }
  }
}

trait YamlHelper {
  private lazy val mapper = new ObjectMapper(new YAMLFactory())

  /**
   * YAML text to JSON; empty text gives null.
   */
  def parse(input: String): Either[JsValue, JsValue] =
    try Right(Option(mapper.readTree(input)).fold[JsValue](JsNull)(n => Json.parse(n.toString)))
    catch { case NonFatal(e) => Left(Json.obj("Can't parse yaml" -> e.getMessage)) }
}

trait EitherListHelper {
  /**
   * Each item's result under its key, or every failing key with its error.
   */
  def eitherList2either[T, R](items: List[T])(f: T => Either[JsValue, R], key: T => String): Either[JsValue, List[(String, R)]] = {
    val results = items.map(i => key(i) -> f(i))
    val errors = results.collect { case (k, Left(err)) => k -> err }
    if (errors.nonEmpty) Left(JsObject(errors))
    else Right(results.collect { case (k, Right(r)) => k -> r })
  }
}
