/*
 * Compresses a string's UTF-8 bytes with Deflater at best compression, appends '*' and the
 * original byte length, and returns the Base64 encoding of the result.
 */
package com.lannono.sdk.internal

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.util.zip.Deflater

internal class DeflateBase64Encoder : StringEncoder {

    override fun encode(input: String): String {
        try {
            val compressedStringBuilder = StringBuilder()
            val inputBytes = input.toByteArray(StandardCharsets.UTF_8)
            val compressor = Deflater(Deflater.BEST_COMPRESSION)
            compressor.setInput(inputBytes)
            compressor.finish()
            // The buffer holds at most inputBytes.size bytes, so deflate output is drained in
            // chunks of that size.
            val compressedData = ByteArray(inputBytes.size)
            while (!compressor.finished()) {
                val compressedLength = compressor.deflate(compressedData)
                if (compressedLength == 0) break
                // ISO-8859-1 maps each byte to one char, but the later UTF-8 conversion turns each
                // char at or above 0x80 into two bytes.
                compressedStringBuilder.append(String(compressedData, 0, compressedLength, StandardCharsets.ISO_8859_1))
            }
            compressor.end()
            // For example, "hello" is 5 UTF-8 bytes, so the text ends in *5 before encoding.
            compressedStringBuilder.append('*')
            compressedStringBuilder.append(inputBytes.size)
            // Base64.DEFAULT wraps the output into lines of 76 characters and ends it with a
            // newline.
            return Base64.encodeToString(
                compressedStringBuilder.toString()
                    .toByteArray(StandardCharsets.UTF_8), Base64.DEFAULT
            )
        } catch (e: Exception) {
            return e.toString()
        }
    }
}
