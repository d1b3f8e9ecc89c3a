/*
 * Checks how the Api builders assemble schemas and how each schema's parse turns loose JSON into a
 * normalised value or a JSON error. Objects read dotted paths, aliases, defaults and optional
 * fields, and they report every error at once. Scalars coerce strings, round numbers by size and
 * trim text, while dates and times are rewritten to fixed ISO forms. Variant schemas try their
 * options in order, and firstOfSchema picks one option by a tag, including a schema loaded through
 * refVal.
 */
package com.github.belrotor.json_schema.types

import com.github.belrotor.json_schema.types.Api._
import com.github.belrotor.json_schema.types.variants.number.{NumBig, NumFloat, NumSmall}
import com.github.belrotor.json_schema.types.wrappers.AnyOf
import org.joda.time.DateTimeZone
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class ApiTest {

  def js(s: String): JsValue = Json.parse(s)

  @Test def parsesJsonBySchema(): Unit = {
    val schema = objVal(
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
    // The input shows each coercion: a nested object for the dotted path, the alias years for age,
    // a null active left to its default, a comma-separated tags string, and a zero-width space
    // inside the name.
    val value = js("""{"user": {"name": " Ann\u200B "}, "years": "42.9", "active": null, "price": 2.345,
      "tags": "a,b", "kind": "x", "day": "2013-01-13", "at": "10:15", "seen": "2013-01-13 10:00:00",
      "extra": [1]}""")
    // The result is keyed user and years. The name is trimmed, zero-width space included, and 42.9
    // is cut to 42. The absent optional note is written as null, 2.345 rounds to 2.35, the time
    // gains seconds and milliseconds, and the datetime takes the ISO T form.
    assertEquals(Right(js("""{"user": "Ann", "years": 42, "active": true, "note": null, "price": 2.35,
      "tags": ["a", "b"], "kind": "x", "day": "2013-01-13", "at": "10:15:00.000",
      "seen": "2013-01-13T10:00:00", "extra": [1]}""")), schema.parse(value))
  }

  @Test def objectReportsEveryError(): Unit = {
    val schema = objVal(prop("a", numVal()), prop("b", strVal(), required = false))()
    // A bad value, a required field counted missing because it failed, and an unknown key all come
    // back together in one object.
    assertEquals(Left(js("""{"a": "number expected", "Missing required fields": ["a"], "Unknown keys": ["c"]}""")),
      schema.parse(js("""{"a": true, "c": 1}""")))
    // A null for a required field without a default counts as missing, both under its own key and
    // in the required list.
    assertEquals(Left(js("""{"a": "missing field", "Missing required fields": ["a"]}""")),
      schema.parse(js("""{"a": null}""")))
    // With strict = false the unknown key c is dropped from the result instead of being reported.
    assertEquals(Right(js("""{"a": 1}""")), objVal(prop("a", numVal()))(strict = false).parse(js("""{"a": 1, "c": 1}""")))
    assertEquals(Left(JsString("JsObject or string expected")), schema.parse(JsArray()))
  }

  @Test def numbersBySize(): Unit = {
    // NumSmall cuts -3.7 toward zero to -3, not down to -4.
    assertEquals(Right(JsNumber(-3)), numVal(NumSmall()).parse(JsNumber(-3.7)))
    // NumBig keeps a value beyond Int range and drops the fraction .5.
    assertEquals(Right(JsNumber(12345678901L)), numVal(NumBig()).parse(JsString("12345678901.5")))
    // NumFloat rounds to two places with the half going away from zero: -2.345 becomes -2.35.
    assertEquals(Right(JsNumber(BigDecimal("-2.35"))), numVal(NumFloat()).parse(JsNumber(-2.345)))
    assertEquals(Left(JsString("Can't convert to number")), numVal().parse(JsString("1a")))
    assertEquals(Left(JsString("number expected")), numVal().parse(JsNull))
  }

  @Test def scalarRules(): Unit = {
    // A number becomes a string with its scale, so 1.50 keeps its trailing zero.
    assertEquals(Right(JsString("1.50")), strVal().parse(JsNumber(BigDecimal("1.50"))))
    assertEquals(Left(JsString("string or number expected")), strVal().parse(JsBoolean(true)))
    // Custom true and false words are matched ignoring case, as "DA" shows. Any other word is an
    // error that quotes it.
    val bool = boolVal(List("da"), List("net"))
    assertEquals(Right(JsBoolean(true)), bool.parse(JsString("DA")))
    assertEquals(Right(JsBoolean(false)), bool.parse(JsString("net")))
    assertEquals(Left(JsString("Can't parse 'yes'")), bool.parse(JsString("yes")))
    assertEquals(Left(JsString("boolean expected")), bool.parse(JsNumber(1)))
    assertEquals(Left(JsString("Not equal to 1")), constVal(1).parse(JsNumber(2)))
    // The error lists the allowed values next to the rejected one, which is reported as the string
    // "3" it was given as.
    assertEquals(Left(js("""{"Enum. No suitable option": {"available": [1, 2], "value": "3"}}""")),
      enumVal(numVal(), 1, 2).parse(JsString("3")))
    // Array errors are keyed by the index of the failing element, here 1.
    assertEquals(Left(js("""{"1": "number expected"}""")), arrVal(numVal()).parse(js("""[1, true]""")))
    assertEquals(Left(JsString("Not an array")), arrVal(numVal()).parse(JsNumber(1)))
  }

  @Test def timeRules(): Unit = {
    // A number is read as milliseconds, so 1000.9 lands one second after the epoch, with the
    // fraction dropped.
    assertEquals(Right(JsString("1970-01-01T00:00:01")), dateTimeVal().parse(JsNumber(1000.9)))
    assertEquals(Left(JsString("Can't parse datetime")), dateTimeVal().parse(JsString("soon")))
    assertEquals(Left(JsString("String or number expected")), dateTimeVal().parse(JsBoolean(true)))
    val zone = DateTimeZone.getDefault
    // The default zone is moved to +05:00, and 12:00 at +02:00 still comes out as 10:00, so the
    // result does not follow the default zone. The old zone is restored in finally.
    DateTimeZone.setDefault(DateTimeZone.forOffsetHours(5))
    try assertEquals(Right(JsString("2013-01-13T10:00:00")), dateTimeVal().parse(JsString("2013-01-13 12:00:00+02:00")))
    finally DateTimeZone.setDefault(zone)
    // February 30 fails as an impossible calendar date, even though its format is valid.
    assertEquals(Left(JsString("Can't parse date")), dateVal().parse(JsString("2013-02-30")))
    assertEquals(Left(JsString("date string with date expected")), dateVal().parse(JsNumber(1)))
    assertEquals(Left(JsString("Can't parse time")), timeVal().parse(JsString("25:00")))
  }

  @Test def variantsTakeTheFirstThatParses(): Unit = {
    // The number option comes first, so "5" becomes the number 5 even though str would also accept
    // it.
    assertEquals(Right(JsNumber(5)), firstOf(numVal(), strVal()).parse(JsString("5")))
    assertEquals(Right(JsString("x")), AnyOf(List(numVal(), strVal())).parse(JsString("x")))
    assertTrue(firstOf(numVal(), strVal()).parse(JsBoolean(true)).isLeft)
    // The AnyOf error names each option by its tag and shows the rejected value.
    assertEquals(Left(js("""{"AnyOf. No suitable schema": {"available": ["number", "str"], "value": true}}""")),
      AnyOf(List(numVal(), strVal())).parse(JsBoolean(true)))
  }

  @Test def firstOfSchemaPicksByTag(): Unit = {
    // The options are tagged number, str and item, the last being the name of the referenced shop
    // schema.
    val schema = firstOfSchema(numVal(), strVal(), refVal("shop", "item"))
    // The tag is matched ignoring case. The result is keyed by the option's own tag, and its body
    // is parsed by that option: "4.7" becomes 4.
    assertEquals(Right(js("""{"number": 4}""")), schema.parse(js("""{"NUMBER": "4.7"}""")))
    // A bare tag with no body comes back as the bare tag.
    assertEquals(Right(JsString("str")), schema.parse(JsString("str")))
    // The item body is parsed by the shop item schema, so the absent optional tags are written as
    // null.
    assertEquals(Right(js("""{"item": {"title": "Tea", "price": 1, "tags": null}}""")),
      schema.parse(js("""{"item": {"title": "Tea", "price": 1}}""")))
    // A schemaPath tag isn't among the listed options, yet it is accepted and its body comes back
    // unchanged.
    val path = js("""{"group": "schema", "name": "schemaPath", "ns": "types"}""")
    assertEquals(Right(Json.obj("schemaPath" -> path)), schema.parse(Json.obj("schemaPath" -> path)))
    // An unknown tag reports the available tags and the rejected value.
    assertEquals(Left(js("""{"Unknown task 'date'": {"available": ["number", "str", "item"], "value": "date"}}""")),
      schema.parse(JsString("date")))
  }
}
