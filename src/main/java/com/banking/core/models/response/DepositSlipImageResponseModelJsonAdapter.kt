/*
 * Converts DepositSlipImageResponseModel to and from JSON. Its one required property,
 * depositSlipImageResponse, travels under the JSON name "checkImageResponse" in both directions. A
 * nested Moshi adapter handles the DepositSlipImageResponse object. Unknown names are skipped, and
 * a null or missing value fails the read.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util as AdapterUtil
import java.util.Collections as SetUtil

class DepositSlipImageResponseModelJsonAdapter(moshi: Moshi) : JsonAdapter<DepositSlipImageResponseModel>() {
     /**
      * The JSON name differs from the property name; errors below report both, with the property
      * name first and "checkImageResponse" second.
      */
     private val options: JsonReader.Options = JsonReader.Options.of("checkImageResponse")

     private val depositSlipImageResponseAdapter: JsonAdapter<DepositSlipImageResponseModel.DepositSlipImageResponse> = moshi.adapter(DepositSlipImageResponseModel.DepositSlipImageResponse::class.java, SetUtil.emptySet(), "depositSlipImageResponse")

    /**
     * 51 is the exact result length: 21 for the prefix, 29 for the model name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("DepositSlipImageResponseModel").append(')')
    }

    /**
     * Index 0 means the key "checkImageResponse"; its value is read as a DepositSlipImageResponse,
     * and a repeated key keeps the last object.
     */
    override fun fromJson(reader: JsonReader): DepositSlipImageResponseModel {
        reader.beginObject()
        var localParameterValue0: DepositSlipImageResponseModel.DepositSlipImageResponse? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val itValue0 = depositSlipImageResponseAdapter.fromJson(reader)
                    if (itValue0 == null) {
                        // A JSON null under "checkImageResponse" throws here, with the message
                        // naming depositSlipImageResponse as the property and giving the reader
                        // path.
                        throw AdapterUtil.unexpectedNull("depositSlipImageResponse", "checkImageResponse", reader)
                    }
                    localParameterValue0 = itValue0
                }
            }
        }
        reader.endObject()
        // Without the key the property has no value and no default, so missingProperty is thrown
        // after the whole object has been consumed.
        return if (localParameterValue0 == null) {
        throw AdapterUtil.missingProperty("depositSlipImageResponse", "checkImageResponse", reader)
        } else {
            DepositSlipImageResponseModel(localParameterValue0)
        }
    }

    /**
     * Writes depositSlipImageResponse back under "checkImageResponse", mirroring the read mapping
     * so a round trip keeps the same shape; a null model is refused.
     */
    override fun toJson(writer: JsonWriter, value: DepositSlipImageResponseModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checkImageResponse")
        depositSlipImageResponseAdapter.toJson(writer, value.depositSlipImageResponse)
        writer.endObject()
    }
}
