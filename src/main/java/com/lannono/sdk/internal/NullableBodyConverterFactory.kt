/*
 * Wraps whichever Retrofit converter comes next in the chain, so that a body declaring zero length
 * converts to null instead of being handed on.
 */
package com.lannono.sdk.internal

import java.io.IOException
import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/** Returns null for empty response bodies instead of passing them to the next converter. */
internal class NullableBodyConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        // nextResponseBodyConverter skips this factory and returns the next converter able to
        // handle the type. It is looked up when Retrofit asks for a converter, not on every
        // response.
        val delegate = retrofit.nextResponseBodyConverter<Any?>(this, type, annotations)
        return object : Converter<ResponseBody, Any?> {

            override fun convert(value: ResponseBody): Any? {
                return convertOrNull(delegate, value)
            }
        }
    }

    @Throws(IOException::class)
    private fun convertOrNull(converter: Converter<ResponseBody, *>, value: ResponseBody): Any? {
        // contentLength() is -1 when the length is unknown, so only an explicit zero
        // short-circuits; bodies of unknown length still reach the delegate.
        if (value.contentLength() == 0L) {
            return null
        }
        return converter.convert(value)
    }
}
