package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.pattern.PatternView

/** Hit-tests the touches of a pattern view and selects the dots they pass. */
class PatternTouchHandler(@JvmField val patternView: PatternView) {
    private val detector = PatternDotDetector(patternView)

    fun findHitDot(x: Float, y: Float): PatternDot? = detector.selectDotAt(x, y)
}
