package com.lannono.sdk.internal

import android.os.Parcelable

/**
 * What the pattern screen shows: title, subtitle format with its argument, the reject button's
 * label (string resources), and whether it confirms an enrolment or collects behaviour data.
 * [PatternFragmentConfiguration] is one.
 */
interface PatternConfiguration : Parcelable {
    val title: Int
    val subtitleFormat: Int
    val subtitleArgument: Any?
    val rejectButtonText: Int
    val isConfirmation: Boolean
    val collectsData: Boolean
}
