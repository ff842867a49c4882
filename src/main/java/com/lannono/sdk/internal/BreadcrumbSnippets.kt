package com.lannono.sdk.internal

import java.util.concurrent.CopyOnWriteArrayList
import km.c_2

/**
 * Iterating the list sees a snapshot, so other threads may add snippets meanwhile.
 */
data class BreadcrumbSnippets(
    @JvmField @field:c_2("al")
    val listOfSnippets: CopyOnWriteArrayList<BreadcrumbSnippet>
)
