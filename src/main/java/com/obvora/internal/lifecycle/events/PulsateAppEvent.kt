package com.obvora.internal.lifecycle.events

/** The host app came to the foreground (first activity started) or left it (last one stopped). */
abstract class PulsateAppEvent {
    object OnAppStart : PulsateAppEvent()
    object OnAppStop : PulsateAppEvent()
}
