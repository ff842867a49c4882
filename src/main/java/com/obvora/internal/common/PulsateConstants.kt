package com.obvora.internal.common

object PulsateConstants {

    /** Where a call-to-action was tapped; passed along in intents, so Serializable (enums are). */
    enum class CTAOrigin {
        NONE,
        NOTIFICATION,
        NOTIFICATION_SIMPLE,
        NOTIFICATION_BUTTON,
        FRONT_OF_CARD,
        BACK_OF_CARD,
        CUSTOM_CARD
    }

    /**
     * How an event is sent: DIRECT tries the request now and falls back to a background job,
     * BACKGROUND is the job itself, FORCE sends even when the app is not in the foreground.
     */
    enum class SendDataMethod {
        NONE,
        DIRECT,
        BACKGROUND,
        FORCE
    }
}
