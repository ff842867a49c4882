package com.lannono.sdk.internal

/** The default [FocusPolicy]: the whole value is selected on focus, so its text stays as it is. */
internal class SelectAllOnFocus : FocusPolicy {
    override fun format(value: String): String = value
}
