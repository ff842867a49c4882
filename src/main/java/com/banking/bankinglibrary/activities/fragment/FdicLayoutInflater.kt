/*
 * Wraps FdicLayoutBinding.inflate as a function object, passing the inflater, optional parent and
 * attach flag through unchanged to produce the binding.
 */
package com.banking.bankinglibrary.activities.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import sharedviewbinding.FdicLayoutBinding

internal object FdicLayoutInflater : Function3<LayoutInflater, ViewGroup?, Boolean, FdicLayoutBinding> {
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): FdicLayoutBinding =
        FdicLayoutBinding.inflate(p1, p2, p3)

}
