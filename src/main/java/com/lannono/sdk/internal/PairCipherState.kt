package com.lannono.sdk.internal

/** Working state of a pair-table hidden-string decoder: the pair's position, characters, rows and columns. */
class PairCipherState {
    @JvmField var dispatchDisplayHint = 0
    @JvmField var getAuthenticatorId = '\u0000'
    @JvmField var secondChar = '\u0000'
    @JvmField var cancel = 0
    @JvmField var getDrawableState = 0
    @JvmField var getLocation = 0
    @JvmField var setX = 0
}

/** Working state of a shifting hidden-string decoder: position, current character, rotation. */
class ShiftCipherState {
    @JvmField var getLocation = 0
    @JvmField var dispatchDisplayHint = '\u0000'
    @JvmField var rotation = 0
}

/** Working state of a key-stream hidden-string decoder: its position. */
class KeyStreamState {
    @JvmField var dispatchDisplayHint = 0
}
