package com.lannono.sdk.internal

/** The PIN a PIN authenticator submits to authorise its mechanism. */
interface PinEntry
