/*
 * Wraps a thread-safe list of BreadcrumbSnippet under the short JSON key al.
 */
package com.lannono.sdk.internal

import java.util.concurrent.CopyOnWriteArrayList
import com.google.gson.annotations.SerializedName

data class BreadcrumbSnippets(
    @JvmField @field:SerializedName("al")
    val listOfSnippets: CopyOnWriteArrayList<BreadcrumbSnippet>
)
