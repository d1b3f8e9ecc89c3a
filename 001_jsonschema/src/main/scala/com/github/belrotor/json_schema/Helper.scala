/*
 * Gathers helpers from the play_json, typeconfig and snippets libraries under one Helper
 * namespace, each an object extending a library trait, so code here imports them as Helper.X._.
 */
package com.github.belrotor.json_schema

import com.github.belrotor.{play_json, snippets, typeconfig}

import play.api.libs.json.Writes

object Helper {

  object Try extends play_json.helper.TryHelper

  object Validate extends play_json.helper.ValidateHelper

  object Yaml extends play_json.helper.YamlHelper

  object TypeConfig extends typeconfig.helper.ConfigHelper

  object EitherList extends play_json.helper.EitherListHelper

  object File extends snippets.FileHelper

  object Text {
    object Pretty extends snippets.text.PrettyHelper
  }

  object Reads {
    object OneArg extends play_json.reads.OneArgReads
  }

  object Implicits {

    /**
     * This conversion applies only where a Writes for the Left type is in implicit scope.
     */
    implicit class EitherWrapper[L, R](e: Either[L, R])(implicit writesLeft: Writes[L])
      extends play_json.wrapper.EitherWrapper(e)

    implicit class StringWrapper(s: String) extends play_json.wrapper.StringWrapper(s)

    implicit class iSchemaWrapper(schema: types.iSchema) extends wrapper.SchemaWrapper(schema)
  }

}
