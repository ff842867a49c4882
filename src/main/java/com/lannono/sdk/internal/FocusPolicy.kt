package com.lannono.sdk.internal

interface FocusPolicy {

    /**
     * Transforms the specified [value] and returns the result.
     *
     * @param value The input value.
     * @return The transformed value.
     */
    fun format(value: String): String

    /**
     * Because it is named Default, both FocusPolicy.createDefault() and
     * FocusPolicy.Default.createDefault() work.
     */
    companion object Default {

        /**
         * Creates a new default [FocusPolicy], a [SelectAllOnFocus].
         */
        fun createDefault(): FocusPolicy {
            // Builds a new instance on every call.
            return SelectAllOnFocus()
        }
    }
}
