package com.lannono.sdk.internal

import android.app.Activity
import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter

/** The SDK's shared components, created once. */
internal class SdkComponent private constructor() {

    private val logger = SdkLogger()

    fun getLogger(): SdkLogger = logger

    private val store = SdkStore()

    fun getStore(): SdkStore = store

    /** The loading indicator's controller: the UI presenter. */
    val progressController: ProgressController get() = getAuthenticatorProvider()

    /** The UI presenter, whose active authenticator the screens ask for. */
    fun getAuthenticatorProvider(): UiPresenter = SdkComponentProvider.getInstance().createDefaultUiPresenter()

    companion object {
        private val shared by lazy { SdkComponent() }

        @JvmStatic
        fun getInstance(): SdkComponent = shared

        @JvmStatic
        fun createActivityHolder(activity: Activity?) = ActivityHolder(activity)

        /** Case 13 (the keys' sum): the service locator's SDK context, whose native library holds the typed PIN. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any =
            ServiceLocator.lookup(arrayOf<Any?>(ServiceLocator.getInstance()), first, second, salt)

        @JvmStatic
        fun getDialogHelper(activity: Activity): DialogHelper = DialogHelper(activity)
    }
}
