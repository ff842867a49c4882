package com.obvora.internal.features.feed.feed.ui

import androidx.core.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.obvora.R
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateConstants
import com.obvora.internal.common.PulsateLiveEvent
import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemCard
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemEnd
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemLoading
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.feed.feed.domain.use_case.PulsateFeedUseCases
import com.obvora.internal.features.feed.feed.model.PulsateFeedClickEvent
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import com.obvora.internal.features.feed.utils.PulsateInboxComparator

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.core.Observer

import java.util.Collections

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

internal class PulsateFeedViewModel : ViewModel() {

    // region Inject

    private val mFeedUseCases: PulsateFeedUseCases = PulsateProvider.getDI().feedUseCases()
    private val mDataManager: PulsateDataManager = PulsateProvider.getDI().dataManager()

    // endregion Inject

    // region Properties

    private var mShouldUpdateBadges = false

    private val mIsRefreshingLiveData = MutableLiveData<Boolean>()

    /**
     * The page starts at -1, so a page request made from this state asks for page 0.
     */
    private var mFeedState = PulsateFeedState(-1, ArrayList(), false, PulsateNetworkState.NONE)

    private val mInboxStateLiveEvent = MutableLiveData<PulsateFeedState>()
    private val mDestinationLiveEvent = PulsateLiveEvent<Pair<PulsateFeedItem, Int>>()

    private val mNavigationDestinationLiveData: MutableLiveData<Pair<PulsateFeedItem, Int>> = mDestinationLiveEvent

    /**
     * These marker items are tracked by list membership. Loading blocks overlapping page requests,
     * and End stops paging altogether.
     */
    private val mItemLoading: PulsateFeedItemLoading =
        PulsateFeedItemLoading("Loading", "", "Loading", 0, 0, 0)
    private val mItemEnd: PulsateFeedItemEnd =
        PulsateFeedItemEnd("End", "", "End", 0, 0, 0)

    private val mCompositeDisposable = CompositeDisposable()
    private val mScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Coroutine exceptions are reported instead of propagating out of the scope.
     */
    private val mHandler = CoroutineExceptionHandler { _, exception ->
        PulsateProvider.getDI().pulsateNewRelicManager().caughtException(exception)
    }

    // endregion Properties

    // region Initialization

    init {
        // The feed starts loading as soon as the view model is created.
        getFeedItems()
    }

    // endregion Initialization

    // region Methods

