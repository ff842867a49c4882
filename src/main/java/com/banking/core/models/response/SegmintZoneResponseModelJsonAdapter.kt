/*
 * Converts a JSON object holding an offers array into a SegmintZoneResponseModel and back, handing
 * the array to a list adapter taken from the given Moshi instance. Reading scans the names once,
 * keeps only offers, and builds the model after endObject.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SegmintZoneResponseModelJsonAdapter(moshi: Moshi) :
  JsonAdapter<SegmintZoneResponseModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("offers")

  private val listOfSegmintOfferModelAdapter: JsonAdapter<List<SegmintZoneResponseModel.SegmintOfferModel>>
      = moshi.adapter(Types.newParameterizedType(List::class.java, 
      SegmintZoneResponseModel.SegmintOfferModel::class.java), emptySet(), "offers")

  override fun fromJson(reader: JsonReader): SegmintZoneResponseModel {
    var offers: List<SegmintZoneResponseModel.SegmintOfferModel>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for offers fails at once. If offers appears twice, the later value replaces
        // the earlier one.
        0 -> offers = listOfSegmintOfferModelAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("offers", "offers", reader)
        else -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing offers key is reported only here, after the whole object has been consumed.
    return SegmintZoneResponseModel(
        offers = offers ?: throw Util.missingProperty("offers", "offers", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SegmintZoneResponseModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("offers")
    listOfSegmintOfferModelAdapter.toJson(writer, value_.offers)
    writer.endObject()
  }

  /**
   * The capacity of 46 is 21 characters of GeneratedJsonAdapter(, plus 24 for the model name, plus
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SegmintZoneResponseModel").append(')')
    }
}
