package com.lannono.sdk.internal

import com.lannono.util.MessageDigestAlgorithm

/** Hands out the SDK's hash function. */
class HashFunctionFactory private constructor() {
    companion object {
        private val instance = HashFunctionFactory()

        @JvmStatic
        fun getInstance(): HashFunctionFactory = instance

        /** Case 13 (the keys' sum): a SHA-256 digest. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any {
            require(first + second == 13) { "No product for key " + (first + second) }
            return ServiceLocator.createDigest(MessageDigestAlgorithm.SHA256)
        }
    }
}
