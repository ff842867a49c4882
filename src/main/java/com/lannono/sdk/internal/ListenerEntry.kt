package com.lannono.sdk.internal

/** One registered listener. */
internal class ListenerEntry(val listener: Any)
