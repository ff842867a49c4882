package com.lannono.sdk.internal

/** Whether the SDK's screens were opened from a notification. */
class NotificationMode(val enabled: Boolean)
