/*
 * Tests the Moshi adapter for AspectsResponseModel: reading skips unknown keys, writing gives back
 * only the aspects list, and a missing or null list fails with Moshi's JsonDataException and a
 * message naming the JSON path.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class AspectsResponseModelJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(AspectsResponseModel::class.java)

    @Test
    fun readsTheAspectsThroughTheKeptAdapter() {
        // The unknown "other" key is skipped, and the description stays an escaped JSON string.
        val model = adapter.fromJson("""{"other":1,"aspects":[{"description":"{\"loadType\":\"HTML\"}","sourceSnippet":"<p>Hi</p>"}]}""")!!

        assertEquals("<p>Hi</p>", model.aspects.single().sourceSnippet)
        // Writing back drops "other" and keeps the aspects exactly as they were read.
        assertEquals("""{"aspects":[{"description":"{\"loadType\":\"HTML\"}","sourceSnippet":"<p>Hi</p>"}]}""", adapter.toJson(model))
    }

    @Test
    fun aMissingOrNullListIsRejected() {
        assertEquals("Required value 'aspects' missing at $",
            assertThrows(JsonDataException::class.java) { adapter.fromJson("{}") }.message)
        assertEquals("Non-null value 'aspects' was null at $.aspects",
            assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"aspects":null}""") }.message)
    }
}
