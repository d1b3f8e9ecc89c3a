/*
 * Checks the JSON form of schemas. Reading a schema object with as[iSchema] gives the same value
 * the Api builders make, and writing it with Json.toJson reads back equal. Bodies with an unknown
 * size, a missing field or an extra key fail to read.
 */
package com.github.belrotor.json_schema.types

import com.github.belrotor.json_schema.types.Api._
import com.github.belrotor.json_schema.types.variants.number.{NumBig, NumFloat}
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

class SchemaJsonTest {

  def js(s: String): JsValue = Json.parse(s)

  @Test def readsAndWritesSchemas(): Unit = {
    val json = js("""{"obj": {"strict": false, "props": [
      {"path": "a", "type": {"arr": {"type": "str"}}},
      {"path": "b", "type": {"number": {"size": "float"}}, "required": false, "alias": "bb"},
      {"path": "c", "type": {"bool": {"trueVals": ["da"], "falseVals": ["net"]}}, "default": "da"},
      {"path": "d", "type": {"schemaPath": {"group": "shop", "name": "item"}}},
      {"path": "e", "type": {"enum": {"type": "date", "items": ["2013-01-13"]}}}]}}""")
    // Each type is keyed by its kind (arr, number, bool, schemaPath, enum) with that kind's
    // settings as its body. The default stays raw: "da", not true.
    val schema = json.as[iSchema]
    assertEquals(objVal(
      prop("a", arrVal(strVal())),
      prop("b", numVal(NumFloat()), "bb", required = false),
      propWithDefault("c", boolVal(List("da"), List("net")), "da"),
      prop("d", SchemaPath("shop", "item", None)),
      prop("e", enumVal(dateVal(), "2013-01-13")))(strict = false), schema)
    // The round trip only needs to read back equal; the written text may differ from the input.
    assertEquals(schema, Json.toJson(schema).as[iSchema])
  }

  @Test def firstOfSchemaReadsBackAndPicksBareNames(): Unit = {
    // A bare string such as "date" names a kind with default settings.
    val schema = js("""{"firstOfSchema": [{"number": {"size": "big"}}, "date"]}""").as[iSchema]
    assertEquals(firstOfSchema(numVal(NumBig()), dateVal()), schema)
    assertEquals(schema, Json.toJson(schema).as[iSchema])
    // A bare string equal to an option's tag comes back as that tag.
    assertEquals(Right(JsString("date")), schema.parse(JsString("date")))
  }

  @Test def checkedReadersRejectBadBodies(): Unit = {
    assertTrue(js("""{"number": {"size": "huge"}}""").validate[iSchema].isError)
    // A bool body needs both trueVals and falseVals.
    assertTrue(js("""{"bool": {"trueVals": ["da"]}}""").validate[iSchema].isError)
    assertTrue(js("""{"schemaPath": {"group": "shop"}}""").validate[iSchema].isError)
    // The size mid is valid, so the failure comes from the extra key max.
    assertTrue(js("""{"number": {"size": "mid", "max": 1}}""").validate[iSchema].isError)
  }
}
