package com.lannono.sdk.internal

/** The screen whose shared elements the notification's screens take over (nothing calls its members). */
interface SharedElementHost
