package com.lannono.sdk.internal

/** An event of a passcode screen's count-down, handled by the authenticator the screen is attached to. */
abstract class EventInput {

    abstract fun handle(timer: CountdownController, start: Boolean): EventResult

    /** The screen attached: with [start], its count-down starts. */
    class Initial : EventInput() {
        override fun handle(timer: CountdownController, start: Boolean): EventResult {
            if (start) timer.start {}
            return EventResult(timer.millisRemaining)
        }
    }
}
