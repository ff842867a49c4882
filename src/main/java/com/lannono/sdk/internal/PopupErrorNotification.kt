package com.lannono.sdk.internal

/**
 * An error to be shown to the user in a pop-up (a notification's failure); one of the event classes the event bus
 * accepts.
 */
class PopupErrorNotification(val error: BaseErrorEvent) : BusEvent()
