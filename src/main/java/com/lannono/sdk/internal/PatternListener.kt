package com.lannono.sdk.internal

/** Told by the pattern view how the drawing goes. */
interface PatternListener {
    fun onProgress(pattern: List<PatternDot>)
    fun onComplete(pattern: List<PatternDot>)
    fun onCleared()
}
