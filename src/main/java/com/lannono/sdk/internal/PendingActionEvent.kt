package com.lannono.sdk.internal

/**
 * An action an authentication screen holds until it can run it.
 */
abstract class PendingActionEvent

/** An authentication was started on the screen and has not finished. */
class AuthenticationInProgressEvent : PendingActionEvent()

/** The reject options were asked for while the screen was not started. */
class ShowRejectOptionsEvent : PendingActionEvent()

/**
 * A screen that keeps its pending action past onStart.
 */
interface PendingActionRetainer
