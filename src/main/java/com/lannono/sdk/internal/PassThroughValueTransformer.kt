package com.lannono.sdk.internal

import android.content.Context

/** The value the integrity check sends through: handed back as it was given. */
class PassThroughValueTransformer(private val context: Context) : ValueTransformer {
    override fun transform(value: Int): Int = value
}
