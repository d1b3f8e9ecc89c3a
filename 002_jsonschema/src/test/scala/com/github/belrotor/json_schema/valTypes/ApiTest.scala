/*
 * Checks the value-type builders and their two entry points with an implicit ParseContext that
 * holds one definition, code, a float number that refVal resolves. parse coerces JSON values.
 * parseStr parses a raw string, trimming text and splitting arrays on commas. Object, task and
 * const kinds report that string parsing isn't implemented, and firstOfTask picks a task by its
 * tag and parses its body.
 */
package com.github.belrotor.json_schema.valTypes

import com.github.belrotor.json_schema.definitions.{ParseContext, SchemaDef}
import com.github.belrotor.json_schema.task.TaskSchema
import com.github.belrotor.json_schema.valTypes.Api._
import com.github.belrotor.json_schema.valTypes.variants.number.{NumBig, NumFloat, NumSmall}
import com.github.belrotor.json_schema.valTypes.wrappers.AnyOf
import org.joda.time.DateTimeZone
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class ApiTest {

  // JUnit builds one instance per test method, so the zone is set to UTC before each test. That is
  // why 1000 ms below reads as 00:00:01.
  DateTimeZone.setDefault(DateTimeZone.UTC)

  /**
   * Every parse and parseStr call picks up this context. refVal("code") resolves through it, and
   * any other name fails.
   */
  implicit val context: ParseContext = ParseContext(List(SchemaDef("code", numVal(NumFloat()))))

  def js(s: String): JsValue = Json.parse(s)

  @Test def parsesJsonByValueType(): Unit = {
    val valType = objVal(
      prop("user.name", strVal()),
      prop("age", numVal(), alias = "years"),
      propWithDefault("active", boolVal(), true),
      prop("note", strVal(), required = false),
      prop("price", numVal(NumFloat())),
      prop("tags", arrVal(enumVal(strVal(), "a", "b"))),
      prop("kind", constVal("x")),
      prop("day", dateVal()),
      prop("at", timeVal()),
      prop("seen", dateTimeVal()),
      prop("extra", anyVal()))()
    val value = js("""{"user": {"name": " Ann "}, "years": "42.9", "active": null, "price": 2.345,
      "tags": "a,b", "kind": "x", "day": "2013-01-13", "at": "10:15", "seen": 1000,
      "extra": [1]}""")
    // The same normalisation as the older schemas, except seen: 1000 ms becomes one second past
    // the epoch.
    assertEquals(Right(js("""{"user": "Ann", "years": 42, "active": true, "note": null, "price": 2.35,
      "tags": ["a", "b"], "kind": "x", "day": "2013-01-13", "at": "10:15:00.000",
      "seen": "1970-01-01T00:00:01", "extra": [1]}""")), valType.parse(value))
  }

  @Test def objectReportsEveryError(): Unit = {
    val valType = objVal(prop("a", numVal()), prop("b", strVal(), required = false))()
    assertEquals(Left(js("""{"a": "number expected", "Missing required fields": ["a"], "Unknown keys": ["c"]}""")),
      valType.parse(js("""{"a": true, "c": 1}""")))
    assertEquals(Left(js("""{"a": "missing field", "Missing required fields": ["a"]}""")),
      valType.parse(js("""{"a": null}""")))
    assertEquals(Right(js("""{"a": 1}""")), objVal(prop("a", numVal()))(strict = false).parse(js("""{"a": 1, "c": 1}""")))
    assertEquals(Left(JsString("JsObject or string expected")), valType.parse(JsArray()))
  }

  @Test def scalarRules(): Unit = {
    assertEquals(Right(JsNumber(-3)), numVal(NumSmall()).parse(JsNumber(-3.7)))
    assertEquals(Right(JsNumber(BigDecimal("-2.35"))), numVal(NumFloat()).parse(JsNumber(-2.345)))
    assertEquals(Left(JsString("number expected")), numVal().parse(JsNull))
    assertEquals(Right(JsString("1.50")), strVal().parse(JsNumber(BigDecimal("1.50"))))
    assertEquals(Left(JsString("string or number expected")), strVal().parse(JsBoolean(true)))
    assertEquals(Left(JsString("boolean expected")), boolVal().parse(JsNumber(1)))
    assertEquals(Left(JsString("Not equal to 1")), constVal(1).parse(JsNumber(2)))
    assertEquals(Left(js("""{"1": "number expected"}""")), arrVal(numVal()).parse(js("""[1, true]""")))
    // Even an empty array is rejected, so the check is made on the value type, not on the data.
    assertEquals(Left(JsString("Multidimensional array isn't supported")), arrVal(arrVal(numVal())).parse(JsArray()))
    assertEquals(Left(JsString("String or number expected")), dateTimeVal().parse(JsBoolean(true)))
    // 12:00 at +02:00 becomes 10:00, with the offset dropped from the output.
    assertEquals(Right(JsString("2013-01-13T10:00:00")), dateTimeVal().parse(JsString("2013-01-13 12:00:00+02:00")))
    assertEquals(Left(JsString("date string with date expected")), dateVal().parse(JsNumber(1)))
    assertEquals(Left(JsString("string with time expected")), timeVal().parse(JsNumber(1)))
  }

  @Test def parsesRawStrings(): Unit = {
    // Raw strings follow the same rules as JSON, so NumBig drops the .5.
    assertEquals(Right(JsNumber(12345678901L)), numVal(NumBig()).parseStr("12345678901.5"))
    // "ON" is read as true, matched ignoring case.
    assertEquals(Right(JsBoolean(true)), boolVal().parseStr("ON"))
    // Both the leading space and the trailing tab are trimmed.
    assertEquals(Right(JsString("x")), strVal().parseStr(" x\t"))
    // The string is split on commas, and 1.005 rounds to 1.01 at two places.
    assertEquals(Right(js("""[1.01, 2]""")), arrVal(numVal(NumFloat())).parseStr("1.005,2"))
    assertEquals(Right(JsString("b")), enumVal(strVal(), "a", "b").parseStr("b"))
    // 2020 is a leap year, so February 29 is accepted.
    assertEquals(Right(JsString("2020-02-29")), dateVal().parseStr("2020-02-29"))
    assertEquals(Right(JsString("10:15:00.000")), timeVal().parseStr("10:15"))
    assertEquals(Right(JsString("2013-01-13T10:00:00")), dateTimeVal().parseStr("2013-01-13 10:00:00"))
    // code resolves to a float number, so 1.25 comes back unchanged.
    assertEquals(Right(JsNumber(BigDecimal("1.25"))), refVal("code").parseStr("1.25"))
    // "abc" fails as a number and falls through to str.
    assertEquals(Right(JsString("abc")), firstOf(numVal(), strVal()).parseStr("abc"))
    // "yes" fails as a number and is read as true by bool.
    assertEquals(Right(JsBoolean(true)), AnyOf(numVal(), boolVal()).parseStr("yes"))
    // anyVal keeps a raw string as a string and does not turn it into a number.
    assertEquals(Right(JsString("1")), anyVal().parseStr("1"))
  }

  @Test def rawStringErrors(): Unit = {
    assertEquals(Left(JsString("Can't convert to number")), numVal().parseStr("1a"))
    // bool does not trim, so " yes" is unknown and the error quotes it with its space.
    assertEquals(Left(JsString("Can't parse ' yes'")), boolVal().parseStr(" yes"))
    // Each failing element is reported under its index.
    assertEquals(Left(js("""{"1": "Can't convert to number"}""")), arrVal(numVal()).parseStr("1,x"))
    assertEquals(Left(js("""{"Enum. No suitable option": {"available": ["a"], "value": "c"}}""")),
      enumVal(strVal(), "a").parseStr("c"))
    // Reports a name that is absent from the context.
    assertEquals(Left(JsString("Definition 'nope' not found")), refVal("nope").parseStr("1"))
    assertEquals(Left(js("""{"AnyOf. No suitable schema": {"available": ["number", "date"], "value": "x"}}""")),
      AnyOf(numVal(), dateVal()).parseStr("x"))
    assertEquals(Left(JsString("Parsing object from a string isn't implemented")), objVal(prop("a", numVal()))().parseStr("a"))
    assertEquals(Left(JsString("Parsing task from string isn't implemented")), firstOfTask().parseStr("a"))
    assertEquals(Left(JsString("not impl")), constVal(1).parseStr("1"))
  }

  @Test def variantsTakeTheFirstThatParses(): Unit = {
    assertEquals(Right(JsNumber(5)), firstOf(numVal(), strVal()).parse(JsString("5")))
    assertEquals(Right(JsString("x")), AnyOf(numVal(), strVal()).parse(JsString("x")))
    // Unlike AnyOf, the FirstOf error holds error, value and available keys, and available lists
    // each option's full written form.
    assertEquals(Left(js("""{"error": "FirstOf. No suitable schema", "value": true, "available": [{"number": {"size": "mid"}}]}""")),
      firstOf(numVal()).parse(JsBoolean(true)))

    val task = firstOfTask(TaskSchema("stop", anyVal()), TaskSchema("move", objVal(prop("x", numVal()))()))
    // The tag is matched ignoring case, and the result is keyed by the variant's lower-case name.
    assertEquals(Right(js("""{"move": {"x": 3}}""")), task.parse(js("""{"MOVE": {"x": "3"}}""")))
    // The stop variant's anyVal body is dropped, and the result is the bare name.
    assertEquals(Right(JsString("stop")), task.parse(js("""{"stop": {"any": 1}}""")))
    assertEquals(Left(js("""{"Unknown task 'jump'": {"available": ["stop", "move"], "value": "jump"}}""")),
      task.parse(JsString("jump")))
    // A bare "move" is parsed with an empty body, so the required x is reported missing.
    assertEquals(Left(js("""{"x": "missing field", "Missing required fields": ["x"]}""")), task.parse(JsString("move")))
  }
}
