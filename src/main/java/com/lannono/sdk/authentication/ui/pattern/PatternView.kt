/*
 * Draws a square grid of dots (three by three by default) and lets the user trace a pattern across
 * them by touch, reporting start, completion and clearing to a listener and as accessibility
 * announcements. onSizeChanged splits the square side into cell sizes, which getCenterXForColumn
 * and getCenterYForRow turn into dot centres. onDraw repaints the dots, the path through the
 * selected dots in currentPattern and a fading trailing segment to the finger. onTouchEvent uses a
 * PatternTouchHandler's findHitDot and reaches back into this view through its update and notify
 * methods. While a line-end animator runs, its interpolated point replaces the last dot's centre
 * as the end of the final path segment.
 */
package com.lannono.sdk.authentication.ui.pattern

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.lannono.sdk.R
import com.lannono.sdk.internal.EventLogger
import com.lannono.sdk.internal.LogEvent
import com.lannono.sdk.internal.PatternDot
import com.lannono.sdk.internal.PatternListener
import com.lannono.sdk.internal.PatternTouchHandler
import com.lannono.sdk.internal.ServiceLocator
import com.lannono.sdk.internal.SdkUtils

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class PatternView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val logger = ServiceLocator.getInstance().getLogger()
    /**
     * Ordered selected dots; drawPath joins them in list order, drawDots fills any dot found here,
     * and resetPattern empties the list.
     */
    val currentPattern = mutableListOf<PatternDot>()
    private val pathLine = Path()
    val gridDimension: Int = DEFAULT_PATTERN_GRID_DIMENSION
    private val dotOutsideCirclePaint = createDefaultPaint()
    private val dotMiddleCirclePaint = createDefaultPaint()
    private val dotInnerCirclePaint = createDefaultPaint()
    private val pathPaint = initializePaintConfiguration()

    /**
     * Size of one grid cell, not of the whole view; set in onSizeChanged and zero until the first
     * layout.
     */
    private var viewHeight = 0f
    private var viewWidth = 0f

    private val fastOutSlowInInterpolator = AnimationUtils
        .loadInterpolator(context, android.R.interpolator.fast_out_slow_in)

    private var lineAnimator: ValueAnimator? = null

    /**
     * Float.MIN_VALUE acts as a sentinel meaning no animated line end exists yet; it is the
     * smallest positive float, not the most negative, and drawPath checks for it explicitly.
     */
    private var lineEndX = Float.MIN_VALUE
    private var lineEndY = Float.MIN_VALUE
    private var patternInProgress = false
    private var patternListener: PatternListener? = null
    /**
     * Written by drawPath on every frame and read by onDraw right after, so the trailing segment
     * is drawn only when at least one dot is selected; calling drawPath first is what keeps it
     * current.
     */
    private var anyCircles = false

    private val patternTouchHandler = PatternTouchHandler(this)

    /**
     * Last finger position, -1 until the first touch; the trailing segment and the start of a
     * line-end animation use it.
     */
    private var inProgressX = -1f
    private var inProgressY = -1f
    private var patternViewMode = PatternViewMode.CORRECT

    init {
        isClickable = true
    }

    val currentWidth: Float
        get() = viewWidth

    val currentHeight: Float
        get() = viewHeight

    val isPatternInProgress: Boolean
        get() = patternInProgress

    /**
     * Only dots of a finished pattern (selected and not in progress) take the mode colour; while
     * drawing, and for unselected dots, the normal colour is used. Modes other than CORRECT and
     * WRONG yield 0, a fully transparent colour int.
     */
    private fun getCurrentColor(partOfPattern: Boolean): Int {
        return if (partOfPattern && !patternInProgress) {
            when (patternViewMode) {
                PatternViewMode.CORRECT -> ContextCompat.getColor(context, R.color.cs_pattern_dot_selected_state_color)
                PatternViewMode.WRONG -> ContextCompat.getColor(context, R.color.cs_pattern_dot_wrong_state_color)
                // No color is defined for the other modes
                else -> 0
            }
        } else {
            ContextCompat.getColor(context, R.color.cs_pattern_dot_normal_state_color)
        }
    }

    /**
     * The setter writes the same two fields as updateInProgressXY; the getter builds a new Pair on
     * each read.
     */
    var inProgressXY: Pair<Float, Float>
        get() = Pair(inProgressX, inProgressY)
        set(point) {
            inProgressX = point.first
            inProgressY = point.second
        }

    private fun createDefaultPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true

        return paint
    }

    /**
     * Painting order is background, dots, committed path, then trailing segment, so lines lie over
     * the dots. pathLine is one reused Path and is rewound before each segment. The trailing
     * segment runs from the last dot centre returned by drawPath to the finger, while a pattern is
     * in progress or in AUTO_DRAW mode.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        pathLine.rewind()
        canvas.drawColor(ContextCompat.getColor(context, R.color.cs_new_primary_color))
        drawDots(canvas, currentPattern)
        val pathMostLeftLastDot = drawPath(canvas, currentPattern)

        if (patternInProgress || patternViewMode == PatternViewMode.AUTO_DRAW) {
            if (anyCircles) {
                pathLine.rewind()
                pathLine.moveTo(pathMostLeftLastDot.first, pathMostLeftLastDot.second)
                pathLine.lineTo(inProgressX, inProgressY)
                pathPaint.alpha = calculateLastSegmentAlpha(
                    inProgressX, inProgressY, pathMostLeftLastDot.first, pathMostLeftLastDot.second
                )
                canvas.drawPath(pathLine, pathPaint)
            }
        }
    }

    private fun drawDots(
        canvas: Canvas,
        currentPattern: MutableList<PatternDot>
    ) {
        // This dimension is the outer-ring radius; drawCircleInCircle derives the two smaller
        // radii from it.
        val circleRadius = resources.getDimension(R.dimen.cs_path_dot_size)

        for (row in 0 until gridDimension) {
            // toInt drops the fraction of the y centre, while x keeps it; for a cell height of
            // 100.5 the row-0 centre 50.25 becomes 50.0, and OFFSET_Y adds nothing.
            val actualTop = getCenterYForRow(row).toInt() + OFFSET_Y
            for (column in 0 until gridDimension) {
                val (i, j) = getCenterXForColumn(column) to actualTop
                // Each of the grid's dots runs a linear search of the pattern, so a 3×3 grid costs
                // nine scans per frame.
                val alreadyInPattern = currentPattern.contains(
                    PatternDot.of(row, column)
                )
                drawCircle(canvas, i, j, circleRadius, alreadyInPattern)
            }
        }
    }

    private fun drawPath(
        canvas: Canvas,
        currentPattern: MutableList<PatternDot>
    ): Pair<Float, Float> {
        var lastStartX = 0f
        var lastStartY = 0f
        // With pathColorBlendRatio at 0 the blend returns the path colour unchanged; the colour is
        // reset on every frame.
        pathPaint.color = ColorUtils.blendARGB(
            ContextCompat.getColor(context, R.color.cs_pattern_path_color),
            ContextCompat.getColor(context, R.color.cs_pattern_dot_normal_state_color_background),
            pathColorBlendRatio
        )
        anyCircles = false
        currentPattern.forEach { pattern ->
            anyCircles = true
            val startX = getCenterXForColumn(pattern.column)
            val startY = getCenterYForRow(pattern.row)
            // indexOf finds the first equal entry, so the first dot gets no incoming segment, and
            // neither does a later dot that equals it.
            if (currentPattern.indexOf(pattern) != 0) {
                pathLine.rewind()
                pathLine.moveTo(lastStartX, lastStartY)
                val lastAnimateX = lineEndX
                val lastAnimateY = lineEndY
                // Only the last segment follows a running line-end animation; otherwise the
                // segment ends at the dot centre.
                if (lineAnimator != null && pattern == currentPattern.last() &&
                    lastAnimateX != Float.MIN_VALUE && lastAnimateY != Float.MIN_VALUE) {
                    pathLine.lineTo(lastAnimateX, lastAnimateY)
                } else {
                    pathLine.lineTo(startX, startY)
                }
                canvas.drawPath(pathLine, pathPaint)
            }
            val (sX, sY) = startX to startY

            lastStartX = sX
            lastStartY = sY
        }
        // Centre of the last dot, or (0, 0) for an empty pattern; onDraw ignores it in that case
        // because anyCircles stays false.
        return lastStartX to lastStartY
    }

    private fun drawCircle(
        canvas: Canvas,
        centerX: Float,
        centerY: Float,
        size: Float,
        actionFilled: Boolean
    ) {
        // A selected dot's outer ring is the mode colour blended 60% toward the callsign colour;
        // an unselected one uses the secondary colour.
        dotOutsideCirclePaint.color = if (actionFilled)
            ColorUtils.blendARGB(
                getCurrentColor(actionFilled),
                ContextCompat.getColor(context, R.color.cs_callsign),
                primaryCircleBlendRatio
            )
        else
            ContextCompat.getColor(context, R.color.cs_new_secondary_color)

        // Setting alpha after the colour replaces that colour's own alpha channel; with DOT_ALPHA
        // at 1 it follows the view's alpha, so 0.5 gives (0.5 × 255).toInt() = 127.
        dotOutsideCirclePaint.alpha =
            (this.alpha * DOT_ALPHA * 255).toInt()

        dotOutsideCirclePaint.isAntiAlias = true

        // A selected dot's middle disc is the primary colour blended 30% toward the callsign
        // colour, so selection also tints the area inside the ring.
        dotMiddleCirclePaint.color = if (actionFilled)
            ColorUtils.blendARGB(
                ContextCompat.getColor(context, R.color.cs_new_primary_color),
                ContextCompat.getColor(context, R.color.cs_callsign),
                secondaryCircleBlendRatio
            )
        else
            ContextCompat.getColor(context, R.color.cs_new_primary_color)

        dotMiddleCirclePaint.alpha =
            (this.alpha * DOT_ALPHA * 255).toInt()

        dotInnerCirclePaint.color = getCurrentColor(actionFilled)
        dotInnerCirclePaint.alpha =
            (this.alpha * DOT_ALPHA * 255).toInt()

        drawCircleInCircle(canvas, centerX, centerY , size)
    }

    /**
     * Three concentric circles, drawn largest first so each smaller one covers the centre of the
     * one before. For radius 30, the radii are 30, about 29.13 and about 6.67, leaving the outer
     * colour visible only as a ring under 1 px wide around the middle disc.
     */
    private fun drawCircleInCircle(canvas: Canvas, centerX: Float, centerY: Float, size: Float) {
        canvas.drawCircle(
            centerX,
            centerY ,
            size,
            dotOutsideCirclePaint
        )
        canvas.drawCircle(
            centerX,
            centerY ,
            size / middleCircleScalingFactor,
            dotMiddleCirclePaint
        )
        canvas.drawCircle(
            centerX,
            centerY ,
            size / innerCircleScalingFactor,
            dotInnerCirclePaint
        )
    }

    /**
     * Fades the trailing segment in by finger distance measured in cell widths: fraction =
     * clamp((dist / viewWidth − 0.3) × 4, 0, 1). It stays invisible within 0.3 of a cell and is
     * opaque beyond 0.55. With a 100 px cell and a 40 px distance, (0.4 − 0.3) × 4 = 0.4 gives
     * alpha 102.
     */
    private fun calculateLastSegmentAlpha(
        x: Float,
        y: Float,
        lastX: Float,
        lastY: Float
    ): Int {
        val diffX = x - lastX
        val diffY = y - lastY
        val dist = sqrt((diffX * diffX + diffY * diffY).toDouble()).toFloat()
        val fraction = min(1f, max(0f, dist / viewWidth - 0.3f) * 4)

        return (fraction * 255f).toInt()
    }

    /**
     * The measured size is a square on the smaller resolved side, minus left and top padding. An
     * exact 600 × 800 spec with 16 px padding gives 584 × 584.
     */
    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val pair = getWidthAndHeight(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            pair.first - paddingLeft,
            pair.second - paddingTop
        )
    }

    private fun getWidthAndHeight(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ): Pair<Int, Int> {
        val width = resolveMeasured(
            widthMeasureSpec,
            suggestedMinimumWidth
        )
        val height = resolveMeasured(
            heightMeasureSpec,
            suggestedMinimumHeight
        )
        val minimalSize = min(width, height)
        return minimalSize to minimalSize
    }

    /**
     * Cell-grid x centre: padding plus whole cells plus half a cell; with a 100 px cell, 10 px
     * padding and column 2 this is 10 + 200 + 50 = 260.
     */
    private fun getCenterXForColumn(column: Int): Float {
        return paddingLeft + column * viewWidth + viewWidth / 2f
    }

    private fun getCenterYForRow(row: Int): Float {
        return paddingTop + row * viewHeight + viewHeight / 2f
    }

    override fun onSizeChanged(
        width: Int,
        height: Int,
        oldWidth: Int,
        oldHeight: Int
    ) {
        // Uses the smaller side so the grid stays square. A 300 × 400 view with no padding gets
        // 100 px cells; unequal paddings can still make viewWidth and viewHeight differ.
        val squareSize = getMaxSize(width, height)
        viewWidth = (squareSize - paddingLeft - paddingRight).toFloat() / gridDimension
        viewHeight = (squareSize - paddingTop - paddingBottom) / gridDimension.toFloat()
    }

    private fun getMaxSize(width: Int, height: Int) = if (height < width) height else width

    /**
     * AT_MOST takes the larger of the limit and the suggested minimum, EXACTLY takes the spec
     * size, and UNSPECIFIED takes the minimum.
     */
    private fun resolveMeasured(measureSpec: Int, desired: Int): Int {
        val specSize = View.MeasureSpec.getSize(measureSpec)
        return when (View.MeasureSpec.getMode(measureSpec)) {
            View.MeasureSpec.AT_MOST -> max(specSize, desired)
            View.MeasureSpec.EXACTLY -> specSize
            else -> desired
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled view returns false, so it consumes none of the gesture.
        if (!isEnabled) return false

        // Inside with, findHitDot and patternView resolve against the handler, not against this
        // view.
        return with(patternTouchHandler) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {

                    // Every new gesture starts from an empty pattern in CORRECT mode. Missing all
                    // dots ends in onCleared and leaves nothing in progress.
                    patternView.resetPattern()
                    val x = event.x
                    val y = event.y
                    val hitDot = findHitDot(x, y)
                    var invalidate = false

                    if (hitDot != null) {
                        patternView.updatePatternInProgress(true)
                        patternView.updatePatternViewMode(PatternViewMode.CORRECT)
                        invalidate = true
                    } else {

                        patternView.updatePatternInProgress(false)
                        patternView.notifyPatternCleared()
                    }

                    if (invalidate) {
                        patternView.invalidate()
                    }

                    // Update to current coordinates
                    patternView.updateInProgressXY(x, y)
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    var invalidate = false
                    val length = event.historySize

                    // Visits the batched historical samples and then the current point (index ==
                    // historySize), so fast swipes are hit-tested at every intermediate point.
                    // With historySize 3, indices 0 to 2 are historical and 3 is event.x/event.y.
                    for (index in 0 until length + 1) {
                        val historyX = if (index < length) event.getHistoricalX(index) else event.x
                        val historyY = if (index < length) event.getHistoricalY(index) else event.y
                        val dotHit =
                            findHitDot(historyX, historyY)
                        val currentPatternSize = patternView.currentPattern.size

                        // Runs for every sample that hits a dot while the pattern holds exactly
                        // one dot, marking it in progress and announcing the start.
                        if (dotHit != null && currentPatternSize == 1) {
                            patternView.updatePatternInProgress(true)
                            patternView.notifyPatternStarted()
                        }

                        // inProgressXY is updated only after the loop, so every sample is compared
                        // with the position of the previous event.
                        val dx =
                            abs(historyX - patternView.inProgressXY.first)
                        val dy =
                            abs(historyY - patternView.inProgressXY.second)

                        if (dx > 0 || dy > 0) {
                            invalidate = true
                        }

                        if (patternView.isPatternInProgress && currentPatternSize > 0) {
                            patternView.invalidate()
                        }
                    }

                    // Records the latest point as the end of the trailing segment for the next
                    // frame.
                    patternView.inProgressXY = Pair(event.x, event.y)
                    if (invalidate) {
                        patternView.invalidate()
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {

                    // An UP with no selected dots is consumed but does nothing. Otherwise the
                    // pattern is closed, reported to the listener and redrawn with the mode
                    // colours.
                    if (patternView.currentPattern.isNotEmpty()) {
                        patternView.updatePatternInProgress(false)
                        patternView.notifyPatternDetected()
                        patternView.invalidate()
                    }
                    true
                }
                // A cancelled gesture drops the pattern entirely and reports it as cleared, not
                // completed.
                MotionEvent.ACTION_CANCEL -> {
                    patternView.updatePatternInProgress(false)
                    patternView.resetPattern()
                    patternView.notifyPatternCleared()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Unlike setViewMode, this does not redraw; the touch handling invalidates afterwards.
     */
    internal fun updatePatternViewMode(viewMode: PatternViewMode) {
        patternViewMode = viewMode
    }

    internal fun updatePatternInProgress(inProgress: Boolean) {
        patternInProgress = inProgress
    }

    fun updateInProgressXY(x: Float, y: Float) {
        inProgressX = x
        inProgressY = y
    }

    fun setViewMode(patternViewModeToSet: PatternViewMode) {
        patternViewMode = patternViewModeToSet
        invalidate()
    }

    fun setPatternListener(listener: PatternListener) {
        patternListener = listener
    }

    fun removePatternListener() {
        patternListener = null
    }

    fun clearPattern() {
        resetPattern()
    }

    /**
     * Leaves patternInProgress and the listener untouched; only the dots and mode are reset.
     */
    fun resetPattern() {
        currentPattern.clear()
        patternViewMode = PatternViewMode.CORRECT
        invalidate()
    }

    fun addToCurrentPattern(dot: PatternDot) {
        currentPattern.add(dot)
    }

    /**
     * Canceling the previous animator runs its end listener, which nulls lineAnimator, before the
     * new animator is assigned after start. This keeps the field pointing at the running animator.
     */
    private fun startLineEndAnimation(
        mFromX: Float,
        mFromY: Float,
        toX: Float,
        toY: Float
    ) {
        lineAnimator?.cancel()
        val valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        valueAnimator.addUpdateListener(object :
            ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {


                val val1 = animation.animatedValue as Float
                val val2 = 1.0f - val1

                // Linear blend: val1 0 gives the start point and 1 the target. From (0, 0) to
                // (200, 100) at val1 0.5 the end is (100, 50). The interpolator eases how val1
                // advances over time.
                lineEndX = val1 * toX + val2 * mFromX
                lineEndY = val1 * toY + val2 * mFromY
                invalidate()
            }
        })
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator) {

                // Once lineAnimator is null, drawPath ends the last segment at the dot centre
                // again; the stale lineEndX/lineEndY values are then ignored.
                lineAnimator = null
            }
        })
        valueAnimator.interpolator = fastOutSlowInInterpolator
        valueAnimator.duration = DEFAULT_DOT_ANIMATION_DURATION
        valueAnimator.start()

        lineAnimator = valueAnimator
    }

    private fun notifyListenersComplete(
        pattern: MutableList<PatternDot>
    ) {
        patternListener?.onComplete(pattern)
    }

    private fun notifyListenersProgress() {
        patternListener?.onProgress(currentPattern)
    }

    internal fun notifyPatternStarted() {
        recordPatternInteractionInLogs("User interaction with pattern started.")
        sendAccessEvent(R.string.message_pattern_started)
    }

    internal fun notifyPatternProgress() {
        sendAccessEvent(R.string.message_pattern_dot_added)
        notifyListenersProgress()
    }

    fun notifyPatternDetected() {
        recordPatternInteractionInLogs("User interaction with pattern completed.")
        sendAccessEvent(R.string.message_pattern_detected)
        // Passes the live list rather than a copy, so the next resetPattern also empties what the
        // listener received.
        notifyListenersComplete(currentPattern)
    }

    fun notifyPatternCleared() {
        patternListener?.onCleared()
    }

    /**
     * Dots flagged skipAnimation get no line-end animation. Otherwise the last segment slides from
     * the finger position to the dot centre over 190 ms.
     */
    fun startDotSelectedAnimation(dot: PatternDot) {
        if (!dot.skipAnimation) {
            val toX = getCenterXForColumn(dot.column)
            val toY = getCenterYForRow(dot.row)

            startLineEndAnimation(
                inProgressX,
                inProgressY,
                toX,
                toY
            )
        }
    }

    /**
     * Stroke style with round joins and caps; drawPath replaces the colour and onDraw the alpha on
     * each frame.
     */
    private fun initializePaintConfiguration(): Paint {
        val pathPaint = Paint()
        pathPaint.color = ContextCompat.getColor(context, R.color.cs_pattern_dot_selected_state_color)
        pathPaint.style = Paint.Style.STROKE
        pathPaint.strokeJoin = Paint.Join.ROUND
        pathPaint.strokeCap =
            Paint.Cap.ROUND
        pathPaint.strokeWidth = resources.getDimension(R.dimen.cs_path_path_width)
        return pathPaint
    }

    /**
     * The second getLocation result is cast to EventLogger, so any other result type, or null,
     * throws at the cast before logging.
     */
    private fun recordPatternInteractionInLogs(message: String) {
        SdkUtils.getLocation()
        // Resolves the event logger and records the interaction
        val eventLogger = SdkUtils.getLocation(
            arrayOfNulls<Any>(0),
            721803426,
            -721803424,
            System.currentTimeMillis().toInt()
        ) as EventLogger
        eventLogger.log(LogEvent(8016, message))
    }

    private fun sendAccessEvent(resId: Int) {
        // The string is spoken through the platform accessibility services, so screen-reader users
        // hear each pattern stage.
        announceForAccessibility(context.getString(resId))
    }

    companion object {
        private var TAG: String = PatternView::class.java.simpleName
        /**
         * Rows and columns of the grid, 3 × 3 giving nine dots.
         */
        private const val DEFAULT_PATTERN_GRID_DIMENSION = 3
        private const val DEFAULT_PATTERN_DOT_COUNT = 3
        private const val DOT_ALPHA = 1f
        private const val DOT_SCALE = 1f
        private const val OFFSET_Y = 0f
        /**
         * Duration in milliseconds of the line-end animation started by startDotSelectedAnimation.
         */
        private const val DEFAULT_DOT_ANIMATION_DURATION = 190L
        private const val primaryCircleBlendRatio = 0.6f
        private const val pathColorBlendRatio = 0f
        private const val secondaryCircleBlendRatio = 0.3f
        private const val innerCircleScalingFactor = 4.5f
        private const val middleCircleScalingFactor = 1.03f
    }
}
