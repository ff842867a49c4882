/*
 * Converts CheckImageResponseModel to and from JSON. It holds one required checkImageResponse
 * object, which a nested Moshi adapter for CheckImageResponse reads and writes. Unknown names are
 * skipped, while a null or missing value fails the read.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as AdapterUtil
import java.util.Collections as SetUtil

class CheckImageResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<CheckImageResponseModel>() {
     private val options: JsonReader.Options = JsonReader.Options.of("checkImageResponse")

     private val checkImageResponseAdapter: JsonAdapter<CheckImageResponseModel.CheckImageResponse> = moshi.adapter(CheckImageResponseModel.CheckImageResponse::class.java, SetUtil.emptySet(), "checkImageResponse")

    /**
     * 45 is the exact result length: 21 for the prefix, 23 for the model name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("CheckImageResponseModel").append(')')
    }

    /**
     * selectName returns 0 only for "checkImageResponse"; any other name is skipped together with
     * its value, and a repeated key keeps the last object read.
     */
    override fun fromJson(reader: JsonReader): CheckImageResponseModel {
        reader.beginObject()
        var localParameterValue0: CheckImageResponseModel.CheckImageResponse? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val itValue0 = checkImageResponseAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here rather than stored, keeping the local
                    // non-null whenever it is set.
                    if (itValue0 == null) {
                        throw AdapterUtil.unexpectedNull("checkImageResponse",
                            "checkImageResponse", reader)
                    }
                    localParameterValue0 = itValue0
                }
            }
        }
        reader.endObject()
        // A null local after endObject can only mean the key never appeared, which throws
        // missingProperty because the property has no default.
        return if (localParameterValue0 == null) {
        throw AdapterUtil.missingProperty("checkImageResponse", "checkImageResponse", reader)
        } else {
            CheckImageResponseModel(localParameterValue0)
        }
    }

    /**
     * The nested object is written under the same single name fromJson reads, and a null model
     * throws instead of producing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CheckImageResponseModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checkImageResponse")
        checkImageResponseAdapter.toJson(writer, value.checkImageResponse)
        writer.endObject()
    }
}
