// Stand-in for the maker's library snippets, which can't be had: only the members that the
// json_schema parts call.
package com.github.belrotor.snippets.helper

object TextHelper extends com.github.belrotor.snippets.text.PrettyHelper
