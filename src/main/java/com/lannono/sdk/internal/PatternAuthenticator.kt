package com.lannono.sdk.internal

/**
 * The active authenticator of a pattern requirement, as the pattern screen sees it: the pattern
 * input its view model checks and records the path into, and the forgot-pattern flow.
 */
interface PatternAuthenticator : AuthenticatorHandler, PatternController {

    /** Ends the requirement as a forgotten pattern. */
    fun forgotPattern()

    companion object {
        /**
         * Calls on the authenticator in `args[0]`, chosen by the sum of the two keys (the salt
         * plays no part): 5 starts its forgot-pattern flow.
         */
        @JvmStatic
        fun startPathAuthentication(args: Array<Any?>, first: Int, second: Int, salt: Int): Any? {
            if (first + second == 5) {
                (args[0] as PatternAuthenticator).forgotPattern()
                return null
            }
            throw IllegalArgumentException("No call for key " + (first + second))
        }
    }
}
