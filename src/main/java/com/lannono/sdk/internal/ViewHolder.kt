package com.lannono.sdk.internal

import com.lannono.sdk.authentication.ui.common.presentation.UiPresenter
import java.lang.ref.WeakReference

/**
 * The screen a UI authenticator answers through, held weakly so a closed screen is not kept; it is
 * attached while the authenticator is the UI presenter's active one.
 */
class ViewHolder<T>(private val presenter: UiPresenter) {
    @JvmField
    var viewRef: WeakReference<T> = WeakReference<T>(null)

    fun attach(authenticator: AuthenticatorHandler, view: T) {
        presenter.setActiveAuthenticator(authenticator)
        viewRef = WeakReference(view)
    }
}
