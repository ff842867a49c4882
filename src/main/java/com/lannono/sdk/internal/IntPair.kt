/*
 * Holds two fixed ints plus mutable selected and value fields; equality and hashing use only the
 * two ints, so changing those fields leaves hash lookups unaffected.
 */
package com.lannono.sdk.internal

internal class IntPair(@JvmField val first: Int, @JvmField val second: Int) {
    @JvmField
    var selected: Boolean = false

    @JvmField
    var firstValue: Int = 0

    @JvmField
    var secondValue: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as IntPair

        if (first != other.first) return false
        if (second != other.second) return false

        return true
    }

    /**
     * For example, (2, 3) hashes to 2*31+3 = 65.
     */
    override fun hashCode(): Int = first * 31 + second

    companion object {
        @Synchronized
        fun create(first: Int, second: Int): IntPair = IntPair(first, second)
    }
}
