package com.lannono.sdk.internal

/** The hash of the certificate the app is signed with, as the gateway registers it. */
class AppSignature(val certificateHash: String)
