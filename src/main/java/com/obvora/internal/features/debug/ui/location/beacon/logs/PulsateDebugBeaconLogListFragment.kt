/*
 * Shows a debug list of stored beacon logs that can be filtered to all, success or error entries,
 * refreshed by swipe, and copied, shared or deleted. Filter buttons and swipe ask an
 * activity-scoped view model to reload, and a LiveData observer pushes the results into the list
 * adapter. Subscriptions to copy, search, share and delete events are made in onResume and cleared
 * in onPause, so they act only while the fragment is resumed. mLogType remembers the current
 * filter so that resume and refresh reload the same set.
 */
package com.obvora.internal.features.debug.ui.location.beacon.logs

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvora.databinding.DebugBeaconActivityLogListFragmentBinding
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.features.debug.ui.location.beacon.PulsateDebugBeaconViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable

class PulsateDebugBeaconLogListFragment : Fragment() {

    /**
     * Taken from the host activity's ViewModelProvider, so this fragment shares one instance with
     * the activity.
     */
    private var mViewModel: PulsateDebugBeaconViewModel? = null

    private var mAdapter: PulsateDebugBeaconListAdapter? = null
    private var mBinding: DebugBeaconActivityLogListFragmentBinding? = null

    /**
     * clear() in onPause disposes the current subscriptions but leaves the container usable, so
     * onResume can add fresh ones.
     */
    private val mCompositeDisposable: CompositeDisposable = CompositeDisposable()

    // Track what logs are being displayed (0 = all, 1 = success, 2 = errors)
    private var mLogType = 0

