/*
 * Hosts a location step. While attached, it shows the SDK's shared loading indicator. While
 * started, it runs the view model's extend work for the host activity inside the view model's
 * scope. The fragment's listener is handed to the view model on attach, so it has to be assigned
 * before attaching. Each stop reports cancellation to that listener and cancels the running job.
 */
package com.lannono.sdk.internal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.lannono.sdk.R
import kotlinx.coroutines.launch

class LocationFragment : Fragment() {

    companion object {
        @JvmStatic
        fun createInstance(): LocationFragment {
            return LocationFragment()
        }
    }

    /**
     * Taken from the SDK singleton when the fragment object is constructed.
     */
    private val progressController: ProgressController = SdkComponent.getInstance().progressController

    var listener: LocationListener? = null

    private val viewModel: LocationViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        progressController.showLoadingIndicator()

        // The listener is copied only if it is non-null, so a listener assigned after attach never
        // reaches the view model.
        listener?.let { viewModel.listener = it }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    override fun onStart() {
        super.onStart()
        // With no host activity, no job is started and the job field stays as it was.
        activity?.let { fragmentActivity ->
            viewModel.job = viewModel.viewModelScope.launch {
                viewModel.extend(fragmentActivity)
            }
        }
    }

    override fun onStop() {
        // This runs on every stop, even when extend has already finished.
        viewModel.listener?.onCancelled()
        viewModel.job?.cancel()
        super.onStop()
    }
}
