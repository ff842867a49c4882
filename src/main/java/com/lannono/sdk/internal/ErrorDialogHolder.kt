/*
 * Holds a replaceable, nullable list of error dialog fragments as a plain Java field, plus a tag
 * taken from the class name.
 */
package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.view.CustomErrorDialogFragment

internal class ErrorDialogHolder {
    @JvmField
    var errorDialogs: List<CustomErrorDialogFragment>? = null

    companion object {
        @JvmField
        val TAG: String = ErrorDialogHolder::class.java.simpleName
    }
}
