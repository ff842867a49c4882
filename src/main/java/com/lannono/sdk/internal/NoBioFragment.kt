/*
 * Fragment for the case where biometric authentication is unavailable. On start and on each retry
 * event it waits 50 ms. It then reports through sendBehavior, tagged as a BIO event from the
 * callsign UI. Inside that block it gives the active authenticator a NOT_POSSIBLE result, but only
 * when that authenticator is a ResultAuthState. Both entry points run the same steps.
 */
package com.lannono.sdk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.lannono.arocontroller.authentication.model.MechanismType
import com.lannono.arocontroller.model.RequirementResultType
import com.lannono.datacollector.behavior.SourceUi
import com.lannono.sdk.R
import com.lannono.sdk.authentication.AuthUiData
import com.lannono.sdk.authentication.ExternalAuthFragment
import com.lannono.sdk.common.domain.bus.ErrorEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class NoBioFragment : ExternalAuthFragment() {
    private val viewModel: NoBioViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.cs_no_bio_fragment, container, false)
    }

    override fun onRetryEvent(event: ErrorEvent?) {
        // lifecycleScope cancels the coroutine when the fragment's lifecycle is destroyed, so a
        // pending report is dropped if the fragment goes away during the delay.
        lifecycleScope.launch {
            delay(50L)
            sendBehavior("bioEvent", MechanismType.BIO, SourceUi.CALLSIGN_UI) {
                val activeAuthenticator = viewModel.authenticatorProvider.activeAuthenticator
                // Any other kind of authenticator receives no result from this fragment.
                if (activeAuthenticator is ResultAuthState) {
                    activeAuthenticator.onResult(
                        activeAuthenticator.resultBuilder.withResultType(RequirementResultType.NOT_POSSIBLE).build()
                    )
                    // Leaves only the sendBehavior lambda, not the coroutine or onRetryEvent.
                    return@sendBehavior
                }
                // No result-capable authenticator is active
                viewModel.stateStore.currentState()
                NoBioViewModel.TAG
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Same flow as onRetryEvent, so each start of the fragment reports NOT_POSSIBLE again.
        lifecycleScope.launch {
            delay(50L)
            sendBehavior("bioEvent", MechanismType.BIO, SourceUi.CALLSIGN_UI) {
                val activeAuthenticator = viewModel.authenticatorProvider.activeAuthenticator
                if (activeAuthenticator is ResultAuthState) {
                    activeAuthenticator.onResult(
                        activeAuthenticator.resultBuilder.withResultType(RequirementResultType.NOT_POSSIBLE).build()
                    )
                    return@sendBehavior
                }
                // No result-capable authenticator is active
                viewModel.stateStore.currentState()
                NoBioViewModel.TAG
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(data: AuthUiData, xy: RequirementData): NoBioFragment {
            // Always passes false as the position flag to createInstance.
            return createInstance(data, false, xy)
        }

        fun createInstance(
            data: AuthUiData,
            position: Boolean,
            xy: RequirementData,
        ): NoBioFragment {
            val fragment = NoBioFragment()
            // The auth data and requirement data are attached before the fragment is returned, so
            // callers receive an already-configured instance.
            fragment.addCallsignDataForBiometric(data, position, xy)
            return fragment
        }
    }
}
