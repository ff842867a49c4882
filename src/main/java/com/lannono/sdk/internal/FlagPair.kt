/*
 * Holds two mutable boolean flags, both false by default.
 */
package com.lannono.sdk.internal

class FlagPair(var first: Boolean = false, var second: Boolean = false)
