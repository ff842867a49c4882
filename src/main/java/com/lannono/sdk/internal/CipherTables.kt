package com.lannono.sdk.internal

/**
 * The four 256-entry substitution tables of the string decoder's round function. Their contents
 * ship hidden with the strings they decode, so here they hold zeros.
 */
internal object CipherTables {
    @JvmField
    val sBoxes: Array<IntArray> = Array(4) { IntArray(256) }
}
