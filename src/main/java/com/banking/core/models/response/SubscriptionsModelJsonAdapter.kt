/*
 * Maps the JSON wrapper holding a subscriptions array and a success flag to SubscriptionsModel and
 * back. Array elements go to whichever SubscriptionModel adapter Moshi resolves. subscriptions may
 * be absent or null, but success must be present and non-null.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubscriptionsModelJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionsModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("subscriptions", "success")

  private val nullableListOfSubscriptionModelAdapter: JsonAdapter<List<SubscriptionModel>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SubscriptionModel::class.java), emptySet(), "subscriptions")

  /**
   * Requested for the primitive boolean type, matching the non-null success field.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "success")

  override fun fromJson(reader: JsonReader): SubscriptionsModel {
    var subscriptions: List<SubscriptionModel>? = null
    var success: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null or missing subscriptions array stays null rather than becoming an empty list.
        0 -> subscriptions = nullableListOfSubscriptionModelAdapter.fromJson(reader)
        1 -> success = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("success", "success", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"success":true} yields subscriptions = null and success = true, while
    // {"subscriptions":[]} alone throws missingProperty for success.
    return SubscriptionsModel(
        subscriptions = subscriptions,
        success = success ?: throw Util.missingProperty("success", "success", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SubscriptionsModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subscriptions")
    nullableListOfSubscriptionModelAdapter.toJson(writer, value_.subscriptions)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.endObject()
  }

  /**
   * The capacity of 40 is 21 prefix characters, plus 18 for SubscriptionsModel, plus 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SubscriptionsModel").append(')')
    }
}
