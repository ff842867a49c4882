/*
 * Receives the card SDK's launch callbacks. A screen the SDK wants shown is passed to
 * CardHubController in a new task. Each outcome sets the launcher's showing flag, and a failure
 * also reports the SDK's message to the launcher's listener, if one is set.
 */
package com.banking.cardhub

import android.app.Application
import android.content.Intent
import com.banking.cardhub.controllers.CardHubController
import com.beltera.mcs.sdk.CardAppError
import com.beltera.mcs.sdk.CardAppScreenParams
import com.beltera.mcs.sdk.CardAppSDK

/** Hosts the card app's screens in CardHubController and tells the launcher's listener how a launch went. */
class LaunchListener(private val app: Application) : CardAppSDK.CardAppLaunchListener {

    override fun attachFragmentToParent(screenParams: CardAppScreenParams) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the Application, not from
        // an activity.
        app.startActivity(
            Intent(app, CardHubController::class.java)
                .putExtra("sdk_screen_param", screenParams)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onCardAppLaunchCompleted() {
        CardHubLauncher.updateShowingCardHub(true)
    }

    override fun onCardAppLaunchFailed(error: CardAppError) {
        CardHubLauncher.updateShowingCardHub(false)
        // The generic network error text is used when the SDK gives no message.
        CardHubLauncher.listener?.onError(error.errorMessage ?: app.getString(R.string.no_data_network_error))
    }

    override fun exitFromCardApp() {
        CardHubLauncher.updateShowingCardHub(false)
    }
}
