/*
 * Click action that hides the bottom sheet and the banner and stores the interaction flag in
 * preferences.
 */
package com.banking.bankinglibrary.login

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.banking.bankinglibrary.utils.PreferenceHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideBottomSheetAction(
    private val scope: CoroutineScope,
    private val bottomSheetState: ModalBottomSheetState,
    private val messageVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, so the banner and flag updates run before the sheet has finished
        // hiding.
        scope.launch { bottomSheetState.hide() }
        writeMessageOfDayBannerVisibleState(messageVisible, false)
        PreferenceHelper.putBoolean("isInteractedWithLoginMessage", true)
    }
}
