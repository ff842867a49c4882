package com.lannono.sdk.internal

import android.os.Bundle

import androidx.fragment.app.l_2

/**
 * Pairs a class of type l_2 with an arguments Bundle that may be null.
 */
class FragmentDestination(
    val fragmentClass: Class<out l_2>,
    val arguments: Bundle?
)
