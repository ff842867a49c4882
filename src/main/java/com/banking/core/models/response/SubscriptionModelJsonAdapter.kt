/*
 * Maps the JSON form of one subscription to SubscriptionModel and back. createdDateTime,
 * updateDateTime, fulfillment and the two lists may be absent or null. eventTypeId, fiCustomerId,
 * fiId, id and status must be present and non-null. fromJson collects values into locals while
 * reading keys in any order, and checks the required ones only after endObject. toJson writes all
 * ten names in a fixed order.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SubscriptionModelJsonAdapter(moshi: Moshi) : JsonAdapter<SubscriptionModel>() {
  /**
   * The indices 0 to 9 follow this list, and the when branches in fromJson depend on that order,
   * so a name inserted here shifts their numbers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("createdDateTime",
      "eventTypeId", "fiCustomerId", "fiId", "fulfillment", "id", "status", "subscriptionActions",
      "subscriptionEventConditions", "updateDateTime")

  /**
   * Both string adapters are requested for String. Only the null checks applied to their results
   * in fromJson differ.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdDateTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventTypeId")

  private val nullableFulfillmentAdapter: JsonAdapter<SubscriptionModel.Fulfillment?> =
      moshi.adapter(SubscriptionModel.Fulfillment::class.java, emptySet(), "fulfillment")

  private val nullableListOfSubscriptionActionAdapter:
      JsonAdapter<List<SubscriptionModel.SubscriptionAction>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SubscriptionModel.SubscriptionAction::class.java), emptySet(), "subscriptionActions")

  private val nullableListOfSubscriptionEventConditionAdapter:
      JsonAdapter<List<SubscriptionModel.SubscriptionEventCondition>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      SubscriptionModel.SubscriptionEventCondition::class.java), emptySet(),
      "subscriptionEventConditions")

  override fun fromJson(reader: JsonReader): SubscriptionModel {
    // Each local starts as null. After the loop, null means the key never appeared or, for a
    // nullable field, arrived as JSON null.
    var createdDateTime: String? = null
    var eventTypeId: String? = null
    var fiCustomerId: String? = null
    var fiId: String? = null
    var fulfillment: SubscriptionModel.Fulfillment? = null
    var id: String? = null
    var status: String? = null
    var subscriptionActions: List<SubscriptionModel.SubscriptionAction>? = null
    var subscriptionEventConditions: List<SubscriptionModel.SubscriptionEventCondition>? = null
    var updateDateTime: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> createdDateTime = nullableStringAdapter.fromJson(reader)
        // For a required string, an explicit JSON null throws unexpectedNull right away, while a
        // missing key is caught later by missingProperty.
        1 -> eventTypeId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("eventTypeId", "eventTypeId", reader)
        2 -> fiCustomerId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fiCustomerId", "fiCustomerId", reader)
        3 -> fiId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("fiId", "fiId", reader)
        4 -> fulfillment = nullableFulfillmentAdapter.fromJson(reader)
        5 -> id = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("id", "id", reader)
        6 -> status = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("status", "status", reader)
        // Whole lists are delegated; parsing of each element is left to the adapter Moshi supplies
        // for the element type.
        7 -> subscriptionActions = nullableListOfSubscriptionActionAdapter.fromJson(reader)
        8 -> subscriptionEventConditions =
            nullableListOfSubscriptionEventConditionAdapter.fromJson(reader)
        9 -> updateDateTime = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, so any key order is accepted. For example, status
    // first and id last parses the same as the reverse.
    return SubscriptionModel(
        createdDateTime = createdDateTime,
        eventTypeId = eventTypeId ?: throw Util.missingProperty("eventTypeId", "eventTypeId", reader),
        fiCustomerId = fiCustomerId ?: throw Util.missingProperty("fiCustomerId", "fiCustomerId", reader),
        fiId = fiId ?: throw Util.missingProperty("fiId", "fiId", reader),
        fulfillment = fulfillment,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader),
        subscriptionActions = subscriptionActions,
        subscriptionEventConditions = subscriptionEventConditions,
        updateDateTime = updateDateTime
    )
  }

  /**
   * Null fields are passed to their adapters as null. Whether those names then appear in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: SubscriptionModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("createdDateTime")
    nullableStringAdapter.toJson(writer, value_.createdDateTime)
    writer.name("eventTypeId")
    stringAdapter.toJson(writer, value_.eventTypeId)
    writer.name("fiCustomerId")
    stringAdapter.toJson(writer, value_.fiCustomerId)
    writer.name("fiId")
    stringAdapter.toJson(writer, value_.fiId)
    writer.name("fulfillment")
    nullableFulfillmentAdapter.toJson(writer, value_.fulfillment)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("subscriptionActions")
    nullableListOfSubscriptionActionAdapter.toJson(writer, value_.subscriptionActions)
    writer.name("subscriptionEventConditions")
    nullableListOfSubscriptionEventConditionAdapter.toJson(writer,
        value_.subscriptionEventConditions)
    writer.name("updateDateTime")
    nullableStringAdapter.toJson(writer, value_.updateDateTime)
    writer.endObject()
  }

  /**
   * The capacity of 39 is 21 prefix characters, 17 for SubscriptionModel, and one parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SubscriptionModel").append(')')
    }
}
