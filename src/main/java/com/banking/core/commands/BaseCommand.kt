package com.banking.core.commands

/**
 * A unit of work run for a listener. A cancelled command reports nothing.
 */
abstract class BaseCommand(val commandListener: CommandListener) {

    /**
     * Marker of the objects commands report back to.
     */
    interface CommandListener

    var isCancelled = false
        private set

    abstract fun execute()

    abstract fun onExecute()

    fun cancel() {
        isCancelled = true
    }
}
