// Stand-in for the maker's library snippets, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.snippets

import org.slf4j.{Logger, LoggerFactory}

trait iLog {
  lazy val log: Logger = LoggerFactory.getLogger(getClass)
}
