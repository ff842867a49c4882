package com.lannono.sdk.internal

/** A breadcrumb entry: its time, a diagnostic code and optional information. */
data class BreadcrumbSnippet
(
    private val time: String,
     private val diagnosticCode: Int,
      private val informationSnippet: String?
)
