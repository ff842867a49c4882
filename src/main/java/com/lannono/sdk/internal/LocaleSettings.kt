package com.lannono.sdk.internal

/** The language settings a PIN pad screen is made with; the screen reads none of them. */
class LocaleSettings
