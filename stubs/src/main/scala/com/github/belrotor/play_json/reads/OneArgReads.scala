// Stand-in for the maker's library play_json, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.play_json.reads

import play.api.libs.json.{Reads, Writes}

/**
 * A type held as one value A: read and written as A's JSON.
 */
trait OneArgReads {
  def oneArgReads[C, A](apply: A => C)(implicit reads: Reads[A]): Reads[C] = reads.map(apply)

  def oneArgWrites[C, A](unapply: C => A)(implicit writes: Writes[A]): Writes[C] = writes.contramap(unapply)
}
