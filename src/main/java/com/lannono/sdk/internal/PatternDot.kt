package com.lannono.sdk.internal

/**
 * One dot of the pattern grid. Two dots are the same dot when row and column match; the
 * selection flags do not take part.
 */
class PatternDot private constructor(@JvmField val row: Int, @JvmField val column: Int) : PatternPoint {
    override val x: Int get() = column
    override val y: Int get() = row

    @JvmField
    var isSelected: Boolean = false

    @JvmField
    var skipAnimation: Boolean = false

    override fun equals(other: Any?): Boolean =
        other is PatternDot && other.row == row && other.column == column

    override fun hashCode(): Int = row * 31 + column

    override fun toString(): String = "PatternDot(row=$row, column=$column)"

    companion object {
        @JvmStatic
        fun of(row: Int, column: Int): PatternDot = PatternDot(row, column)
    }
}
