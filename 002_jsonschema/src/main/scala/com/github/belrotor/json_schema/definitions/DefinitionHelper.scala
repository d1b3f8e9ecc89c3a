/*
 * Flattens a schema and its dependencies, depth first, into one list of definitions, sharing a
 * single mutable buffer across the recursion so each name is kept once, ignoring case. Reusing a
 * name with different schema content records an error, which is returned as Left.
 */
package com.github.belrotor.json_schema.definitions

import play.api.libs.json._

import scala.collection.mutable.ListBuffer
import scala.util.control.Breaks._

object DefinitionHelper {

  def getFlatDefinitions(sg: iSchemaDefMixin,
                         defined: ListBuffer[SchemaDef] = ListBuffer[SchemaDef]()): Either[JsValue, List[SchemaDef]] = {

    var error: Option[JsValue] = None

    def addSchemaDef(schemaDef: SchemaDef): Boolean = {
      defined.find(_.name.equalsIgnoreCase(schemaDef.name)) match {
        case Some(s) =>
          if (s.schema != schemaDef.schema) {
            error = Some(Json.obj(
              "Schema '%s' is already defined".format(sg.schemaName) -> Json.obj(
                "currentSchema" -> s.schema,
                "newSchema" -> schemaDef.schema
              )))
          }
          // A duplicate name returns false even when the content matches, so the caller skips
          // re-walking that schema's dependencies.
          false
        case _ =>
          defined += schemaDef
          true
      }
    }

    // Stops at the first dependency that fails to resolve
    def addDeps() {
      breakable {
        sg.deps.foreach {
          dep =>
            // The recursive call fills the same buffer, so re-adding its result finds every entry
            // already present.
            getFlatDefinitions(dep, defined).fold(
              err => {
                error = Some(err); break
              },
              res => res.foreach {
                addSchemaDef
              }
            )
        }
      }
    }

    if (sg.registerDef) {
      val addDefRes = addSchemaDef(sg.getSchemaDef)
      if (addDefRes) addDeps()
    } else addDeps()

    if (error.isDefined) Left(error.get) else
      Right(defined.toList)

  }

}
