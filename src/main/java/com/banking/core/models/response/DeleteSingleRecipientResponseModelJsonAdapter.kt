/*
 * Converts DeleteSingleRecipientResponseModel to and from JSON. The model carries one required,
 * non-null responseId string, read and written through a nested Moshi String adapter. Other names
 * are skipped on read, and a null or absent responseId fails it.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as AdapterUtil
import java.util.Collections as SetUtil

class DeleteSingleRecipientResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<DeleteSingleRecipientResponseModel>() {
     private val options: JsonReader.Options = JsonReader.Options.of("responseId")

     private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, SetUtil.emptySet(), "responseId")

    /**
     * 56 is the exact result length: 21 for the prefix, 34 for the model name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("DeleteSingleRecipientResponseModel").append(')')
    }

    /**
     * Only "responseId" maps to index 0; a repeated key overwrites the earlier string, and unknown
     * keys are skipped.
     */
    override fun fromJson(reader: JsonReader): DeleteSingleRecipientResponseModel {
        reader.beginObject()
        var localParameterValue0: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val itValue0 = stringAdapter.fromJson(reader)
                    // A JSON null for responseId throws unexpectedNull with the reader path, so
                    // the model never receives a null string.
                    if (itValue0 == null) {
                        throw AdapterUtil.unexpectedNull("responseId",
                            "responseId", reader)
                    }
                    localParameterValue0 = itValue0
                }
            }
        }
        reader.endObject()
        // Absence is detected only after the object closes, and it throws missingProperty since
        // responseId has no default.
        return if (localParameterValue0 == null) {
        throw AdapterUtil.missingProperty("responseId", "responseId", reader)
        } else {
            DeleteSingleRecipientResponseModel(localParameterValue0)
        }
    }

    /**
     * Writes the single responseId field; a null model is refused, and nullSafe() is needed for
     * nullable use.
     */
    override fun toJson(writer: JsonWriter, value: DeleteSingleRecipientResponseModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("responseId")
        stringAdapter.toJson(writer, value.responseId)
        writer.endObject()
    }
}