    private fun archiveFeedItem(itemToRemove: PulsateFeedItem?, position: Int, guid: String, type: String) {
        mDataManager.archiveInboxItem(guid, type)
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(o: Any) {
                    synchronized(mFeedState) {
                        if (mFeedState.mFeedItems.size > position) {
                            // The list may have shifted between the click and the server reply.
                            // The guid check ensures only the clicked item is removed, and the
                            // state is still published when it no longer sits at that position.
                            if (mFeedState.mFeedItems[position].guid == itemToRemove!!.guid) { // removing correct item expected at the given position.
                                mFeedState.mFeedItems.removeAt(position)
                            }
                            mInboxStateLiveEvent.value = mFeedState

                            // When 1 to 3 items remain, the next page is fetched automatically. An
                            // empty list does not trigger this, and getMoreFeedItems itself
                            // returns if loading or end markers are present.
                            if (mFeedState.mFeedItems.isEmpty() == false &&
                                mFeedState.mFeedItems.size <= 3
                            ) { // automatically getting the next page when only a few items are left.
                                getMoreFeedItems()
                            }
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {

                }
            })
    }

    private fun getFeedItems() {
        if (mIsRefreshingLiveData.value == true) {
            return
        }
        // No full reload starts while a refresh or a page load is running.
        if (mFeedState.mFeedItems.contains(mItemLoading)) {
            return
        }
        mIsRefreshingLiveData.value = true
        mDataManager.feedForCurrentUser
            .subscribe(object : Observer<PulsateFeedState> {

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(inboxState: PulsateFeedState) {
                    synchronized(mFeedState) {
                        // Badge changes made locally are applied before publishing, so items
                        // already read on this device don't show as unread again after a reload.
                        updateStateUsingLocalData(inboxState)
                        // A full load replaces the whole state, including the page counter and any
                        // paging markers.
                        mFeedState = inboxState
                        mIsRefreshingLiveData.setValue(false)
                        mInboxStateLiveEvent.value = mFeedState
                    }
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {

                }
            })
    }

    private fun getInboxItem(
        oldFeedItem: PulsateFeedItem?,
        campaignGuid: String,
        type: String,
        setAsRead: Boolean
    ) {
        mDataManager.getInboxItem(campaignGuid, type)
            .subscribe(object : Observer<PulsateFeedItem> {

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(newFeedItem: PulsateFeedItem) {
                    refreshItem(oldFeedItem, newFeedItem, setAsRead)
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {

                }
            })
    }

    private fun handleViewMoreCTA(pulsateFeedItemCard: PulsateFeedItemCard?) {
        // A null card or null event list gives an empty list of event values.
        val inAppEvents = pulsateFeedItemCard?.frontCallToActionAttrs?.inAppEvents
        val inAppEventsJson = ArrayList<String>()
        inAppEvents?.let {
            for (i in 0 until inAppEvents.size) {
                inAppEventsJson.add(inAppEvents[i].value)
            }
        }

        PulsateProvider.getDI().utils().handleCallToAction(
            PulsateConstants.CTAOrigin.FRONT_OF_CARD,
            pulsateFeedItemCard?.campaignGuid,
            "0",
            pulsateFeedItemCard?.frontCallToActionAttrs?.destination,
            pulsateFeedItemCard?.frontCallToActionAttrs?.destinationType,
            inAppEventsJson
        )

        // A card_back destination also navigates to the card back screen, after the call to action
        // has been handled.
        if (pulsateFeedItemCard?.frontCallToActionAttrs?.destinationType == "card_back") {
            setNavigationDestination(
                Pair(
                    pulsateFeedItemCard,
                    R.id.action_pulsateFeedFragment_to_pulsateCardBackFragment
                )
            )
        }
    }

    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_INBOX_MANAGER,
            PulsateLogTag.PULSATE_INBOX_MANAGER,
            message
        )
    }

    private fun onReplyClickFeedItem(position: Int) {
        synchronized(mFeedState) {
            if (mFeedState.mFeedItems.size > position) {
                mInboxStateLiveEvent.value = mFeedState
                val item = mFeedState.mFeedItems[position]
                // The badge drops by the item's unread count, e.g. 3 unread gives a change of -3.
                // The count is then zeroed so a second click subtracts nothing.
                if (item.userMessagesUnread != 0) {
                    mShouldUpdateBadges = true
                    PulsateProvider.getDI().inboxManager().changeBadgeCountLocally(
                        item.inboxItemGuid,
                        -item.userMessagesUnread
                    )
                    item.userMessagesUnread = 0
                }
            }
        }
    }

    private fun onViewMoreClickFeedItem(position: Int) {
        synchronized(mFeedState) {
            if (mFeedState.mFeedItems.size > position) {
                // This is reached only from the card branch of the click handler.
                val feedItem = (mFeedState.mFeedItems[position] as PulsateFeedItemCard)
                // An unread campaign counts as one on the badge. The flag is cleared so the
                // decrement happens only once.
                if (feedItem.isCampaignUnread) {
                    mShouldUpdateBadges = true
                    feedItem.isCampaignUnread = false
                    PulsateProvider.getDI().inboxManager().changeBadgeCountLocally(
                        feedItem.guid,
                        -1
                    )
                }
                handleViewMoreCTA(feedItem)
                mInboxStateLiveEvent.value = mFeedState
            }
        }
    }

    private fun refreshItem(
        oldFeedItem: PulsateFeedItem?,
        newFeedItem: PulsateFeedItem,
        setAsRead: Boolean
    ) {
        synchronized(mFeedState) {
            // This subtracts the fresh item's unread count from the badge before zeroing it.
            if (setAsRead) {
                PulsateProvider.getDI().inboxManager().changeBadgeCountLocally(
                    newFeedItem.guid,
                    -newFeedItem.userMessagesUnread
                )
                newFeedItem.userMessagesUnread = 0
            }
            if (oldFeedItem != null) {
                var position = mFeedState.mFeedItems.indexOf(oldFeedItem)
                if (position < 0 || position > mFeedState.mFeedItems.size) {
                    position = 0
                }
                if (mFeedState.mFeedItems.size >= position) {
                    try {
                        mFeedState.mFeedItems[position] = newFeedItem
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The updated item may carry a new sort key, so the list is sorted again after
                // replacement.
                Collections.sort(mFeedState.mFeedItems, PulsateInboxComparator()) // sort again
                mInboxStateLiveEvent.value = mFeedState
            } else {
                // An item not found in the list is inserted at the top without re-sorting.
                mFeedState.mFeedItems.add(0, newFeedItem)
                mInboxStateLiveEvent.value = mFeedState
            }
        }
    }

    private fun setNavigationDestination(navigationDestination: Pair<PulsateFeedItem, Int>) {
        mDestinationLiveEvent.value = navigationDestination
    }

    private fun updateStateUsingLocalData(currentState: PulsateFeedState){
        // Only the keys of the local badge changes are used. A key may match a campaign guid,
        // which clears a card's unread flag, or an inbox item guid, which clears its unread
        // messages.
        for((guid, _) in PulsateProvider.getDI().pulsateManager().pulsateFcmManager.mBadgeLocalChange){
            for(currentItem in currentState.mFeedItems){
                if(currentItem.guid == guid){ // Campaign
                    if(currentItem is PulsateFeedItemCard){
                        currentItem.isCampaignUnread = false
                    }
                }else if(currentItem.inboxItemGuid == guid) { // Inbox
                    currentItem.userMessagesUnread = 0
                }
            }
        }
    }

    // endregion Methods

    // region Events

    fun getInboxStateLiveData(): LiveData<PulsateFeedState> {
        return mInboxStateLiveEvent
    }

    fun getMoreFeedItems() {
        if (mIsRefreshingLiveData.value == true) {
            return
        }
        if (mFeedState.mFeedItems.contains(mItemLoading)) {
            return
        }
        if (mFeedState.mFeedItems.contains(mItemEnd)) {
            return
        }
        // The loading marker is added and published before the request, so the list shows it and
        // repeat calls return early at the contains check.
        mFeedState.mFeedItems.add(mItemLoading)
        mInboxStateLiveEvent.value = mFeedState

        mDataManager.getMoreFeedItems(mFeedState.mCurrentPage + 1)
            .subscribe(object : Observer<PulsateFeedState> {

                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(inboxState: PulsateFeedState) {
                    synchronized(mFeedState) {
                        // Page data is merged into the existing state rather than replacing it, so
                        // the items already loaded stay in place.
                        mFeedState.mCurrentPage = inboxState.mCurrentPage
                        mFeedState.mNoMoreData = inboxState.mNoMoreData
                        mFeedState.mPulsateNetworkState = inboxState.mPulsateNetworkState
                        mFeedState.mFeedItems.addAll(inboxState.mFeedItems)
                        // The loading marker is removed only after the new items are appended.
                        mFeedState.mFeedItems.remove(mItemLoading)
                        // A page shorter than LIMIT is taken as the last one: with LIMIT 10, a
                        // page of 7 items sets mNoMoreData and appends the end marker, so later
                        // calls return early.
                        if (mFeedState.mNoMoreData || inboxState.mFeedItems.size < LIMIT) {
                            mFeedState.mNoMoreData = true
                            mFeedState.mFeedItems.add(mItemEnd)
                        }
                        mInboxStateLiveEvent.value = mFeedState
                    }
                }

                override fun onError(e: Throwable) {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }

                override fun onComplete() {

                }
            })
    }

    fun getNavigationDestinationLiveData(): LiveData<Pair<PulsateFeedItem, Int>> {
        return mNavigationDestinationLiveData
    }

    fun handlePulsateInboxClickEvent(event: PulsateFeedClickEvent) {
        // Event types: 0 is ignored, 1 archives, 2 opens the reply thread, and 3 handles the front
        // call to action. Only cards handle 3; for talk items it falls through to the log.
        if (event.mFeedItem is PulsateFeedItemCard) {
            val feedItem = event.mFeedItem
            when (event.mEventType) {
                0 -> {
                    // no action for this event type
                }
                1 -> {
                    val userUseCases = PulsateProvider.getDI().userUseCases()
                    // The user action is recorded in a coroutine separate from the archive
                    // request. Its failures go to mHandler and don't stop the archive.
                    mScope.launch(mHandler) {
                        userUseCases.insertUserAction.invoke(
                            (feedItem as PulsateFeedItemCard).campaignGuid,
                            "card_delete",
                            "campaign",
                            false
                        )
                    }
                    archiveFeedItem(
                        feedItem,
                        event.mPosition,
                        (feedItem as PulsateFeedItemCard).campaignGuid,
                        "card"
                    )
                }
                2 -> {
                    val userUseCases = PulsateProvider.getDI().userUseCases()
                    mScope.launch(mHandler) {
                        userUseCases.insertUserAction.invoke(
                            (feedItem as PulsateFeedItemCard).campaignGuid,
                            "card_front_button_click_reply",
                            "campaign",
                            false
                        )
                    }
                    onReplyClickFeedItem(event.mPosition)
                    setNavigationDestination(
                        Pair(
                            feedItem,
                            R.id.action_pulsateFeedFragment_to_pulsateCardThreadFragment
                        )
                    )
                }
                3 -> {
                    val userUseCases = PulsateProvider.getDI().userUseCases()
                    mScope.launch(mHandler) {
                        userUseCases.insertUserAction.invoke(
                            (feedItem as PulsateFeedItemCard).campaignGuid,
                            "card_front_button_click_one",
                            "campaign",
                            false
                        )
                    }
                    onViewMoreClickFeedItem(event.mPosition)
                }
                else -> {
                    log("Unknown event type: " + event.mEventType + " for card")
                }
            }
        } else if (event.mFeedItem is PulsateFeedItemTalk) {
            val feedItem = event.mFeedItem
            when (event.mEventType) {
                0 -> {
                    // no action for this event type
                }
                1 -> {
                    val userUseCases = PulsateProvider.getDI().userUseCases()
                    mScope.launch(mHandler) {
                        userUseCases.insertUserAction.invoke(
                            (feedItem as PulsateFeedItemTalk).guid,
                            "card_delete",
                            "talk",
                            false
                        )
                    }
                    archiveFeedItem(
                        feedItem,
                        event.mPosition,
                        (feedItem as PulsateFeedItemTalk).guid,
                        "talk"
                    )
                }
                2 -> {
                    val userUseCases = PulsateProvider.getDI().userUseCases()
                    mScope.launch(mHandler) {
                        userUseCases.insertUserAction.invoke(
                            (feedItem as PulsateFeedItemTalk).guid,
                            "card_front_button_click_reply",
                            "talk",
                            false
                        )
                    }
                    onReplyClickFeedItem(event.mPosition)
                    setNavigationDestination(
                        Pair(
                            feedItem,
                            R.id.action_pulsateFeedFragment_to_pulsateThreadFragment
                        )
                    )
                }
                else -> {
                    log("Unknown event type: " + event.mEventType + " for talk")
                }
            }
        }

    }

    fun isRefreshingLiveData(): LiveData<Boolean> {
        return mIsRefreshingLiveData
    }

    // endregion Events

    // region Overridden

    override fun onCleared() {
        super.onCleared()
        mCompositeDisposable.clear()
    }

    // endregion Overridden

    // region Public

    fun refreshFeed() {
        // A pull reloads the whole list: a next page still loading lands after it, without its marker.
        mFeedState.mFeedItems.remove(mItemLoading)
        getFeedItems()
    }

    public fun updateFeedItem(
        guid: String?,
        campaignGuid: String,
        type: String,
        setAsRead: Boolean
    ) {
        synchronized(mFeedState) {
            // A null, empty or "-1" guid refers to no item, so nothing is fetched.
            if (guid == null || guid.isEmpty() || guid == "-1") {
                return
            }
            var feedItem: PulsateFeedItem? = null
            for (i in mFeedState.mFeedItems) {
                // A guid may match either the item guid or a card's campaign guid.
                if (i.guid == guid || (i is PulsateFeedItemCard && i.campaignGuid == guid)) {
                    feedItem = i
                    break
                }
            }
            // When no item matched, feedItem is null and refreshItem inserts the fetched item at
            // the top.
            getInboxItem(
                feedItem,
                campaignGuid,
                type,
                setAsRead
            ) // get item again to update it since it has a new update.
        }
    }

    // endregion Public

    companion object {
        /**
         * This is the page size threshold used to detect the final page.
         */
        private const val LIMIT = 10
    }
}
