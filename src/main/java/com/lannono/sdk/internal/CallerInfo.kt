package com.lannono.sdk.internal

/** The app that started the SDK's current request, to which its completion is reported. */
class CallerInfo
