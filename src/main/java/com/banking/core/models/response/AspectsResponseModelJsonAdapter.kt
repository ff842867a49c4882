/*
 * Converts AspectsResponseModel to and from JSON. Its single aspects property is a required,
 * non-null list of AspectModel handled by a nested Moshi list adapter. Reading skips unknown names
 * and fails if the list is null or absent; writing emits the list under the same name.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util as AdapterUtil
import java.util.Collections as SetUtil

class AspectsResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<AspectsResponseModel>() {
     private val options: JsonReader.Options = JsonReader.Options.of("aspects")

     private val listOfAspectModelAdapter: JsonAdapter<List<AspectsResponseModel.AspectModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, AspectsResponseModel.AspectModel::class.java), SetUtil.emptySet(), "aspects")

    /**
     * 42 is the exact result length: 21 for the prefix, 20 for the model name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AspectsResponseModel").append(')')
    }

    /**
     * Only one name is recognized, so selectName yields 0 for "aspects" and -1 for anything else;
     * a repeated "aspects" keeps the last list read.
     */
    override fun fromJson(reader: JsonReader): AspectsResponseModel {
        reader.beginObject()
        var localParameterValue0: List<AspectsResponseModel.AspectModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val itValue0 = listOfAspectModelAdapter.fromJson(reader)
                    // A present but null list throws unexpectedNull, naming the property, the JSON
                    // name and the reader path.
                    if (itValue0 == null) {
                        throw AdapterUtil.unexpectedNull("aspects", "aspects",
                            reader)
                    }
                    localParameterValue0 = itValue0
                }
            }
        }
        reader.endObject()
        // The property has no default, so an object without "aspects" throws missingProperty, and
        // only after the whole object has been consumed.
        return if (localParameterValue0 == null) {
        throw AdapterUtil.missingProperty("aspects", "aspects", reader)
        } else {
            AspectsResponseModel(localParameterValue0)
        }
    }

    /**
     * A null model cannot be written here; callers that need null output wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: AspectsResponseModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("aspects")
        listOfAspectModelAdapter.toJson(writer, value.aspects)
        writer.endObject()
    }
}
