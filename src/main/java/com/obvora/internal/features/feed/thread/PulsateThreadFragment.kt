/*
 * Shows one conversation thread of messages, or a form for starting a new one, and lets the user
 * send text into it. The activity-scoped inbox view model supplies the selected feed item, and its
 * guid keys every request the thread view model makes. The thread view model's live data
 * (refreshing, sending, send result, create result, thread state) then drives the list adapter and
 * the bottom message bar. Views are built in onCreateView, observers are registered once per view
 * lifecycle in onStart, and network-state collection runs between onResume and onPause. One-second
 * Rx timers, held in a CompositeDisposable cleared in onDestroyView, hide the status labels, and
 * most handlers check the binding first so late callbacks do nothing.
 */
package com.obvora.internal.features.feed.thread

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.core.util.Pair
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.obvora.R
import com.obvora.databinding.ActivityThreadFragmentBinding
import com.obvora.internal.PulsateProvider
import com.obvora.internal.common.PulsateNetworkState
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage
import com.obvora.internal.data.network.dto.response.feed.card.PulsateFeedItemDTOTalk
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO
import com.obvora.internal.data.room.user.models.PulsateUserDataDBO
import com.obvora.internal.features.feed.PulsateInboxManager
import com.obvora.internal.features.feed.PulsateInboxViewModel
import com.obvora.internal.features.feed.feed.ui.PulsateFeedRecyclerAdapter
import com.obvora.internal.features.feed.feed.ui.PulsateFeedViewModel
import com.obvora.internal.features.feed.thread.model.PulsateThreadState
import com.obvora.internal.features.feed.thread.model.PulsateThreadViewModel
import com.obvora.internal.util.PulsateUtils
import com.obvora.internal.view.PulsateOnSingleClickListener

import kotlinx.coroutines.rx3.rxSingle

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.bumptech.glide.request.RequestOptions

import io.reactivex.rxjava3.disposables.Disposable

import com.bumptech.glide.Glide

/**
 * The fragment is its own listener for the category spinner, attached in setupUI, and for
 * pull-to-refresh, attached in setupViews.
 */
