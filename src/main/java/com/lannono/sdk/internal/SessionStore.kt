package com.lannono.sdk.internal

/** Holds the device session's values; the first commit keeps none in it yet. */
class SessionStore
