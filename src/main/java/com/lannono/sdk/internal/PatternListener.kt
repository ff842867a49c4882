package com.lannono.sdk.internal

/**
 * Told by the pattern view how the drawing goes. The pattern screen takes the cells as
 * [PatternPoint]s: a new cell and a finished pattern reach [onPatternCellAdded] and
 * [onPatternComplete].
 */
interface PatternListener {
    fun onProgress(pattern: List<PatternDot>) = onPatternCellAdded(pattern)
    fun onComplete(pattern: List<PatternDot>) = onPatternComplete(pattern)
    fun onCleared() {}
    fun onPatternCellAdded(challenges: List<PatternPoint>)
    fun onPatternComplete(challenges: List<PatternPoint>)
}
