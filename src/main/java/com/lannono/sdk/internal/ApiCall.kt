package com.lannono.sdk.internal

/** Names a gateway call by its id, for the call events. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ApiCall(val id: Int)
