/*
 * Checks named schema definitions that parse with a context built from their dependencies. A
 * definition with registerDef set enters the context under its schemaName, and references find it
 * by name ignoring case. Two registered names that differ only in case conflict, and that conflict
 * makes parse fail too. Formats built from a definition parse the JSON by its schema first and
 * only then read the case class.
 */
package com.github.belrotor.json_schema.definitions

import com.github.belrotor.json_schema.valTypes.Api
import com.github.belrotor.json_schema.valTypes.Api._
import org.junit.Assert._
import org.junit.Test
import play.api.libs.json._

case class Person(name: String, age: Int)

case class Title(value: String)

object PersonDef extends iSchemaDefMixin {
  val schemaName = "person"
  val schema = objVal(prop("name", strVal()), prop("age", numVal()))()
  /**
   * Only definitions with registerDef true enter the context, which is why TeamDef's own context
   * holds person but not team.
   */
  override val registerDef = true
}

object TeamDef extends iSchemaDefMixin {
  val schemaName = "team"
  /**
   * Both reference forms are used: PersonDef.refVal, and the name "PERSON", which resolves to
   * person despite the case.
   */
  val schema = objVal(prop("lead", PersonDef.refVal), prop("members", arrVal(Api.refVal("PERSON"))))()
  override def deps = List(PersonDef)
}

object OtherPersonDef extends iSchemaDefMixin {
  /**
   * The name Person clashes with PersonDef's person whenever both are dependencies of one
   * definition.
   */
  val schemaName = "Person"
  val schema = strVal()
  override val registerDef = true
}

object TitleDef extends iSchemaDefMixin {
  val schemaName = "title"
  val schema = strVal()
}

class SchemaDefMixinTest {

  def js(s: String): JsValue = Json.parse(s)

  @Test def parsesByRegisteredDefinitions(): Unit = {
    assertEquals(Right(ParseContext(List(SchemaDef("person", PersonDef.schema)))), TeamDef.getParseContext)
    assertEquals(Right(js("""{"lead": {"name": "Ann", "age": 30}, "members": [{"name": "Bob", "age": 7}]}""")),
      TeamDef.parse(js("""{"lead": {"name": "Ann", "age": "30"}, "members": [{"name": "Bob", "age": 7.5}]}""")))
    // The nested lead lacks age, so the whole parse fails.
    assertTrue(TeamDef.parse(js("""{"lead": {"name": "Ann"}, "members": []}""")).isLeft)
  }

  @Test def conflictingDefinitionIsAnError(): Unit = {
    val both = new iSchemaDefMixin {
      val schemaName = "both"
      val schema = anyVal()
      override def deps = List(PersonDef, OtherPersonDef)
    }
    val err = both.getParseContext.left.get
    // The error names the clashing schema and shows the incoming definition under newSchema, here
    // OtherPersonDef's str.
    assertEquals(JsString("str"), (err \ "Schema 'Person' is already defined" \ "newSchema").get)
    // Parse needs the context, so the conflict makes it fail as well.
    assertTrue(both.parse(JsNull).isLeft)
  }

  @Test def formatsReadOnlyWhatTheSchemaParsed(): Unit = {
    val format = PersonDef.getJsonFormat(Json.format[Person])
    assertEquals(JsSuccess(Person("Ann", 30)), js("""{"name": " Ann ", "age": "30.2"}""").validate(format))
    // The key x fails the object schema before Json.format ever sees the value.
    assertTrue(js("""{"name": "Ann", "age": 30, "x": 1}""").validate(format).isError)
    assertEquals(js("""{"name": "Ann", "age": 30}"""), Json.toJson(Person("Ann", 30))(format))

    // getReadsWithSchema gives reads only, with the same schema-first parsing.
    assertEquals(JsSuccess(Person("Ann", 3)), js("""{"name": "Ann", "age": "3"}""").validate(PersonDef.getReadsWithSchema(Json.reads[Person])))

    // A scalar schema has no object format, so the format is built from a constructor and an
    // extractor.
    val titleFormat = TitleDef.getJsonFormat[Title, String](Title.apply, _.value)
    assertEquals(JsSuccess(Title("Tea")), JsString(" Tea ").validate(titleFormat))
    assertTrue(JsBoolean(true).validate(titleFormat).isError)
    assertEquals(JsString("Tea"), Json.toJson(Title("Tea"))(titleFormat))
  }
}
