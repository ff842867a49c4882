/*
 * Shows the geofence debug logs in a list that can be filtered to all, success or error entries,
 * and refreshed by swiping down. The filter buttons and swipe-to-refresh ask the fragment's own
 * log view model to load entries, and its LiveData pushes each result into the adapter. Search,
 * share and delete requests come from the view model shared with the host activity. Those
 * subscriptions are added in onResume and cleared in onPause. The binding and adapter live from
 * onCreateView to onDestroyView.
 */
package com.obvora.internal.features.debug.ui.location.geofence.logs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvora.R
import com.obvora.databinding.DebugGeofenceActivityLogListFragmentBinding
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.features.debug.ui.location.geofence.PulsateDebugGeofenceViewModel

import io.reactivex.rxjava3.disposables.CompositeDisposable

class PulsateDebugGeofenceLogListFragment : Fragment() {

    /**
     * Cleared rather than disposed in onPause, so the same container can take new subscriptions on
     * the next onResume.
     */
    private val mCompositeDisposable = CompositeDisposable()
    private var mBinding: DebugGeofenceActivityLogListFragmentBinding? = null
    private var mAdapter: PulsateDebugGeofenceLogListAdapter? = null
    // 0 = all logs, 1 = success logs, 2 = error logs
    private var mLogType = 0
    /**
     * Scoped to the host activity, so its search, share and delete subjects carry events raised
     * outside this fragment.
     */
    private val mViewModel by activityViewModels<PulsateDebugGeofenceViewModel>()
    private val mLogViewModel by viewModels<PulsateDebugGeofenceLogViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DebugGeofenceActivityLogListFragmentBinding.inflate(
            inflater,
            container,
            false
        )
        setupViewListeners()
        // The adapter must exist before onResume runs, because onResume dereferences mAdapter with
        // !! when it subscribes to copy clicks.
        setupRecyclerView()
        return mBinding!!.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mAdapter = null
        mBinding = null
    }

    override fun onPause() {
        super.onPause()
        mCompositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the last chosen filter on resume, so returning to the screen keeps that
        // selection.
        when(mLogType) {
            1 -> mLogViewModel.getPulsateGeofenceLogsWithSearch("SUCCESS")
            2 -> mLogViewModel.getAllPulsateGeofenceLogsWithError()
            0 -> mLogViewModel.getAllPulsateGeofenceLogs()
        }
        // Dropping existing observers first means each resume leaves one observer on the LiveData,
        // so the adapter gets one update per emission.
        mLogViewModel.getAllPulsateGeofenceLogsLiveData().removeObservers(viewLifecycleOwner)
        mLogViewModel.getAllPulsateGeofenceLogsLiveData().observe(viewLifecycleOwner) {
            // Any emission ends the swipe spinner, whichever query produced it.
            mBinding!!.swipeRefreshLayout.isRefreshing = false
            mAdapter!!.setPulsateGeofenceLogs(it)
        }
        mCompositeDisposable.add(
            mAdapter!!.onCopyGeofenceLogClickSubject.subscribe {
                onCopyGeofenceLogClick(it)
            }
        )
        mCompositeDisposable.add(
            mViewModel.onSearchClickSubject.subscribe {
                searchAllLogs(it)
            }
        )
        mCompositeDisposable.add(
            mViewModel.onShareClickSubject.subscribe {
                shareAllLogs()
            }
        )
        mCompositeDisposable.add(
            mViewModel.onDeleteClickSubject.subscribe {
                deleteAllLogs()
            }
        )
        // Hides the map while this list is on screen.
        mViewModel.setMapVisibility(false)
    }

    private fun setupRecyclerView() {
        mAdapter = PulsateDebugGeofenceLogListAdapter()
        mBinding!!.adglfRecyclerView.layoutManager = LinearLayoutManager(activity)
        mBinding!!.adglfRecyclerView.adapter = mAdapter
    }

    private fun setupViewListeners() {
        mBinding!!.btnAllLogs.setOnClickListener {
            mLogType = 0
            mLogViewModel.getAllPulsateGeofenceLogs()
        }
        mBinding!!.btnSuccessLogs.setOnClickListener {
            mLogType = 1
            mLogViewModel.getPulsateGeofenceLogsWithSearch("SUCCESS")
        }
        mBinding!!.btnErrorLogs.setOnClickListener {
            mLogType = 2
            mLogViewModel.getAllPulsateGeofenceLogsWithError()
        }
        // A refresh reruns the query for the current filter, for example success logs when
        // mLogType is 1.
        mBinding!!.swipeRefreshLayout.setOnRefreshListener {
            when(mLogType) {
                1 -> mLogViewModel.getPulsateGeofenceLogsWithSearch("SUCCESS")
                2 -> mLogViewModel.getAllPulsateGeofenceLogsWithError()
                0 -> mLogViewModel.getAllPulsateGeofenceLogs()
            }
        }
    }

    /**
     * Only the query changes here, not mLogType, so the next refresh or resume replaces the search
     * result with the filter's list.
     */
    private fun searchAllLogs(search: String) {
        mLogViewModel.getPulsateGeofenceLogsWithSearch(search)
    }

    private fun shareAllLogs() {
        // Shares whatever list is loaded now, whether filtered or searched, with one entry's
        // toString per line. With no value loaded yet, the text is empty.
        val logs = mLogViewModel.getAllPulsateGeofenceLogsLiveData().value.orEmpty()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, logs.joinToString("\n"))
        startActivity(Intent.createChooser(send, "Share logs"))
    }

    private fun deleteAllLogs() {
        // Logs are deleted only on the positive button. The negative button just closes the
        // dialog.
        AlertDialog.Builder(requireContext(), R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle("Delete All Logs")
            .setMessage("Are you sure you want to delete all Logs?")
            .setPositiveButton("DELETE!") { _, _ ->
                mLogViewModel.deleteAllLogs()
            }
            .setNegativeButton("Return to safety!") { _, _ -> }
            .show()
    }

    private fun onCopyGeofenceLogClick(log: PulsateGeofenceLogDBO?) {
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // For a null log nothing is copied and no toast appears.
        log?.let {
            val clip = ClipData.newPlainText("PulsateGeofenceLog Data", log.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "Data copied to Clipboard", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {

        /**
         * Takes no arguments, because all state is set up at view creation and in the view models.
         */
        fun newInstance(): PulsateDebugGeofenceLogListFragment {
            return PulsateDebugGeofenceLogListFragment()
        }
    }
}