class PulsateThreadFragment : Fragment(), AdapterView.OnItemSelectedListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Non-null access to the binding, valid only between onCreateView and onDestroyView; outside
     * that window it throws, which is why callbacks that can fire late test _mBinding instead.
     */
    private val mBinding get() = _mBinding!!
    /**
     * Assigned in onCreateView and set back to null in onDestroyView so the fragment stops
     * referencing the view tree once its view is destroyed.
     */
    private var _mBinding: ActivityThreadFragmentBinding? = null

    /**
     * Shortcuts to the nested thread content and its bottom bar bindings; like mBinding they throw
     * once the view is gone.
     */
    private val mBindingThread get() = _mBinding!!.activityThreadContent
    private val mBindingBottomBar get() = _mBinding!!.activityThreadContent.activityThreadBottomBar

    /**
     * The snackbar currently shown for lost connectivity, kept so that a later connected event can
     * dismiss it and drop the reference.
     */
    private var mInternetSnackbar: Snackbar? = null

    /**
     * Both managers are taken from the DI provider in onCreate; mPulsateDataManager is
     * dereferenced in setupUserAvatar, which runs afterwards from onCreateView.
     */
    private var mPulsateDataManager: PulsateDataManager? = null
    private var mPulsateInboxManager: PulsateInboxManager? = null
    /**
     * Spinner position chosen by the user, starting at 0; onItemSelected updates it and the send
     * button reads it when creating a thread.
     */
    private var selectedCategory = 0

    /**
     * The feed and inbox view models are shared with the host activity, so an item selected
     * elsewhere arrives here; the thread view model belongs to this fragment alone.
     */
    private val mFeedViewModel: PulsateFeedViewModel by activityViewModels()
    private val mInboxViewModel: PulsateInboxViewModel by activityViewModels()
    private val mThreadViewModel: PulsateThreadViewModel by viewModels()
    private var mAdapter: PulsateFeedRecyclerAdapter? = null
    /**
     * Parallel lists filled from resources in setupUI: entries in mCategoryValues give the guid
     * passed to createThread, and entries in mCategoryStrings are the spinner labels, matched by
     * index.
     */
    private var mCategoryValues: List<String> = ArrayList()
    private var mCategoryStrings: List<String> = ArrayList()
    /**
     * Stays true until setupUI sees a guid other than "-1"; it decides whether send posts into an
     * existing thread or creates one, and whether pull-to-refresh fetches anything.
     */
    private var newTread = true

    /**
     * Collects every Rx subscription the fragment starts (timers, avatar load, update()) so they
     * can all be stopped together when the view is destroyed.
     */
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * Network-state collector, started in onResume and cancelled in onPause, so at most one runs
     * while the fragment is resumed.
     */
    private var mNetworkJob: Job? = null
    /**
     * Remembers the view lifecycle that already has observers, so repeated onStart calls on the
     * same view do not register them twice.
     */
    private var mObservedViewOwner: LifecycleOwner? = null

    /**
     * Only the false value acts: it stops the swipe spinner, hides the progress bar and reveals
     * the list, which the setup methods leave invisible. A true value changes nothing here.
     */
    private fun handleIsRefreshingState(isRefreshing: Boolean) {
        _mBinding ?: return
        if (!isRefreshing) {
            mBindingThread.swipeRefreshLayout.isRefreshing = false
            mBindingThread.progressBar.visibility = View.GONE
            mBindingThread.recyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * True clears the input and shows the "sending" label. False restores the list the same way as
     * the refreshing handler. The sent or failed label is set separately through
     * handleWasSendSuccessState.
     */
    private fun handleIsSendingState(isSending: Boolean) {
        _mBinding ?: return
        if (!isSending) {
            mBindingThread.swipeRefreshLayout.isRefreshing = false
            mBindingThread.progressBar.visibility = View.GONE
            mBindingThread.recyclerView.visibility = View.VISIBLE
        } else {
            mBindingBottomBar.messageText.setText("")
            mBindingBottomBar.sendingTextview.text =
                getString(R.string.pulsate_sending_message)
            mBindingBottomBar.sendingTextview.visibility = View.VISIBLE
        }
    }

    /**
     * Expects a pair of success flag and text, and does nothing unless both parts are non-null. On
     * failure the text goes to sendMessageFailure, which puts it back into the input after a
     * second; for example (false, "hi") restores "hi" so it can be sent again.
     */
    private fun handleWasSendSuccessState(messageSendState: Pair<Boolean?, String?>?) {
        if (messageSendState?.first != null && messageSendState.second != null) {
            if (!messageSendState.first!!) {
                sendMessageFailure(messageSendState.second!!)
            } else {
                sendMessageSuccess()
            }
        }
    }

    /**
     * On a disconnect event it builds an indefinite snackbar that the user can tap to dismiss. On
     * a connect event it dismisses and forgets any current one. Each disconnect event builds a new
     * snackbar and overwrites the stored reference.
     */
    private fun onPulsateInternetStateEvent(event: PulsateNetworkState) {
        _mBinding ?: return
        if (!event.connected) {
            mInternetSnackbar = Snackbar.make(
                mBinding.coordinatorLayout, R.string.pulsate_no_internet_error, Snackbar.LENGTH_INDEFINITE
            )
            mInternetSnackbar!!.view.setOnClickListener(object : PulsateOnSingleClickListener() {
                override fun onSingleClick(v: View, action: String) {
                    mInternetSnackbar!!.dismiss()
                }
            })
            // Colours need a context; without one the snackbar is built but never shown.
            if (context != null) {
                mInternetSnackbar!!.view.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.pulsate_no_internet_background_color
                    )
                )
                // snackbar_text is the Material snackbar's own message view, looked up here so its
                // text can be recoloured and centred.
                val noInternetText = mInternetSnackbar!!.view
                    .findViewById<TextView>(R.id.snackbar_text)
                noInternetText.setTextColor(
                    androidx.core.content.ContextCompat.getColor(
                        requireContext(),
                        R.color.pulsate_no_internet_text_color
                    )
                )
                noInternetText.gravity = Gravity.CENTER
                mInternetSnackbar!!.show()
            }
        } else {
            if (mInternetSnackbar != null) {
                mInternetSnackbar!!.dismiss()
                mInternetSnackbar = null
            }
        }
    }

    /**
     * Pull-to-refresh handler. For an existing thread it asks the view model to reload messages by
     * guid and turns on the activity's indeterminate progress. A new thread has nothing to fetch,
     * so it only stops the spinner.
     */
    private fun refreshMessagesFromServer() {
        _mBinding ?: return
        if (!newTread) {
            mThreadViewModel.refreshMessages(threadGuid, true)
            if (activity != null) {
                requireActivity().setProgressBarIndeterminateVisibility(true)
            }
        } else {
            mBindingThread.swipeRefreshLayout.isRefreshing = false
        }
    }

    /**
     * Entry point used by update(). It replaces the adapter's messages and redraws, then scrolls
     * to the end one second later. It needs mAdapter to be set, which setupRecyclerView does
     * during onCreateView.
     */
    fun refreshThread(pulsateGetMessage: PulsateGetMessage) {
        _mBinding ?: return
        mBindingThread.swipeRefreshLayout.isRefreshing = false
        mAdapter!!.setMessageData(pulsateGetMessage.messages)
        mAdapter!!.notifyDataSetChanged()

        // The delay lets the list lay out the new rows before visible positions are measured; the
        // timer joins the disposable so onDestroyView cancels it.
        Observable.timer(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.rxjava3.core.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(aLong: Long) {}

                override fun onError(e: Throwable) {}

                override fun onComplete() {
                    _mBinding ?: return

                    val manager: LinearLayoutManager? = mBindingThread
                        .recyclerView.layoutManager as LinearLayoutManager?
                    if (manager != null) {
                        // Animates only when the end is close. For example, if the last visible
                        // position is 5 the check value is 8: with 8 items (last index 7) 8 > 7,
                        // so it smooth-scrolls; with 20 items (last index 19) it jumps straight
                        // there.
                        val currentLastVisible: Int = manager.findLastVisibleItemPosition() + 3
                        if (currentLastVisible > mAdapter!!.itemCount - 1) {
                            mBindingThread.recyclerView.smoothScrollToPosition(mAdapter!!.itemCount - 1)
                        } else {
                            mBindingThread.recyclerView.scrollToPosition(mAdapter!!.itemCount - 1)
                        }
                    }
                }
            })
    }

    /**
     * Shows the failed label, then one second later hides both labels and refills the input with
     * the given text. The timer emits once, so onNext runs a single time.
     */
    private fun sendMessageFailure(message: String) {
        _mBinding ?: return
        mBindingBottomBar.sendingStatus.text = getString(R.string.pulsate_message_failed)
        mBindingBottomBar.sendingTextview.visibility = View.INVISIBLE
        mBindingBottomBar.sendingStatus.visibility = View.VISIBLE
        Observable.timer(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.rxjava3.core.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(aLong: Long) {
                    _mBinding ?: return
                    mBindingBottomBar.sendingStatus.visibility = View.INVISIBLE
                    mBindingBottomBar.sendingTextview.visibility = View.INVISIBLE
                    mBindingBottomBar.messageText.setText(message)
                }

                // The error is passed to the monitoring manager from DI; the apply/run form only
                // makes the override return Unit.
                override fun onError(e: Throwable) = e.apply {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }.run { }

                override fun onComplete() {}
            })
    }

    /**
     * Clears the input and shows the sent label, which the timer hides one second later.
     */
    private fun sendMessageSuccess() {
        _mBinding ?: return
        mBindingBottomBar.messageText.setText("")
        mBindingBottomBar.sendingStatus.text = getString(R.string.pulsate_message_sent)
        mBindingBottomBar.sendingTextview.visibility = View.INVISIBLE
        mBindingBottomBar.sendingStatus.visibility = View.VISIBLE
        Observable.timer(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.rxjava3.core.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(aLong: Long) {
                    _mBinding ?: return
                    mBindingBottomBar.sendingStatus.visibility = View.INVISIBLE
                    mBindingBottomBar.sendingTextview.visibility = View.INVISIBLE
                }

                override fun onError(e: Throwable) = e.apply {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }.run { }

                override fun onComplete() {}
            })
    }

    /**
     * Failure path for creating a thread. It works like sendMessageFailure, but the input is
     * cleared instead of refilled.
     */
    private fun sendNewThreadFailure() {
        _mBinding ?: return
        mBindingBottomBar.sendingTextview.visibility = View.INVISIBLE
        mBindingBottomBar.sendingStatus.visibility = View.VISIBLE
        mBindingBottomBar.sendingStatus.text = getString(R.string.pulsate_message_failed)
        Observable.timer(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.rxjava3.core.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(aLong: Long) {
                    _mBinding ?: return
                    mBindingBottomBar.sendingStatus.visibility = View.INVISIBLE
                    mBindingBottomBar.sendingTextview.visibility = View.INVISIBLE
                    mBindingBottomBar.messageText.setText("")
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Thread creation succeeded, so the category and custom-category toolbars are hidden; the sent
     * label shows for one second.
     */
    private fun sendNewThreadSuccess() {
        _mBinding ?: return
        mBinding.secondToolbarConstraint.visibility = View.GONE
        mBinding.thirdToolbarConstraint.visibility = View.GONE
        mBindingBottomBar.sendingTextview.visibility = View.INVISIBLE
        mBindingBottomBar.sendingStatus.text = getString(R.string.pulsate_message_sent)
        mBindingBottomBar.sendingStatus.visibility = View.VISIBLE

        Observable.timer(1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.rxjava3.core.Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(aLong: Long) {
                    _mBinding ?: return
                    mBindingBottomBar.sendingStatus.visibility = View.INVISIBLE
                    mBindingBottomBar.sendingTextview.visibility = View.INVISIBLE
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() { }
            })
    }

    private fun setBottomGone() {
        _mBinding ?: return
        mBindingBottomBar.bottomMessageBar.visibility = View.GONE
    }

    /**
     * Shows the message bar, and also the send button when text is already typed. This method
     * never hides the button; the message text watcher does that.
     */
    private fun setBottomVisible() {
        _mBinding ?: return
        mBindingBottomBar.bottomMessageBar.visibility = View.VISIBLE
        val messageText: CharSequence = mBindingBottomBar.messageText.text
        if (messageText.length > 0) {
            mBindingBottomBar.sendBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Tints the back and send icons with SRC_ATOP using colours from resources. The filter is
     * applied to each drawable in place before it is set back on its view.
     */
    private fun setColors() {
        _mBinding ?: return
        activity ?: return
        var backButtonColor = PorterDuff.Mode.SRC_ATOP
        var color = androidx.core.content.ContextCompat.getColor(requireActivity(), R.color.pulsate_back_button_color)
        var drawable = mBinding.toolbarBackButton.drawable
        drawable.setColorFilter(color, backButtonColor)
        mBinding.toolbarBackButton.setImageDrawable(drawable)

        backButtonColor = PorterDuff.Mode.SRC_ATOP
        color = androidx.core.content.ContextCompat.getColor(requireActivity(), R.color.pulsate_thread_send_button_color)
        drawable = mBindingBottomBar.sendBtn.drawable
        drawable.setColorFilter(color, backButtonColor)
        mBindingBottomBar.sendBtn.setImageDrawable(drawable)
    }

    /**
     * Used when the thread state holds no messages. It installs a fresh adapter without the
     * auto-scroll observer, replacing mAdapter, and leaves the list invisible.
     */
    private fun setupEmptyThread() {
        _mBinding ?: return
        if (activity != null) {
            val application = PulsateProvider.getDI().application()
            val layoutInflater = requireActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val dataManager = PulsateProvider.getDI().dataManager()
            mAdapter = PulsateFeedRecyclerAdapter(application, layoutInflater, dataManager)

            mBindingThread.recyclerView.adapter = mAdapter

            mBindingThread.recyclerView.visibility = View.VISIBLE
            mBindingThread.progressBar.visibility = View.GONE
            mBindingThread.recyclerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Builds the adapter that later receives message data. A data observer scrolls to the last row
     * whenever rows are inserted. The list is left invisible until a refreshing or sending state
     * of false reveals it.
     */
    private fun setupRecyclerView() {
        _mBinding ?: return
        if (activity != null) {

            val application = PulsateProvider.getDI().application()
            val layoutInflater = requireActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater
            val dataManager = PulsateProvider.getDI().dataManager()
            mAdapter = PulsateFeedRecyclerAdapter(application, layoutInflater, dataManager)

            mAdapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    super.onItemRangeInserted(positionStart, itemCount)
                    // Skips the scroll on an empty adapter, where itemCount - 1 would be -1; the
                    // post defers the scroll until the RecyclerView has processed the insert.
                    if (mAdapter!!.itemCount != 0) {
                        mBindingThread.recyclerView.post {
                            mBindingThread.recyclerView.scrollToPosition(
                                mAdapter!!.itemCount - 1
                            )
                        }
                    }
                }
            })

            mBindingThread.recyclerView.adapter = mAdapter

            mBindingThread.recyclerView.visibility = View.VISIBLE
            mBindingThread.progressBar.visibility = View.GONE
            mBindingThread.recyclerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Called when a feed item arrives and again for each non-empty thread state. A guid of "-1"
     * builds the new-message layout: title, a category spinner, the custom-category box hidden and
     * the bottom bar hidden. Any other guid marks an existing thread and hides both category
     * toolbars.
     */
    private fun setupUI() {
        _mBinding ?: return
        if (threadGuid == "-1") {
            mBindingThread.progressBar.visibility = View.GONE
            mBinding.toolbarTitle.text = getString(R.string.pulsate_new_message_title_label)
            sendAccessibilityMessage(activity, getString(R.string.pulsate_new_message_title_label))
            mBinding.toolbarTitle.visibility = View.VISIBLE

            // Both arrays are read in the same order, so index i in each names the same category,
            // and the last index is the one with a typed custom name.
            mCategoryValues = resources.getStringArray(R.array.categories_values).toList()
            mCategoryStrings = resources.getStringArray(R.array.categories_strings).toList()

            mBinding.categorySpinner.adapter = ArrayAdapter<String>(
                requireActivity(),
                R.layout.spinner_item_light
            ).apply {
                setDropDownViewResource(R.layout.spinner_item_dark)
                addAll(mCategoryStrings)
            }
            // From here onItemSelected decides whether the custom box or the message bar appears.
            mBinding.categorySpinner.onItemSelectedListener = this
            mBinding.thirdToolbarConstraint.visibility = View.GONE
            setBottomGone()
        } else {
            // Once false, newTread is never set back to true here, so later calls keep the
            // existing-thread behaviour.
            newTread = false
            mBinding.secondToolbarConstraint.visibility = View.GONE
            mBinding.thirdToolbarConstraint.visibility = View.GONE
            mBindingThread.textViewMidMessage.visibility = View.GONE
            setBottomVisible()
        }
    }

    // sets hide keyboard when clicked outside of keyboard
    private fun setupUIListeners(view: View) {
        // Walks the view tree recursively and gives every view except EditText a touch listener
        // that hides the keyboard. The listener returns false so the touch still reaches the
        // view's normal handling. ViewGroups get the listener as well as their children.
        if (view !is EditText) {
            view.setOnTouchListener { v, _ ->
                if (activity != null) {
                    hideSoftKeyboard(activity)
                }
                v.performClick()
                false
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupUIListeners(innerView)
            }
        }
    }

    /**
     * Loads user data (a suspend use case wrapped by rxSingle) and settings together; Single.zip
     * waits for both and packs them into a list. The result picks one of three avatars: an image
     * from the user's URL, initials when settings require a username and a real first name exists,
     * or a tinted person icon otherwise.
     */
    private fun setupUserAvatar() {
        Single.zip(
            rxSingle {
                PulsateProvider.getDI().userUseCases().getUserData.invoke()
            },
            mPulsateDataManager!!.getPulsateSettings()
        ) { pulsateUserDataDBO: PulsateUserDataDBO, pulsateSettingsDBO: PulsateSettingsDBO ->
            arrayListOf<Any>(pulsateUserDataDBO, pulsateSettingsDBO)
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<Any>> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onSuccess(objects: List<Any>) {
                    _mBinding ?: return

                    // Destructuring is positional: components 2, 3 and 6 of the user data become
                    // first name, last name and URL, and component 10 of the settings becomes
                    // requireUsername. Reordering those data classes' constructor parameters
                    // changes what lands in these names.
                    val (_, firstName, lastName, _, _, url) = objects[0] as PulsateUserDataDBO
                    val (_, _, _, _, _, _, _, _, _, requireUsername) = objects[1] as PulsateSettingsDBO
                    // URLs starting with "anony" skip image loading and fall through to the
                    // initials or icon cases.
                    if (!url.startsWith("anony")) {
                        Glide
                            .with(PulsateProvider.getDI().application())
                            .load(url).apply(RequestOptions.circleCropTransform())
                            .listener(object : com.bumptech.glide.request.RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: com.bumptech.glide.load.engine.GlideException?,
                                    model: Any?,
                                    target: com.bumptech.glide.request.target.Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: com.bumptech.glide.request.target.Target<Drawable>,
                                    dataSource: com.bumptech.glide.load.DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    _mBinding ?: return false
                                    mBindingBottomBar.userAvatar
                                        .visibility = View.VISIBLE
                                    return false
                                }
                            }).into(mBindingBottomBar.userAvatar)
                    } else if (requireUsername && !(firstName == "" || firstName == " " || firstName == "Unknown User")) {
                        mBindingBottomBar.userAvatar
                            .visibility = View.INVISIBLE
                        mBindingBottomBar.textAvatar
                            .setText(PulsateUtils.getInitials("$firstName $lastName"))
                    } else {
                        // The icon branch needs an activity to resolve the tint colour, so without
                        // one the avatar stays as it was.
                        if (activity == null) return
                        mBindingBottomBar.userAvatar
                            .setImageResource(R.drawable.ic_person_white_24dp)
                        val mode = PorterDuff.Mode.SRC_ATOP
                        val color = androidx.core.content.ContextCompat.getColor(
                            activity!!,
                            R.color.pulsate_anonymous_talk_icon_color
                        )
                        mBindingBottomBar.userAvatar.drawable
                            .setColorFilter(color, mode)
                        mBindingBottomBar.userAvatar
                            .visibility = View.VISIBLE
                    }
                }

                override fun onError(e: Throwable) = e.apply {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
                }.run { }
            })
    }

    /**
     * The send button hides the keyboard, then posts into the existing thread or creates a new
     * one. Nothing is sent when no view has focus. The two text watchers toggle the send button
     * and, for the custom category box, the whole message bar.
     */
    private fun setupViewListeners() {
        _mBinding ?: return
        mBindingBottomBar.sendBtn.setOnClickListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String) {
                if (activity == null) {
                } else {
                    val manager =
                        activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    if (activity!!.currentFocus == null) {
                    } else {
                        manager.hideSoftInputFromWindow(
                            activity!!.currentFocus!!.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                        val body: String =
                            mBindingBottomBar.messageText.text.toString()
                        if (!newTread) {
                            mThreadViewModel.sendMessage(
                                threadGuid,
                                body, true
                            )
                        } else {
                            // For a new thread the guid comes from the chosen category. The second
                            // argument is the typed custom name when the last category is chosen,
                            // and that category's label otherwise. For example, with 4 categories
                            // and selectedCategory 3, it is otherTxt's text.
                            val guid = mCategoryValues[selectedCategory]
                            var body1: String
                            body1 =
                                if (selectedCategory == mCategoryValues.size - 1) mBinding.otherTxt.text.toString() else mCategoryStrings[selectedCategory]
                            mThreadViewModel.createThread(body, body1, guid)
                        }
                    }
                }
            }
        })
        mBinding.toolbarBackButton.setOnClickListener(object : PulsateOnSingleClickListener() {
            override fun onSingleClick(v: View, action: String) {
                if (activity != null) {
                    activity!!.onBackPressed()
                }
            }
        })
        mBindingBottomBar.messageText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The trim drops every character up to and including space, so input such as "   "
                // counts as blank and keeps the send button hidden.
                if (s.isNotEmpty() && s.toString().trim { it <= ' ' }.isNotEmpty()) {
                    mBindingBottomBar.sendBtn.visibility = View.VISIBLE
                    return
                }
                mBindingBottomBar.sendBtn.visibility = View.INVISIBLE
            }

            override fun afterTextChanged(s: Editable) {}
        })
        mBinding.otherTxt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Custom category text controls the message bar. Non-blank text hides the mid message
            // and shows the bar; blank text hides the bar and shows the mid message again.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty() && s.toString().trim { it <= ' ' }.isNotEmpty()) {
                    mBindingThread.textViewMidMessage.visibility = View.GONE
                    setBottomVisible()
                    return
                }
                mBindingThread.textViewMidMessage.visibility = View.VISIBLE
                setBottomGone()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * One-time view configuration: the back button is read after the title by accessibility
     * services, refresh gestures go to onRefresh, and the list gets a vertical
     * LinearLayoutManager. The avatar and title start hidden until data fills them.
     */
    private fun setupViews() {
        _mBinding ?: return
        ViewCompat.setAccessibilityDelegate(
            mBinding.toolbarBackButton,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfoCompat
                ) {
                    info.setTraversalAfter(mBinding.toolbarTitle)
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            }
        )
        mBindingThread.swipeRefreshLayout.setOnRefreshListener(this)

        //colors
        mBindingThread.swipeRefreshLayout.setColorSchemeResources(
            android.R.color.black,
            android.R.color.darker_gray,
            android.R.color.white,
            android.R.color.black
        )

        //recyclerview
        val layoutManager: LinearLayoutManager =
            LinearLayoutManager(activity)
        layoutManager.setInitialPrefetchItemCount(10)
        mBindingThread.recyclerView.layoutManager = layoutManager

        mBindingBottomBar.userAvatar.visibility = View.INVISIBLE

        mBinding.toolbarTitle.text = ""
        mBinding.toolbarTitle.visibility = View.INVISIBLE
    }

    // -------------------------------------------------------
    // Override methods
    // -------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        // The managers are fetched before any view work. On recreation the saved item's JSON is
        // parsed and pushed into the shared inbox view model, whose observer in onStart then
        // reloads the thread. The "{}" default yields an object rather than null when the key is
        // missing.
        super.onCreate(savedInstanceState)

        mPulsateInboxManager = PulsateProvider.getDI().inboxManager()
        mPulsateDataManager = PulsateProvider.getDI().dataManager()

        if (activity != null && savedInstanceState != null) {
            val itemtalk: PulsateFeedItemDTOTalk? =
                PulsateUtils.gson.fromJson(savedInstanceState.getString(
                    "mInboxItemTalk",
                    "{}"
                ), PulsateFeedItemDTOTalk::class.java)

            mInboxViewModel.setSelectedInboxItem(itemtalk?.asDomainModel())
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflation comes first because every setup call reads the binding. setupRecyclerView runs
        // last and creates the adapter that the observers registered in onStart later fill.
        _mBinding = ActivityThreadFragmentBinding.inflate(inflater, container, false)

        setupViews()
        setupViewListeners()
        setupUIListeners(mBindingThread.parentLayout)
        setColors()
        setupUserAvatar()
        setupRecyclerView()

        return mBinding.root
    }

    /**
     * If the thread view model marked the item as changed (update() does this after new messages
     * arrive), the shared feed view model is asked to refresh this thread's entry, with threadGuid
     * passed as both ids. An empty guid means no item was ever set.
     */
    override fun onDestroy() {
        // Fetch and update the last feed item
        super.onDestroy()
        if (threadGuid.isNotEmpty() && mThreadViewModel.mShouldUpdateFeedItem) {
            mFeedViewModel.updateFeedItem(threadGuid, threadGuid, "talk", true)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear stops pending timers and loads while leaving the container usable, which a
        // CompositeDisposable after dispose would not be, so a recreated view can add to it again.
        mCompositeDisposable.clear()
        // Reset so the next onStart registers observers against the new view lifecycle.
        mObservedViewOwner = null

        if (mAdapter != null) {
            mAdapter!!.clear()
            mAdapter = null
        }

        _mBinding = null
    }

    // Interface methods
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // Position -1 hides the custom box. The last position (for example 4 of 5 categories)
        // opens the custom box, focuses it, requests the keyboard and hides the bottom bar until
        // the otherTxt watcher sees text. Any other position goes straight to the message input
        // and shows the bar.
        _mBinding ?: return
        when (pos) { // show custom text box for other category
            -1 -> {
                mBinding.thirdToolbarConstraint.visibility = View.GONE
            }
            mCategoryValues.size - 1 -> { // open keyboard for the custom category text
                mBinding.thirdToolbarConstraint.visibility = View.VISIBLE
                mBinding.otherTxt.requestFocus()
                if (activity != null) {
                    val imm =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(mBinding.otherTxt, InputMethodManager.SHOW_IMPLICIT)
                }
                setBottomGone()
            }
            else -> { // hide everything else
                mBindingThread.textViewMidMessage.visibility = View.GONE
                mBinding.thirdToolbarConstraint.visibility = View.GONE
                mBindingBottomBar.messageText.requestFocus()
                if (activity != null) {
                    val imm =
                        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(
                        mBindingBottomBar.messageText,
                        InputMethodManager.SHOW_IMPLICIT
                    )
                }
                setBottomVisible()
            }
        }
        // Stored after the branches so the send button reads the latest choice.
        selectedCategory = pos
        view?.setBackgroundColor(Color.parseColor("#00000000"))
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}


    // Lifecycle methods
    override fun onPause() {
        super.onPause()

        // Stops network-state collection; onResume starts a fresh collector.
        mNetworkJob?.cancel()

        // Clears any loading indicators so they do not stay visible on return.
        if (_mBinding != null) {
            mBindingThread.progressBar.visibility = View.GONE
            mBindingThread.swipeRefreshLayout.isRefreshing = false
        }

        if (activity != null) {
            hideSoftKeyboard(activity)
        }
    }

    override fun onRefresh() {
        refreshMessagesFromServer()
    }

    override fun onResume() {
        super.onResume()
        // Launched on the fragment's lifecycleScope on Main; each state goes to
        // onPulsateInternetStateEvent, which checks the binding itself.
        mNetworkJob = lifecycleScope.launch(kotlinx.coroutines.Dispatchers.Main) {
            PulsateProvider.getDI().networkConnectionMonitor().networkState.collect {
                onPulsateInternetStateEvent(it)
            }
        }

    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)

        // The current feed item is saved as JSON under the key onCreate reads. A null item is
        // written as JSON null, which parses back to null on restore.
        savedInstanceState.putString(
            "mInboxItemTalk",
            PulsateUtils.gson
                .toJson(mThreadViewModel.mFeedItem
                    ?.asDTOModel())
        )
    }


    override fun onStart() {
        super.onStart()
        // onStart can run several times for one view, for example after returning from the
        // background, and LiveData observers must not be added twice.
        if (mObservedViewOwner === viewLifecycleOwner) return
        mObservedViewOwner = viewLifecycleOwner

        // The selected item is the entry point. It is stored in the thread view model, which makes
        // threadGuid valid, then its notification is hidden, messages are requested and the layout
        // is chosen. The other observers all depend on that guid.
        mInboxViewModel.selectedFeedItemLiveData
            .observe(
                viewLifecycleOwner,
                Observer { feedItem: PulsateFeedItem? ->
                    feedItem ?: return@Observer
                    mThreadViewModel.mFeedItem = (feedItem)
                    mPulsateInboxManager!!.hideNotification(threadGuid)
                    mThreadViewModel.getMessages(threadGuid, true)
                    setupUI()
                }
            )

        mThreadViewModel.isRefreshingLiveData()
            .observe(
                viewLifecycleOwner,
                Observer { isRefreshing: Boolean ->
                    handleIsRefreshingState(
                        isRefreshing
                    )
                }
            )

        mThreadViewModel.isSendingLiveData()
            .observe(
                viewLifecycleOwner,
                Observer { isSending: Boolean ->
                    handleIsSendingState(
                        isSending
                    )
                }
            )

        mThreadViewModel.getWasSendSuccessLiveData()
            .observe(
                viewLifecycleOwner,
                Observer { s: Pair<Boolean?, String?>? ->
                    handleWasSendSuccessState(
                        s
                    )
                }
            )

        // After a create result, success reloads messages for the current guid and shows the sent
        // label; failure shows the failed label.
        mThreadViewModel.getWasCreateThreadSuccessLiveData()
            .observe(
                viewLifecycleOwner,
                Observer { wasCreateThreadSuccess: Boolean? ->
                    if (wasCreateThreadSuccess!!) {
                        mThreadViewModel.refreshMessages(threadGuid, true)
                        sendNewThreadSuccess()
                    } else {
                        sendNewThreadFailure()
                    }
                }
            )

        // Ignored until the binding, the state and its message payload all exist. An empty message
        // list swaps in an adapter with no messages. Otherwise the messages go to the adapter, the
        // subject becomes the title and is announced, and setupUI runs again.
        mThreadViewModel.getThreadStateLiveData()
            .observe(
                viewLifecycleOwner,
                Observer { threadState: PulsateThreadState? ->
                    _mBinding ?: return@Observer
                    threadState ?: return@Observer
                    threadState.mGetMessage ?: return@Observer

                    if (threadState.mGetMessage.messages.isEmpty() == true) {
                        setupEmptyThread()
                    } else {
                        mAdapter!!.setMessageData(threadState.mGetMessage.messages)
                        mBinding.toolbarTitle.text =
                            (threadState.mGetMessage.subject)
                        sendAccessibilityMessage(
                            activity,
                            threadState.mGetMessage.subject
                        )
                        mBinding.toolbarTitle.visibility = View.VISIBLE
                        mBindingThread.textViewMidMessage.visibility = View.GONE
                        setupUI()
                    }
                }
            )
    }

    /**
     * Guid of the current feed item, or empty when none has been set yet; the value "-1" selects
     * the new-thread layout in setupUI.
     */
    val threadGuid: String
        get() = if (mThreadViewModel.mFeedItem == null) "" else mThreadViewModel.mFeedItem!!.guid

    /**
     * Reloads the thread from outside. It fetches the inbox item for threadGuid as a "talk" item,
     * and for each emission downloads all messages, marks the feed item for refresh on destroy and
     * hands them to refreshThread. Errors on both levels are ignored, and both subscriptions join
     * the disposable.
     */
    fun update() {
        PulsateProvider.getDI().dataManager()
            .getInboxItem(threadGuid, "talk")
            .subscribe(object : io.reactivex.rxjava3.core.Observer<PulsateFeedItem> {
                override fun onSubscribe(d: Disposable) {
                    mCompositeDisposable.add(d)
                }

                override fun onNext(pulsateFeedItem: PulsateFeedItem) {
                    PulsateThreadUtils.downloadAllMessage(threadGuid, object : io.reactivex.rxjava3.core.Observer<PulsateGetMessage> {
                        override fun onSubscribe(d: Disposable) {
                            mCompositeDisposable.add(d)
                        }

                        override fun onNext(pulsateGetMessage: PulsateGetMessage) {
                            mThreadViewModel.mShouldUpdateFeedItem = true
                            refreshThread(pulsateGetMessage)
                        }

                        override fun onError(e: Throwable) {
                            // do nothing
                        }

                        override fun onComplete() {
                            // do nothing
                        }
                    })
                }

                override fun onError(e: Throwable) {
                    // do nothing
                }

                override fun onComplete() {
                    // do nothing
                }
            })
    }

    companion object {
        /**
         * Hides the keyboard through the focused view's window token. It returns early when
         * nothing has focus or the focused view is not attached to a window. Callers check for an
         * activity before calling.
         */
        private fun hideSoftKeyboard(activity: Activity?) {
            val imm =
                activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (activity.currentFocus == null) {
                return
            }
            if (activity.currentFocus!!.windowToken == null) {
                return
            }
            imm.hideSoftInputFromWindow(
                activity.currentFocus!!.windowToken,
                0
            )
        }

        /**
         * When accessibility is enabled, sends a TYPE_ANNOUNCEMENT event carrying the message so a
         * screen reader speaks it, for example a new thread's subject. Without an activity nothing
         * happens.
         */
        private fun sendAccessibilityMessage(activity: Activity?, message: String?) {
            if (activity != null) {
                val am = activity.getSystemService(
                    Context.ACCESSIBILITY_SERVICE
                ) as AccessibilityManager
                if (am.isEnabled) {
                    val event: AccessibilityEvent = AccessibilityEvent.obtain()
                    event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                    event.text.add(message)
                    am.sendAccessibilityEvent(event)
                }
            }
        }
    }

}
