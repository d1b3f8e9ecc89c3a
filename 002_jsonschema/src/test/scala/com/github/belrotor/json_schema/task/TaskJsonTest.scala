/*
 * Checks two JSON families. Value types are read and written through iValType, each kind keyed by
 * name with a checked body. Tasks are read from {"name": body} or a bare name into the matching
 * case class by a family of builders. Cmd gathers Move, whose body is parsed by an object schema
 * before Json.format reads it, and Stop, which accepts any body and writes as its bare name.
 * TaskValue and TaskSchema are the tagged forms beneath both.
 */
package com.github.belrotor.json_schema.task

import com.github.belrotor.json_schema.valTypes.Api._
import com.github.belrotor.json_schema.valTypes.iValType
import com.github.belrotor.json_schema.valTypes.variants.number.{NumFloat, iNumSize}
import com.github.belrotor.json_schema.valTypes.wrappers.AnyOf
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

sealed trait Cmd extends iNamed

/**
 * name is the tag a task is written under, and it matches its builder's schemaName.
 */
case class Move(x: Int) extends Cmd { val name = "move" }

case class Stop() extends Cmd { val name = "stop" }

object Move extends iTaskBuilder[Move] {
  val schemaName = "move"
  def schema = objVal(prop("x", numVal()))()
  /**
   * Reads the body only after the schema has parsed it, so "2.5" arrives as 2.
   */
  val format = Json.format[Move]
}

object Stop extends iEmptyTaskBuilder[Stop] {
  val schemaName = "stop"
  /**
   * The empty builder ignores the body, so {"stop": 1} still gives Stop().
   */
  def emptyTask = Stop()
}

object Cmd extends iAllTaskBuilder[Cmd] {
  val schemaName = "cmd"
  /**
   * The order of all is the order the unknown-name error lists them in.
   */
  val all = Stream(Move, Stop)
}

class TaskJsonTest {

  def js(s: String): JsValue = Json.parse(s)

  @Test def readsAndWritesValueTypes(): Unit = {
    val json = js("""{"obj": {"props": [
      {"path": "a", "valType": {"arr": {"valType": {"number": {"size": "float"}}}}, "alias": "b"},
      {"path": "r", "valType": {"ref": {"defName": "person"}}, "required": false},
      {"path": "e", "valType": {"enum": {"valType": "str", "items": ["x"]}}, "default": "x"},
      {"path": "v", "valType": {"firstOf": {"variants": ["date", {"const": {"value": 1}}]}}},
      {"path": "w", "valType": {"anyOf": {"variants": ["bool", "time", "datetime", "any"]}}},
      {"path": "t", "valType": {"firstOfTask": {"variants": [{"ping": "any"}, {"move": {"obj": {"props": [{"path": "x", "valType": "number"}]}}}]}}}]}}""")
    val valType = json.as[iValType]
    assertEquals(objVal(
      prop("a", arrVal(numVal(NumFloat())), "b"),
      prop("r", refVal("person"), required = false),
      propWithDefault("e", enumVal(strVal(), "x"), "x"),
      prop("v", firstOf(dateVal(), constVal(1))),
      prop("w", AnyOf(boolVal(), timeVal(), dateTimeVal(), anyVal())),
      prop("t", firstOfTask(TaskSchema("ping", anyVal()), TaskSchema("move", Move.schema))))(), valType)
    assertEquals(valType, Json.toJson(valType).as[iValType])
    // A default numVal is written with its size, mid, spelled out.
    assertEquals(js("""{"arr": {"valType": {"number": {"size": "mid"}}}}"""), Json.toJson(arrVal(numVal()): iValType))
  }

  @Test def bodiesAreCheckedByTheirSchema(): Unit = {
    assertTrue(js("""{"arr": {"valType": "nope"}}""").validate[iValType].isError)
    // An arr body must contain valType.
    assertTrue(js("""{"arr": {}}""").validate[iValType].isError)
    // A prop without a path fails to read.
    assertTrue(js("""{"obj": {"props": [{"valType": "str"}]}}""").validate[iValType].isError)
    assertTrue(js("""{"number": {"size": "huge"}}""").validate[iValType].isError)
    // A task variant's schema must itself read, so "nope" fails.
    assertTrue(js("""{"firstOfTask": {"variants": [{"ping": "nope"}]}}""").validate[iValType].isError)
    // Size names are read ignoring case and written in lower case.
    assertEquals(JsSuccess(NumFloat()), JsString("FLOAT").validate[iNumSize])
    assertEquals(JsString("float"), Json.toJson(NumFloat(): iNumSize))
  }

  @Test def readsAndWritesCallersTasks(): Unit = {
    // The tag selects Move, and its schema cuts "2.5" to 2 before Json.format reads it.
    assertEquals(JsSuccess(Move(2)), js("""{"move": {"x": "2.5"}}""").validate[Cmd])
    assertEquals(JsSuccess(Stop()), js("""{"stop": 1}""").validate[Cmd])
    // Move is written as {"move": body}, while Stop is written as the bare name "stop".
    assertEquals(js("""{"move": {"x": 2}}"""), Json.toJson(Move(2): Cmd))
    assertEquals(JsString("stop"), Json.toJson(Stop(): Cmd))
    // The error joins the names of every task with commas, in the order of all.
    assertEquals(Left(JsString("Unknown 'jump'. Available move,stop")), Cmd.findTask(JsString("jump")).map(_._1))
    // y is unknown to Move's object schema and x is missing, so the read fails.
    assertTrue(js("""{"move": {"y": 1}}""").validate[Cmd].isError)
    // Two keys are not a task form; exactly one key is allowed.
    assertTrue(js("""{"move": 1, "stop": 1}""").validate[Cmd].isError)
  }

  @Test def taskValueAndSchemaForms(): Unit = {
    // A bare name reads with an empty object as its value.
    assertEquals(JsSuccess(TaskValue("a", Json.obj())), JsString("a").validate[TaskValue])
    assertEquals(JsSuccess(TaskValue("a", JsNumber(1))), js("""{"a": 1}""").validate[TaskValue])
    assertTrue(js("""{}""").validate[TaskValue].isError)
    assertTrue(JsNumber(1).validate[TaskValue].isError)
    // A null value is written as the bare name.
    assertEquals(JsString("a"), Json.toJson(TaskValue("a", JsNull)))
    // A null schema reads as anyVal, and a string names a kind.
    assertEquals(JsSuccess(TaskSchema("a", anyVal())), js("""{"a": null}""").validate[TaskSchema])
    assertEquals(JsSuccess(TaskSchema("a", strVal())), js("""{"a": "str"}""").validate[TaskSchema])
    assertEquals(js("""{"a": "str"}"""), Json.toJson(TaskSchema("a", strVal())))
  }
}
