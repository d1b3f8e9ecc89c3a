/*
 * Names a value so that a builder can be chosen by it.
 */
package com.github.belrotor.json_schema.task

trait iNamed { def name: String }