    companion object {
        fun newInstance(): PulsateDebugBeaconLogListFragment {
            return PulsateDebugBeaconLogListFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(requireActivity()).get(PulsateDebugBeaconViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DebugBeaconActivityLogListFragmentBinding.inflate(inflater, container, false)
        // Creates mAdapter, which onResume dereferences with !!; onCreateView always runs before
        // onResume.
        setupRecyclerView()
        setupViewListeners()
        return mBinding?.root!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are rebuilt in the next onCreateView, so nothing here outlives the view.
        mAdapter = null
        mBinding = null
    }

    override fun onPause() {
        super.onPause()
        // Only the Rx subscriptions stop here; the LiveData observer stays tied to
        // viewLifecycleOwner.
        mCompositeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()

        // On start, get logs on current mode view
        when (mLogType) {
            0 -> mViewModel!!.getAllPulsateBeaconLogs()
            1 -> mViewModel!!.getPulsateBeaconLogsWithSearch("SUCCESS")
            2 -> mViewModel!!.getAllPulsateBeaconLogsWithError()
        }

        // Observe beacon logs
        val viewModel = mViewModel!!
        // Each resume registers a new lambda, so old observers are removed first; without this
        // every pause and resume cycle would add another observer that sets the list again.
        viewModel.allPulsateBeaconLogsLiveData.removeObservers(viewLifecycleOwner)
        viewModel.allPulsateBeaconLogsLiveData.observe(
            viewLifecycleOwner
        ) { pulsateBeaconLogs: List<PulsateBeaconLogDBO?> ->
            mBinding!!.adbfSwipeRefresh.isRefreshing = false
            mAdapter!!.setBeaconLogList(pulsateBeaconLogs)
        }

        // Observe copy clicks from adapter
        val onCopyBeaconLogClickSubject = mAdapter!!.onCopyBeaconLogClickSubject
        // Because onPause clears the container, at most one subscription per subject is live at a
        // time.
        mCompositeDisposable.add(onCopyBeaconLogClickSubject.subscribe { dbo: PulsateBeaconLogDBO? ->
            onCopyBeaconLogClick(
                dbo
            )
        })

        // Observe search clicks from view model
        val onSearchClickSubject = viewModel.onSearchClickSubject
        // A search does not change mLogType, so the next resume or swipe reloads the filter last
        // chosen with a button.
        mCompositeDisposable.add(onSearchClickSubject.subscribe { search: String? ->
            searchAllLogs(
                search!!
            )
        })

        // Observe share clicks from view model
        val onShareClickSubject = viewModel.onShareClickSubject
        // Shares whatever the LiveData currently holds, which may be a search result rather than
        // the selected filter.
        mCompositeDisposable.add(onShareClickSubject.subscribe { shareAllLogs() })

        // Observe delete clicks from view model
        val onDeleteClickSubject = viewModel.onDeleteClickSubject
        mCompositeDisposable.add(onDeleteClickSubject.subscribe { deleteAllLogs() })

        // Allow view events
        viewModel.setEventsVisibility(true)
    }

    private fun setupRecyclerView() {
        mAdapter = PulsateDebugBeaconListAdapter()
        mBinding!!.adbfRecyclerView.layoutManager = LinearLayoutManager(activity)
        mBinding!!.adbfRecyclerView.adapter = mAdapter
    }

    /**
     * Sets up basic view listeners for the view control regions. This manages the logic for syncing
     * log data on specific data blocks (Eg. All, Success or Errors).
     */
    private fun setupViewListeners() {
        // Each button stores its mode before reloading so swipe and resume repeat it; the success
        // view is a text search for SUCCESS, not a separate query.
        mBinding!!.btnAllLogs.setOnClickListener {
            mLogType = 0
            mViewModel!!.getAllPulsateBeaconLogs()
        }
        mBinding!!.btnSuccessLogs.setOnClickListener {
            mLogType = 1
            mViewModel!!.getPulsateBeaconLogsWithSearch("SUCCESS")
        }
        mBinding!!.btnErrorLogs.setOnClickListener {
            mLogType = 2
            mViewModel!!.getAllPulsateBeaconLogsWithError()
        }

        // Swipe to refresh...
        mBinding!!.adbfSwipeRefresh.setOnRefreshListener {
            // Values other than 0, 1 or 2 trigger no reload.
            when (mLogType) {
                0 -> mViewModel!!.getAllPulsateBeaconLogs()
                1 -> mViewModel!!.getPulsateBeaconLogsWithSearch("SUCCESS")
                2 -> mViewModel!!.getAllPulsateBeaconLogsWithError()
            }
        }
    }

    // =================================================================================================================
    // LOG ACTIONS
    // =================================================================================================================
    private fun onCopyBeaconLogClick(log: PulsateBeaconLogDBO?) {
        // Fetched before the null check, so a null log still needs an attached activity.
        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        if (log != null) {
            // The copied text is the log's toString output.
            val clip = ClipData.newPlainText("PulsateBeaconLog Data", log.toString())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "Data copied to Clipboard", Toast.LENGTH_SHORT).show()
        }
    }

    private fun searchAllLogs(search: String) {
        mViewModel!!.getPulsateBeaconLogsWithSearch(search)
    }

    private fun shareAllLogs() {
        // A null LiveData value becomes an empty list, giving empty share text; for [a, null, b]
        // the text is a, newline, b using each log's toString.
        val logs = mViewModel!!.allPulsateBeaconLogsLiveData.value.orEmpty().filterNotNull()
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, logs.joinToString("\n"))
        // A chooser lets the user pick the receiving app each time.
        startActivity(Intent.createChooser(send, "Share logs"))
    }

    private fun deleteAllLogs() {
        // Deletion runs only from the positive button; the negative button just dismisses the
        // dialog.
        AlertDialog.Builder(requireContext(), com.obvora.R.style.Theme_AppCompat_Dialog_Alert)
            .setTitle("Delete All Logs")
            .setMessage("Are you sure you want to delete all Logs?")
            .setPositiveButton("DELETE!") { _: DialogInterface?, _: Int -> mViewModel!!.deleteAllLogs() }
            .setNegativeButton("Return to safety!") { _: DialogInterface?, _: Int -> }
            .show()
    }
}
