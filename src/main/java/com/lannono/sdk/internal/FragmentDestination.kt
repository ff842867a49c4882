package com.lannono.sdk.internal

import android.os.Bundle

import androidx.fragment.app.Fragment

/**
 * Pairs a class of type Fragment with an arguments Bundle that may be null.
 */
class FragmentDestination(
    val fragmentClass: Class<out Fragment>,
    val arguments: Bundle?
)
