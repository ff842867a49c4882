package com.lannono.sdk.internal

import com.google.gson.Gson

/** The session that transactions run in when no other is given: its gateway service, its JSON and the SDK's components. */
class DefaultSession(val api: DefaultSessionApi, val gson: Gson, val context: SdkComponents)
