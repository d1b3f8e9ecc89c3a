package example

import com.github.belrotor.json_schema.definitions.ParseContext
import com.github.belrotor.json_schema.valTypes.Api._
import com.github.belrotor.json_schema.valTypes.iValType
import play.api.libs.json.Json

/**
 * Parses a few orders, a raw query string value, and reads a value type from its JSON form.
 */
object Example extends App {
  implicit val context: ParseContext = ParseContext()

  val order = objVal(prop("id", numVal()), prop("day", dateVal()), prop("paid", boolVal()))()

  Seq(
    Json.obj("id" -> "12", "day" -> "2024-05-01", "paid" -> "yes"),
    Json.obj("id" -> "twelve", "day" -> "2024-05-01")
  ).foreach { value =>
    println(s"$value -> ${order.parse(value).fold(err => s"error $err", Json.stringify)}")
  }

  println(s"ids=1,2,3 -> ${arrVal(numVal()).parseStr("1,2,3")}")

  val json = Json.parse("""{"arr": {"valType": {"number": {"size": "float"}}}}""")
  println(s"$json -> ${json.validate[iValType]}")
}
