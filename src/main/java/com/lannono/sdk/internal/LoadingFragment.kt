package com.lannono.sdk.internal

import androidx.fragment.app.DialogFragment
import com.lannono.sdk.R

/**
 * The loading screen [LoadingActivity] shows when no other fragment is set: a progress dialog that
 * Back and outside taps leave open; it goes when the activity finishes.
 */
internal class LoadingFragment : DialogFragment(R.layout.loading_dialog_fragment) {
    init {
        isCancelable = false
    }
}
