/*
 * Broadcasts a signal as an empty string; with no replay, collectors that subscribe later miss
 * earlier events.
 */
package app.support

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object StringEventBus {
    private val events = MutableSharedFlow<String>()
    val eventFlow = events.asSharedFlow()
    suspend fun emitEmptyEvent() = events.emit("")
}
