package com.lannono.sdk.internal

/** A cell of the pattern grid as the pattern screen hands it on: [x] is its column, [y] its row. */
interface PatternPoint {
    val x: Int
    val y: Int
}
