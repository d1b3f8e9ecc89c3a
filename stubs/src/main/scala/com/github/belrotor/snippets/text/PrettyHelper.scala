// Stand-in for the maker's library snippets, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.snippets.text

trait PrettyHelper {
  /**
   * Drops white space, separators and invisible characters (control, zero-width, BOM) at both ends.
   */
  def trimBad(s: String): String = s.replaceAll("^[\\s\\p{Z}\\p{C}]+|[\\s\\p{Z}\\p{C}]+$", "")
}
