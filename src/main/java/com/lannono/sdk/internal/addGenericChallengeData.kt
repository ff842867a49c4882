/*
 * Finds the calling class's name from the current stack trace. Frames from this class, its
 * companion and SdkLogger are skipped, and the package and numeric anonymous-class suffixes are
 * stripped. trace instead keeps frames up to the last one matching the package pattern.
 */
package com.lannono.sdk.internal

import java.util.regex.Pattern

open class addGenericChallengeData {

    companion object {

        private val callsignPackage = "com.lannono.*".toRegex()

        /**
         * Matches one or more trailing $digits groups, so Foo$1$2 becomes Foo.
         */
        private val lambdaSuffixPattern = Pattern.compile("(\\$\\d+)+$")

        private val ignoredClassNames: List<String> = listOf(
            addGenericChallengeData::class.java.name,
            addGenericChallengeData.Companion::class.java.name,
            SdkLogger::class.java.name
        )

        private fun StackTraceElement.cleanClassName(): String {
            var cn = className.substringAfterLast('.')
            val m = lambdaSuffixPattern.matcher(cn)
            if (m.find()) {
                cn = m.replaceAll("")
            }
            return cn
        }

        fun getCallerClassName(): String {
            // A freshly created ThreadLocal holds no value, so this falls through to the stack trace
            val callerClassName = ThreadLocal<String>()
            val className = callerClassName.get()
            if (className != null) {
                callerClassName.remove()
                return className
            }

            // first throws NoSuchElementException if every frame belongs to an ignored class.
            return Throwable().stackTrace
                .first { it.className !in ignoredClassNames }
                .cleanClassName()
        }
    }

    // Collects the stack frames up to the last SDK frame; the result is not used further
    fun trace(tag: String, message: String) {
        var elements = Throwable().stackTrace.asList()
        elements = elements.filter { it.className !in ignoredClassNames }
        val lastMatch = elements.indexOfLast { it.className.matches(callsignPackage) }
        // Taking lastMatch + 1 keeps the matching frame itself; no match gives an empty list,
        // which the next line replaces with the unfiltered trace.
        elements = if (lastMatch >= 0) elements.take(lastMatch + 1) else listOf()
        if (elements.isEmpty()) elements = Throwable().stackTrace.asList()

        elements.toString()
    }
}
