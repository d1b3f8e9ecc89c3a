package example

import com.github.belrotor.json_schema.types.Api._
import play.api.libs.json.Json

/**
 * Parses a few items by the group shop.yml that the service reads from the folder in
 * application.conf.
 */
object Example extends App {
  val item = refVal("shop", "item")

  Seq(
    Json.obj("title" -> " Tea ", "price" -> "2.345", "tags" -> "green,loose"),
    Json.obj("title" -> "Cup", "price" -> 3),
    Json.obj("title" -> "Pot", "price" -> "cheap", "colour" -> "red")
  ).foreach { value =>
    println(s"$value -> ${item.parse(value).fold(err => s"error $err", Json.stringify)}")
  }
}
