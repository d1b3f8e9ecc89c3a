/*
 * Declares the contract for looking up a schema definition by path, and a companion object that
 * lists the provider companions that implement it.
 */
package com.github.belrotor.json_schema.providers

import com.github.belrotor.json_generic.{iGeneric, iGenericCase}
import com.github.belrotor.json_schema.definitions.SchemaDef
import com.github.belrotor.json_schema.types.SchemaPath
import play.api.libs.json.JsValue

trait iSchemaProvider extends iGenericCase {

  /**
   * The result is either a raw JsValue on the Left or a SchemaDef on the Right.
   */
  def getSchema(schemaPath: SchemaPath): Either[JsValue, SchemaDef]

}

object iSchemaProvider extends iGeneric[iSchemaProvider] {

  /**
   * The registered provider companions; SchemaProviderFromDir is the only one listed.
   */
  val all = Stream(SchemaProviderFromDir)

}
