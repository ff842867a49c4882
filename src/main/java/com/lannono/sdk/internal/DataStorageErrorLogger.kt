/*
 * Formats data storage failures into one message and reports each through an ErrorReporter that
 * the companion fetches once, when it is first used, with a fixed error code.
 */
package com.lannono.sdk.internal

class DataStorageErrorLogger{

    companion object{
        private val logger: ErrorReporter

        init {
            ServiceLocator.initialize()
            logger = ServiceLocator.locate(arrayOf<Any>(), 721803426, -721803424,
                System.currentTimeMillis().toInt()) as ErrorReporter
        }

        @JvmStatic
        fun reportFailure(prefix: String, message : String){
            // The fixed 100 fills the second placeholder.
            logFailure(prefix,100,message)
        }

        @JvmStatic
        fun getLogger(): ErrorReporter = logger


        fun logFailure(prefix:String, dataChange: Int, stage: String){
            val interpolatableMessage = "DataStorage failed at %s(%s) during %s"
            // For example, prefix "cache", 100 and stage "write" give "DataStorage failed at
            // cache(100) during write".
            val martialTs = String.format(interpolatableMessage, prefix,dataChange,stage)

            getLogger()
                .report(
                    ErrorCode(
                        7016,
                        martialTs
                    )
                )
        }
    }
}
