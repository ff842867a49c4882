/*
 * Shows the modal bottom sheet by awaiting its suspending show call; the receiver scope goes
 * unused.
 */
package com.banking.bankinglibrary.activities.fragment

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.showSheet(sheetState: ModalBottomSheetState) {
    sheetState.show()
}
