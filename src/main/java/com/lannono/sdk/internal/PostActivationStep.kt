package com.lannono.sdk.internal

/** A step the SDK runs once an account is activated; it reports to its listener how it ended. */
fun interface PostActivationStep {
    fun run(listener: CompletionCallbacks.Listener)

    companion object {
        /** The obfuscator's call of a step: args[0] is the step, args[1] its listener; the keys and salt choose nothing else. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            (args[0] as PostActivationStep).run(args[1] as CompletionCallbacks.Listener)
            return null
        }
    }
}
