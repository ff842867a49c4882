/*
 * Maps a touch point to a dot in the pattern grid. If the dot is not yet in the view's current
 * pattern, it is appended, along with any dot jumped over by a two-step straight or diagonal move.
 * Each added dot is marked selected, animated and followed by a progress notification, and one
 * haptic pulse follows the touched dot. Returns the touched dot, or null when the touch misses
 * every hit area or lands on a dot already used.
 */
package com.lannono.sdk.internal

import android.view.HapticFeedbackConstants
import com.lannono.sdk.authentication.ui.pattern.PatternView
import kotlin.math.abs

class PatternDotDetector(@JvmField val patternView: PatternView) {

  companion object

  fun selectDotAt(x: Float, y: Float): PatternDot? {
    var row = -1
    var col = -1

    run {

      val currentHeight = patternView.currentHeight
      // Only the middle 60% of each cell is a hit area. With height 100 and top padding 10, the
      // margin is 30, so row 0 spans 30..90 and row 1 spans 130..190; a touch at y 100 hits
      // nothing.
      val heightPerDot = currentHeight * 0.6f
      val topMargin = patternView.getPaddingTop() + (currentHeight - heightPerDot) / 2f
      for (i in 0 until patternView.gridDimension) {
        val dotYMin = topMargin + i * currentHeight
        val dotYMax = dotYMin + heightPerDot
        if (y in dotYMin..dotYMax) {
          row = i
          break
        }
      }
    }
    val helper : PatternDot?
    if (row >= 0) {

      val currentWidth = patternView.currentWidth
      val widthPerDot = currentWidth * 0.6f
      val leftMargin = patternView.getPaddingLeft() + (currentWidth - widthPerDot)
      for (i in 0 until patternView.gridDimension) {
        val dotXMin = leftMargin + i * currentWidth
        val dotXMax = dotXMin + widthPerDot
        if (x in dotXMin..dotXMax) {
          col = i
          break
        }
      }

      helper = if (col >= 0 ){
        val tmpTmp = PatternDot.of(row, col)
        // A dot already in the pattern yields null, so each dot can be added only once.
        if (!patternView.currentPattern.contains(tmpTmp)){
          tmpTmp
        }else{
          null
        }
      }else{
        null
      }
    } else{
      helper = null
    }
    if (helper != null) {
      var firstMissedDot : PatternDot? = null
      if (patternView.currentPattern.isNotEmpty()) {
        val previousDot = patternView.currentPattern.last()
        val dotDiffX = helper.row - previousDot.row
        val dotDiffY = helper.column - previousDot.column
        var missedRow = previousDot.row
        var missedCol = previousDot.column
        // For previous (0,0) and new (2,2), both diffs are 2, so (1,1) is filled in. For new
        // (2,1), neither branch runs and the missed dot equals the previous dot.
        if (abs(dotDiffX) == 2 && abs(dotDiffY) != 1) {
          missedRow += if (dotDiffX > 0) 1 else -1
        }
        if (abs(dotDiffY) == 2 && abs(dotDiffX) != 1) {
          missedCol += if (dotDiffY > 0) 1 else -1
        }
        firstMissedDot =  PatternDot.of(missedRow,missedCol)
      }
      // When no dot was skipped, firstMissedDot is the previous dot, which the pattern already
      // contains, so nothing extra is added.
      if (firstMissedDot != null) {
        if (!patternView.currentPattern.contains(firstMissedDot)) {
          firstMissedDot.isSelected = true
          patternView.addToCurrentPattern(firstMissedDot)
          patternView.startDotSelectedAnimation(firstMissedDot)
          patternView.notifyPatternProgress()
        }
      }
      helper.isSelected= true
      patternView.addToCurrentPattern(helper)
      patternView.startDotSelectedAnimation(helper)
      patternView.notifyPatternProgress()
      patternView.performHapticFeedback(
        HapticFeedbackConstants.VIRTUAL_KEY,
        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING + HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
      )
    }
    return helper

  }
}
