/*
 * Shows the message thread for one campaign card and lets the user reply to it. The selected feed
 * item comes from an activity-scoped inbox view model. A fragment-scoped thread view model loads
 * and sends messages, and its LiveData drives the RecyclerView, the progress indicators and the
 * bottom bar. onCreateView inflates the binding and wires the views, adapter and avatar, onStart
 * attaches the observers once per view, and onResume/onPause start and stop the network-state
 * collection behind the offline snackbar. Rx subscriptions all go into one CompositeDisposable
 * that onDestroyView clears, and async callbacks recheck _mBinding because they can fire after the
 * view is gone.
 */
package com.obvora.internal.features.feed.thread

import android.app.Activity
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.obvora.R
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.rxSingle

/**
 * Implements OnRefreshListener so that setupViews can pass this fragment directly to the swipe
 * layout, which then calls onRefresh on a pull gesture.
 */
internal class PulsateCardThreadFragment : androidx.fragment.app.Fragment(),
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {

    companion object {

        /**
         * Speaks the message through the accessibility service as a TYPE_ANNOUNCEMENT event. It
         * does nothing when the activity is null or accessibility is off. onViewCreated uses it to
         * announce the toolbar title.
         */
        private fun sendAccessibilityMessage(activity: Activity?, message: String) {
            if (activity != null) {
                val accessibilityManager = activity.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE) as android.view.accessibility.AccessibilityManager
                if (accessibilityManager.isEnabled) {
                    val ae = android.view.accessibility.AccessibilityEvent.obtain()
                    ae.eventType = android.view.accessibility.AccessibilityEvent
                        .TYPE_ANNOUNCEMENT
                    ae.text.add(message)
                    accessibilityManager.sendAccessibilityEvent(ae)
                }
            }
        }

        /**
         * Hides the soft keyboard of whatever view holds focus. It returns early when nothing is
         * focused or the focused view has no window token, because hideSoftInputFromWindow needs
         * that token. It is passed flags 0.
         */
        private fun hideSoftKeyboard(activity: Activity) {
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            if (activity.currentFocus == null) {
                return
            }

            if (activity.currentFocus!!.windowToken == null) {
                return
            }

            inputMethodManager.hideSoftInputFromWindow(activity
                .currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Both managers are fetched in onCreate and stay null before that. Members that dereference
     * them with !! (the onStart observer and setupUserAvatar) rely on onCreate having run first.
     */
    private var mPulsateInboxManager: com.obvora.internal.features.feed.PulsateInboxManager? = null
    private var mPulsateDataManager: com.obvora.internal.data.PulsateDataManager? = null

    /**
     * Non-null only between onCreateView and onDestroyView. Every timer, Rx and Glide callback
     * checks it before touching views.
     */
    var _mBinding: com.obvora.databinding.ActivityCampaignResponseFragmentBinding? = null
    /**
     * Activity-scoped, so an item selected by another fragment in the same activity reaches this
     * fragment through selectedFeedItemLiveData.
     */
    private val mInboxViewModel: com.obvora.internal.features.feed.PulsateInboxViewModel
            by activityViewModels()
    private val mFeedViewModel: com.obvora.internal.features.feed.feed.ui.PulsateFeedViewModel
        by activityViewModels()
    /**
     * Fragment-scoped. It holds mFeedItem, which guid and threadGuid read, and the refreshing,
     * sending, send-result and thread-state LiveData.
     */
    private val mThreadViewModel: com.obvora.internal.features.feed.thread.model.PulsateThreadViewModel
            by viewModels()

    /**
     * Kept so that a later connected event can dismiss the indefinite snackbar created on
     * disconnect.
     */
    private var mInternetSnackbar: com.google.android.material.snackbar.Snackbar? = null
    /**
     * Started in onResume and cancelled in onPause, so network events are handled only while the
     * fragment is resumed.
     */
    private var mNetworkStateJob: Job? = null
    /**
     * Records the view lifecycle owner that already has observers. A second onStart for the same
     * view then returns early instead of registering duplicates. onDestroyView resets it so a
     * recreated view gets fresh observers.
     */
    private var mObservedViewOwner: androidx.lifecycle.LifecycleOwner? = null
    /**
     * Created in setupRecyclerView and possibly replaced in setupEmptyThread. It is cleared and
     * nulled in onDestroyView.
     */
    private var mAdapter: com.obvora.internal.features.feed.feed.ui.PulsateFeedRecyclerAdapter? = null
    /**
     * Holds every subscription this fragment starts, so onDestroyView can cancel them together.
     */
    val mCompositeDisposable: io.reactivex.rxjava3.disposables.CompositeDisposable = io.reactivex.rxjava3.disposables.CompositeDisposable()

    /**
     * Empty string until the thread view model has a feed item. onDestroy passes it, together with
     * threadGuid, to the feed update.
     */
    val guid: String
        get() = if (mThreadViewModel.mFeedItem == null) ""
            else mThreadViewModel.mFeedItem!!.guid

    /**
     * Yields campaignGuid only when mFeedItem is a PulsateFeedItemCard; a null item or any other
     * type yields "". This value identifies the thread for hiding notifications, loading, sending
     * and refreshing messages.
     */
    val threadGuid: String
        get() {
            return if (mThreadViewModel.mFeedItem is com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard) {
                (mThreadViewModel.mFeedItem as
                        com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard).campaignGuid
            } else {
                ""
            }
        }

    /**
     * Looks up the inbox item for threadGuid with type "campaign". Each item it emits only
     * triggers a download of all message cards for the thread, and each downloaded result goes to
     * refreshThread. Both inner and outer subscriptions are added to mCompositeDisposable, so
     * onDestroyView cancels them.
     */
    fun update() {
        com.obvora.internal.PulsateProvider.getDI().dataManager().getInboxItem(threadGuid, "campaign")
            .subscribe(object : io.reactivex.rxjava3.core.Observer<com.obvora.internal.data.model.feed.cards.PulsateFeedItem> {
                override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
                    mCompositeDisposable.add(d)
                }
                override fun onNext(pulsateFeedItem: com.obvora.internal.data.model.feed.cards.PulsateFeedItem) {
                    com.obvora.internal.features.feed.thread.PulsateThreadUtils
                        .downloadAllMessageCard(threadGuid, object : io.reactivex.rxjava3.core.Observer<com.obvora.internal.data.model.feed.messages.PulsateGetMessage> {

                            override fun onComplete() {

                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
                                mCompositeDisposable.add(d)
                            }

                            override fun onNext(pulsateGetMessage: com.obvora.internal.data.model.feed.messages.PulsateGetMessage) {
                                refreshThread(pulsateGetMessage)
                            }
                        })
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * On a disconnected state, it builds an indefinite snackbar on the coordinator layout that a
     * tap dismisses. On a connected state, it dismisses any shown snackbar and clears the field so
     * the next disconnect starts fresh. Without a binding there is no coordinator layout to attach
     * to, so it returns.
     */
    fun onPulsateInternetStateEvent(event: com.obvora.internal.common.PulsateNetworkState) {
        if (_mBinding == null) return

        if (!event.connected) {
            // Internet is disconnected.
            mInternetSnackbar = com.google.android.material.snackbar.Snackbar.make(_mBinding!!.coordinatorLayout,
                R.string.pulsate_no_internet_error,
                com.google.android.material.snackbar.Snackbar.LENGTH_INDEFINITE)
            val view = mInternetSnackbar!!.view
            view.setOnClickListener(object : com.obvora.internal.view.PulsateOnSingleClickListener() {
                override fun onSingleClick(v: View, action: String) {
                    mInternetSnackbar!!.dismiss()
                }

            })

            // requireContext throws when the fragment is detached, so the styling is applied only
            // when context is present.
            if (context != null) {
                view.setBackgroundColor(ContextCompat.getColor(requireContext(),
                    R.color.pulsate_no_internet_background_color ))

                // snackbar_text is the Material snackbar's own message view; its text is
                // recoloured and centred both ways.
                val tv = view.findViewById<TextView>(R.id.snackbar_text)
                tv.setTextColor(ContextCompat.getColor(requireContext(),
                    R.color.pulsate_no_internet_text_color ))
                tv.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
            }

            mInternetSnackbar!!.show()
        } else {
            if (mInternetSnackbar != null) {
                mInternetSnackbar!!.dismiss()
                mInternetSnackbar = null
            }
        }
    }

    /**
     * On recreation, it parses the JSON saved by onSaveInstanceState back into a DTO and pushes
     * its domain model into the inbox view model. The onStart observer then picks it up as if
     * freshly selected. A missing key falls back to "{}".
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        mPulsateInboxManager = com.obvora.internal.PulsateProvider.getDI().inboxManager()
        mPulsateDataManager = com.obvora.internal.PulsateProvider.getDI().dataManager()
        if (activity != null) {
            if (savedInstanceState != null) {
                val feedItemDTOCard = com.obvora.internal.util.PulsateUtils.gson
                    .fromJson(savedInstanceState.getString("mInboxItemCard", "{}"),
                        com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOCard::class.java)
                // Gson can return null here. For example, when mFeedItem was null at save time,
                // toJson wrote "null", and fromJson("null") gives null. null is then passed on,
                // and the observer in onStart skips null items.
                mInboxViewModel
                    .setSelectedInboxItem(feedItemDTOCard?.asDomainModel())
            }
        }
    }

    /**
     * Stops network collection, clears both progress indicators so they don't stay spinning on
     * return, and hides the keyboard.
     */
    override fun onPause() {
        super.onPause()

        mNetworkStateJob?.cancel()
        mNetworkStateJob = null

        if (_mBinding != null) {
            _mBinding!!.activityCampaignResponseContent.progressBar.visibility = View.GONE
            _mBinding!!.activityCampaignResponseContent.swipeRefreshLayout.isRefreshing = false
        }

        if (activity != null)
            hideSoftKeyboard(activity!!)
    }

    override fun onResume() {
        super.onResume()

        // Collects on the main dispatcher because each state is applied to views. The method
        // reference handles every emitted state, and the Job is kept so onPause can cancel it
        // before lifecycleScope would.
        mNetworkStateJob = lifecycleScope.launch(Dispatchers.Main) {
            com.obvora.internal.PulsateProvider.getDI().networkConnectionMonitor().networkState
                    .collect( this@PulsateCardThreadFragment::onPulsateInternetStateEvent)
        }
    }

    override fun onStart() {
        super.onStart()

        // Identity comparison: a restart of the same view skips re-observing, while a new view
        // owner after onDestroyView passes.
        if (mObservedViewOwner === viewLifecycleOwner) return
        mObservedViewOwner = viewLifecycleOwner

        mInboxViewModel.selectedFeedItemLiveData.observe(viewLifecycleOwner,
            { feedItem ->
                if (feedItem == null) return@observe

                // mFeedItem must be set before the next two calls, because threadGuid reads it.
                // Otherwise they would run with "".
                mThreadViewModel.mFeedItem = feedItem
                mPulsateInboxManager!!.hideNotification(threadGuid)

                // The result comes back through threadStateLiveData below.
                mThreadViewModel.getMessages(threadGuid, false)
            })


        mThreadViewModel.isRefreshingLiveData().observe(viewLifecycleOwner,
            { isRefreshing -> handleIsRefreshingState(isRefreshing) })

        mThreadViewModel.isSendingLiveData().observe(viewLifecycleOwner,
            { isSending -> handleIsSendingState(isSending) })

        mThreadViewModel.wasSendSuccessLiveData
            .observe(viewLifecycleOwner, { messageSendState ->
                handleWasSendSuccessState(messageSendState)
            })

        mThreadViewModel.threadStateLiveData.observe(viewLifecycleOwner,
            { pulsateThreadState: com.obvora.internal.features.feed.thread.model.PulsateThreadState? ->
                if (pulsateThreadState == null) return@observe
                // A state without mGetMessage is skipped. An empty message list builds the
                // empty-thread view; otherwise the messages replace the adapter's data.
                if (pulsateThreadState.mGetMessage == null) return@observe
                if (pulsateThreadState.mGetMessage.messages.isEmpty())
                    setupEmptyThread()
                else
                    mAdapter!!.setMessageData(pulsateThreadState.mGetMessage.messages)
            })
    }

    /**
     * The binding is inflated first because every setup method reads _mBinding. setupViews
     * installs the layout manager and swipe listener before setupRecyclerView attaches the
     * adapter. setupUserAvatar depends on mPulsateDataManager from onCreate.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _mBinding = com.obvora.databinding.ActivityCampaignResponseFragmentBinding.inflate(inflater, container, false)
        setupViews()
        setupViewListeners()
        setupUI(_mBinding!!.activityCampaignResponseContent.parentLayout)
        setColors()
        setupUserAvatar()
        setupRecyclerView()
        return _mBinding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

       // When the thread view model has flagged a change, the activity-scoped feed view model is
       // asked to update this item, identified by guid and threadGuid with type "campaign".
       if (mThreadViewModel.mShouldUpdateFeedItem) {
            mFeedViewModel.updateFeedItem(guid, threadGuid,
                "campaign", true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // clear, unlike dispose, disposes the current subscriptions but leaves the container
        // usable for a recreated view's new subscriptions.
        mCompositeDisposable.clear()

        if (mAdapter != null) {
            mAdapter!!.clear()
            mAdapter = null
        }

        _mBinding = null
        mObservedViewOwner = null


    }

    /**
     * Writes the current feed item's DTO as JSON under the same key onCreate reads.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        val gson = com.obvora.internal.util.PulsateUtils
            .gson
        savedInstanceState.putString("mInboxItemCard",
            gson.toJson(mThreadViewModel.mFeedItem?.asDTOModel()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (_mBinding == null) return
        // Announces the toolbar title once the view exists, so screen-reader users hear which
        // thread opened.
        sendAccessibilityMessage(activity, _mBinding!!.toolbarTitle.text.toString())
    }

    /**
     * Stops the pull-to-refresh spinner and replaces the adapter's messages. One second later, on
     * the main thread, it scrolls to the last message. The content binding is captured now, while
     * the timer callback rechecks _mBinding before using it.
     */
    fun refreshThread(pulsateGetMessage: com.obvora.internal.data.model.feed.messages.PulsateGetMessage) {
        if (_mBinding == null) return

        val binding = _mBinding!!
            .activityCampaignResponseContent
        binding.swipeRefreshLayout.isRefreshing = false
        mAdapter!!.setMessageData(pulsateGetMessage.messages)

        // Scroll to the bottom after a one second delay
        io.reactivex.rxjava3.core.Observable.timer(1, TimeUnit.SECONDS,
            io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.rxjava3.core.Observer<Long> {
                override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(aLong: Long) {
                }

                override fun onError(e: Throwable) {
                }

                // The timer emits a single value and then completes, so the scroll runs once, in
                // onComplete.
                override fun onComplete() {
                    if (_mBinding == null) return

                    val layoutManager = binding.recyclerView.layoutManager as androidx.recyclerview.widget.LinearLayoutManager?
                    if (layoutManager != null) {
                        // Say the last visible position is 10, so the target is 13. With 12 items
                        // (last index 11), 13 > 11 and the list smooth-scrolls to 11. With 30
                        // items, 13 ≤ 29 and it jumps straight to 29. Smooth scrolling is
                        // therefore used only when the end is within three rows.
                        val targetPos = layoutManager.findLastVisibleItemPosition() + 3
                        if (targetPos > mAdapter!!.itemCount - 1) {
                            binding.recyclerView.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                        } else {
                            binding.recyclerView.scrollToPosition(mAdapter!!.itemCount - 1)
                        }
                    }
                }
            })
    }

    /**
     * Only the end of a refresh changes the UI: spinner and progress bar go away and the list
     * becomes visible. A true value is left to the views as they are.
     */
    private fun handleIsRefreshingState(isRefreshing: Boolean) {
        if (_mBinding == null) return

        val binding = _mBinding
        if (binding != null) {
            val bindingCampaignContent = binding
                .activityCampaignResponseContent
            if (!isRefreshing && bindingCampaignContent != null) {
                bindingCampaignContent.swipeRefreshLayout.isRefreshing = false
                bindingCampaignContent.progressBar.visibility = View.GONE
                bindingCampaignContent.recyclerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * While sending, it clears the input and shows the "sending" label; the click handler has
     * already read the text by then. When sending ends, it hides the progress indicators and shows
     * the list.
     */
    private fun handleIsSendingState(isSending: Boolean) {
        if (_mBinding == null) return

        val binding = _mBinding
        if (binding != null) {
            val bindingCampaignContent = binding
                .activityCampaignResponseContent
            if (bindingCampaignContent != null) {
                if (!isSending) {
                    bindingCampaignContent.swipeRefreshLayout.isRefreshing = false
                    bindingCampaignContent.progressBar.visibility = View.GONE
                    bindingCampaignContent
                        .recyclerView.visibility = View.VISIBLE
                } else {
                    val bindingBottomBar = bindingCampaignContent
                        .activityThreadBottomBar
                    if (bindingBottomBar != null) {
                        bindingBottomBar.messageText.setText("")
                        bindingBottomBar.sendingTextview.text = getString(R.string.pulsate_sending_message)
                        bindingBottomBar.sendingTextview
                            .visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * first is the success flag; second is text handed back to sendMessageFailure. If either part
     * is null, nothing happens.
     */
    private fun handleWasSendSuccessState(messageSendState: Pair<Boolean, String>?) {
        if (messageSendState?.first == null || messageSendState.second == null) return
        if (!messageSendState.first!!) {
            sendMessageFailure(messageSendState.second)
        } else {
            sendMessageSuccess()
        }
    }

    /**
     * Shows the failed status. After one second it hides both status labels and puts the message
     * text back into the input, so the user can send it again. The captured bottom-bar binding is
     * used only after _mBinding is rechecked.
     */
    private fun sendMessageFailure(message: String?) {
        if (_mBinding == null) return
        if (activity == null) return

        val binding = _mBinding
        if (binding != null) {
            val bindingCampaignContent = binding
                .activityCampaignResponseContent
            if (bindingCampaignContent != null) {
                val bindingBottomBar = bindingCampaignContent
                    .activityThreadBottomBar
                if (bindingBottomBar != null) {
                    bindingBottomBar.sendingStatus.text = getString(R.string.pulsate_message_failed)
                    bindingBottomBar.sendingTextview.visibility = View.INVISIBLE
                    bindingBottomBar.sendingStatus.visibility = View.VISIBLE
                    io.reactivex.rxjava3.core.Observable.timer(1, TimeUnit.SECONDS,
                        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : io.reactivex.rxjava3.core.Observer<Long> {
                            override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
                                mCompositeDisposable.add(d)
                            }

                            override fun onNext(aLong: Long) {
                                if (_mBinding == null) return

                                bindingBottomBar.sendingStatus.visibility = View.INVISIBLE
                                bindingBottomBar.sendingTextview.visibility = View.INVISIBLE
                                bindingBottomBar.messageText.setText(message)
                            }

                            override fun onError(e: Throwable) {
                                // Timer errors are reported through the DI container's exception
                                // reporter rather than shown to the user.
                                com.obvora.internal.PulsateProvider.getDI()
                                        .pulsateNewRelicManager()
                                    .caughtException(e)
                            }

                            override fun onComplete() {}
                        })
                }
            }
        }
    }

    /**
     * Clears the input and shows the sent status for one second, then hides both status labels. It
     * mirrors sendMessageFailure but restores no text.
     */
    private fun sendMessageSuccess() {
        if (_mBinding == null) return
        if (activity == null) return

        val binding = _mBinding
        if (binding != null) {
            val bindingCampaignContent = binding
                .activityCampaignResponseContent
            if (bindingCampaignContent != null) {
                val bindingBottomBar = bindingCampaignContent
                    .activityThreadBottomBar
                if (bindingBottomBar != null) {
                    bindingBottomBar.messageText.setText("")
                    bindingBottomBar.sendingStatus.text = getString(R.string.pulsate_message_sent)
                    bindingBottomBar.sendingTextview.visibility = View.INVISIBLE
                    bindingBottomBar.sendingStatus.visibility = View.VISIBLE
                    io.reactivex.rxjava3.core.Observable.timer(1, TimeUnit.SECONDS,
                        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : io.reactivex.rxjava3.core.Observer<Long> {
                            override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
                                mCompositeDisposable.add(d)
                            }

                            override fun onNext(aLong: Long) {
                                if (_mBinding == null) return
                                bindingBottomBar.sendingStatus.visibility = View.INVISIBLE
                                bindingBottomBar.sendingTextview.visibility = View.INVISIBLE
                            }

                            override fun onError(e: Throwable) {
                                com.obvora.internal.PulsateProvider.getDI()
                                        .pulsateNewRelicManager()
                                    .caughtException(e)
                            }

                            override fun onComplete() {
                            }

                        })
                }
            }
        }
    }

    /**
     * Tints the back button and send button icons with SRC_ATOP colour filters from resources. The
     * drawable is set back on each ImageView after filtering.
     */
    private fun setColors() {
        if (_mBinding == null) return
        if (activity == null) return

        val binding = _mBinding
        if (binding != null) {
            val bindingCampaignContent = binding
                .activityCampaignResponseContent
            if (bindingCampaignContent != null) {
                val bindingBottomBar = bindingCampaignContent
                    .activityThreadBottomBar
                if (bindingBottomBar != null) {
                    var color = ContextCompat.getColor(requireActivity(),
                            R.color.pulsate_back_button_color)
                    var drawable = binding.toolbarBackButton.drawable
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    binding.toolbarBackButton.setImageDrawable(drawable)
                    color = ContextCompat.getColor(requireActivity(),
                            R.color.pulsate_thread_send_button_color)
                    drawable = bindingBottomBar.sendBtn.drawable
                    drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    bindingBottomBar.sendBtn.setImageDrawable(drawable)
                }
            }
        }
    }

    /**
     * Runs when the thread state has no messages. It installs a fresh adapter with no data, hides
     * the progress bar and leaves the list invisible, so an empty thread shows neither spinner nor
     * rows. This adapter has no data observer registered on it.
     */
    private fun setupEmptyThread() {
        if (_mBinding == null) return
        if (activity == null) return

        val binding = _mBinding
        if (binding != null) {
            val bindingCampaignContent = binding
                .activityCampaignResponseContent
            if (bindingCampaignContent != null) {
                val application = com.obvora.internal.PulsateProvider.getDI().application()
                val layoutInflater = requireActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val pulsateDataManager = com.obvora.internal.PulsateProvider.getDI().dataManager()
                // Built with the same three dependencies as in setupRecyclerView.
                mAdapter = com.obvora.internal.features.feed.feed.ui.PulsateFeedRecyclerAdapter(application, layoutInflater, pulsateDataManager)
                bindingCampaignContent.recyclerView.adapter = mAdapter
                bindingCampaignContent.recyclerView.visibility = View.VISIBLE

                bindingCampaignContent.progressBar.visibility = View.GONE
                bindingCampaignContent.recyclerView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Creates the adapter and registers an observer that scrolls to the newest message whenever
     * items are inserted. It then attaches the adapter while keeping the list invisible until the
     * refresh or sending handlers make it visible.
     */
    private fun setupRecyclerView() {
        if (_mBinding == null) return
        if (activity == null) return

        val application = com.obvora.internal.PulsateProvider.getDI().application()
        val layoutInflater = requireActivity().getSystemService(
            android.app.Activity.LAYOUT_INFLATER_SERVICE) as android.view.LayoutInflater
        val pulsateDataManager = com.obvora.internal.PulsateProvider.getDI().dataManager();
        mAdapter = com.obvora.internal.features.feed.feed.ui.PulsateFeedRecyclerAdapter(application, layoutInflater, pulsateDataManager)

        val binding = _mBinding
        if (binding != null) {
            val bindingCampaignContent = binding
                .activityCampaignResponseContent
            if (bindingCampaignContent != null) {
                mAdapter!!.registerAdapterDataObserver(object : androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        super.onItemRangeInserted(positionStart, itemCount)
                        // With zero items the target would be -1, so the scroll is skipped.
                        if (mAdapter!!.itemCount != 0) {
                            // Posted so the scroll runs after the RecyclerView has laid out the
                            // inserted rows.
                            bindingCampaignContent.recyclerView.post {
                                bindingCampaignContent.recyclerView.scrollToPosition(mAdapter!!.itemCount - 1)
                            }
                        }
                    }
                })

                bindingCampaignContent.recyclerView.adapter = mAdapter
                bindingCampaignContent.recyclerView.visibility = View.VISIBLE
                bindingCampaignContent.progressBar.visibility = View.GONE
                bindingCampaignContent.recyclerView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Puts the back button after the title in accessibility traversal, so screen readers read the
     * title first. It also hooks the swipe layout to onRefresh with its colour scheme and installs
     * a vertical LinearLayoutManager.
     */
    private fun setupViews() {
        if (_mBinding == null) return

        val binding = _mBinding
        if (binding != null) {
            ViewCompat.setAccessibilityDelegate(binding
                .toolbarBackButton, object : androidx.core.view.AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: androidx.core.view.accessibility.AccessibilityNodeInfoCompat) {
                    info.setTraversalAfter(binding.toolbarTitle)
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }

        val binding1 = _mBinding
        if (binding1 != null) {
            val bindingCampaignContent = binding1
                .activityCampaignResponseContent
            if (bindingCampaignContent != null) {
                bindingCampaignContent.swipeRefreshLayout.setOnRefreshListener(this)
                bindingCampaignContent.swipeRefreshLayout.setColorSchemeResources(android.R.color.black,
                    android.R.color.darker_gray,
                    android.R.color.white,
                    android.R.color.black)

                val layoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
                // This prefetch count applies when this list is nested inside another scrolling
                // RecyclerView: 10 items are prefetched.
                layoutManager.setInitialPrefetchItemCount(10)
                bindingCampaignContent.recyclerView.layoutManager = layoutManager
            }
        }
    }

    /**
     * Walks the view tree recursively from the given root. Every view that is not an EditText,
     * ViewGroups included, gets a touch listener that hides the keyboard. EditTexts are skipped,
     * so tapping the input does not close the keyboard.
     */
    private fun setupUI(view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { v, event ->
                if (activity != null) {
                    hideSoftKeyboard(activity!!)
                }
                // Returning false lets the touch continue to the view's normal handling.
                // performClick on ACTION_UP is called only for non-clickable views.
                if (event.action == MotionEvent.ACTION_UP && !v.isClickable) v.performClick()
                false
            }
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupUI(innerView)
            }
        }
    }

    /**
     * Zips the user data, fetched from a suspend use case wrapped by rxSingle, with the stored
     * settings into a two-element list: index 0 is the user and index 1 the settings. onSuccess
     * casts by those positions, so the order in the zipper must not change. Any failure goes to
     * the exception reporter.
     */
    private fun setupUserAvatar() {
        io.reactivex.rxjava3.core.Single.zip(
            rxSingle { com.obvora.internal.PulsateProvider.getDI().userUseCases().getUserData.invoke() },
            mPulsateDataManager!!.getPulsateSettings(),
            { pulsateUserDataDBO: PulsateUserDataDBO, pulsateSettingsDBO: com.obvora.internal.data.room.settings.models.PulsateSettingsDBO ->
                val list: MutableList<Any> = ArrayList()
                list.add(pulsateUserDataDBO)
                list.add(pulsateSettingsDBO)
                list
            })
            .subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.rxjava3.core.SingleObserver<List<Any>> {

                override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onSuccess(objects: List<Any>) {
                    if (_mBinding == null) return

                    if (_mBinding != null) {
                        val binding = _mBinding
                            ?.activityCampaignResponseContent
                            ?.activityThreadBottomBar
                        if (binding != null) {
                            val pulsateUserDataDBO = objects[0] as PulsateUserDataDBO
                            // Destructuring takes components 2, 3 and 6 of the user data class by
                            // position. Reordering that class's properties would silently change
                            // which values land here.
                            val (_, firstName, lastName, _, _, imageUrl) = pulsateUserDataDBO
                            val settingsDBO = objects[1] as com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
                            // Takes the tenth component of the settings class, again purely by
                            // position.
                            val (_, _, _, _, _, _, _, _, _, anonID) = settingsDBO
                            // Three avatar cases. A URL without this prefix is loaded by Glide
                            // with a circle crop. Otherwise, when anonID is true and the first
                            // name is real, initials are shown. Anything else gets the tinted
                            // generic person icon.
                            if (!imageUrl.startsWith("anony")) {
                                com.bumptech.glide.Glide.with(com.obvora.internal.PulsateProvider.getDI().application())
                                    .load(imageUrl)
                                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                                    .listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
                                        override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>, isFirstResource: Boolean): Boolean {
                                            // Returning false lets Glide handle the failure
                                            // itself, such as showing any error placeholder.
                                            return false
                                        }
                                        override fun onResourceReady(resource: android.graphics.drawable.Drawable, model: Any, target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>, dataSource: com.bumptech.glide.load.DataSource, isFirstResource: Boolean): Boolean {
                                            if (_mBinding == null) return false

                                            // Returning false below lets Glide also set the
                                            // drawable into userAvatar; this listener only makes
                                            // the view visible.
                                            binding.userAvatar.visibility = View.VISIBLE
                                            return false
                                        }
                                    })
                                    .into(binding.userAvatar)
                            } else {
                                // Blank names and "Unknown User" fall through to the icon, because
                                // initials built from them would be meaningless. For example, "Ann
                                // Lee" shows the initials produced by getInitials for that string.
                                if (anonID && firstName != "" && firstName != " " && firstName != "Unknown User") {
                                    binding.userAvatar.visibility = View.INVISIBLE
                                    binding.textAvatar.text = com.obvora.internal.util.PulsateUtils.getInitials("$firstName $lastName")
                                } else {
                                    binding.userAvatar.setImageResource(R.drawable.ic_person_white_24dp)
                                    if (activity != null) {
                                        val color = ContextCompat.getColor(activity!!,
                                            R.color.pulsate_anonymous_talk_icon_color)
                                        binding.userAvatar.drawable.setColorFilter(color,
                                            android.graphics.PorterDuff.Mode.SRC_ATOP)
                                    }
                                    binding.userAvatar.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    com.obvora.internal.PulsateProvider.getDI()
                            .pulsateNewRelicManager().caughtException(e)
                }
            })
    }

    /**
     * Wires the send button, the input watcher that enables sending only for non-blank text, and
     * the back button. The send click hides the keyboard with HIDE_NOT_ALWAYS, then sends the
     * current input text for threadGuid through the thread view model. Its outcome comes back
     * through the sending and send-result observers.
     */
    private fun setupViewListeners() {
        if (_mBinding == null) return

        val binding = _mBinding
        if (binding != null) {
            val bindingCampaignContent = binding
                .activityCampaignResponseContent
            if (bindingCampaignContent != null) {
                val bindingBottomBar = bindingCampaignContent
                    .activityThreadBottomBar
                if (bindingBottomBar != null) {
                    bindingBottomBar.sendBtn.setOnClickListener(object
                        : com.obvora.internal.view.PulsateOnSingleClickListener() {
                        override fun onSingleClick(v: View, action: String) {
                            if (activity != null) {
                                val inputManager = activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                                if (activity!!.currentFocus != null) {
                                    inputManager.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken,
                                        InputMethodManager.HIDE_NOT_ALWAYS)
                                }

                            }
                            // Read before sendMessage, because handleIsSendingState clears the
                            // input once sending starts.
                            val body = bindingBottomBar.messageText.text.toString()
                            this@PulsateCardThreadFragment.mThreadViewModel.sendMessage(threadGuid, body, false)
                        }
                    })

                    bindingBottomBar.messageText.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                        override fun afterTextChanged(s: Editable?) {
                            // Only allow sending when there is text to send
                            bindingBottomBar.sendBtn.isEnabled = !s.isNullOrBlank()
                        }
                    })
                }
            }
        }

        val binding1 = _mBinding
        if (binding1 != null) {
            binding1.toolbarTitle.visibility = View.VISIBLE
            binding1.toolbarBackButton.setOnClickListener(object
                : com.obvora.internal.view.PulsateOnSingleClickListener() {
                override fun onSingleClick(v: View, action: String) {
                    if (activity != null) {
                        // Back navigation is delegated to the activity and skipped when the
                        // fragment is detached.
                        activity!!.onBackPressed()
                    }
                }
            })
        }
    }

    /**
     * Triggered by the swipe gesture. The thread view model refreshes messages for threadGuid, and
     * the spinner is stopped through the refreshing LiveData or refreshThread.
     */
    override fun onRefresh() {
        mThreadViewModel.refreshMessages(threadGuid, false)
    }
}
