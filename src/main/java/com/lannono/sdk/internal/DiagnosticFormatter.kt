package com.lannono.sdk.internal

import java.util.Date

/** Lays out a diagnostic export for sharing: a line with the time it was made, then the text. */
class DiagnosticFormatter private constructor() {

    fun format(text: String): String = "Exported ${Date()}\n$text"

    companion object {
        @JvmStatic
        fun createDefault() = DiagnosticFormatter()
    }
}
