package com.obvora.internal.features.feed.thread.model;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvora.internal.PulsateProvider;
import com.obvora.internal.common.PulsateLiveEvent;
import com.obvora.internal.data.PulsateDataManager;
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem;
import com.obvora.internal.data.model.feed.cards.PulsateFeedItemTalk;
import com.obvora.internal.data.model.feed.messages.PulsateGetMessage;
import com.obvora.internal.util.PulsateUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * State of one conversation screen (a talk or a campaign card's thread): its messages, whether a
 * refresh or a send is running, and the outcome of the last send or thread creation.
 */
public class PulsateThreadViewModel extends ViewModel {

    /** The inbox item the conversation belongs to; null for a talk not created yet. */
    public PulsateFeedItem mFeedItem;

    /** Set once the conversation changed, so the inbox row is refreshed when the screen closes. */
    public boolean mShouldUpdateFeedItem;

    private final PulsateDataManager mPulsateDataManager = PulsateProvider.getDI().dataManager();
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private final MutableLiveData<Boolean> mIsRefreshingLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> mIsSendingLiveData = new MutableLiveData<>(false);
    private final MutableLiveData<Pair<Boolean, String>> mWasSendSuccessLiveData = new PulsateLiveEvent<>();
    private final MutableLiveData<Boolean> mWasCreateThreadSuccessLiveData = new PulsateLiveEvent<>();
    private final MutableLiveData<PulsateThreadState> mThreadStateLiveData = new MutableLiveData<>();

    public LiveData<Boolean> isRefreshingLiveData() {
        return mIsRefreshingLiveData;
    }

    public LiveData<Boolean> isSendingLiveData() {
        return mIsSendingLiveData;
    }

    /** (true, message) once a reply is sent; (false, message) when it failed, to offer a retry. */
    public LiveData<Pair<Boolean, String>> getWasSendSuccessLiveData() {
        return mWasSendSuccessLiveData;
    }

    public LiveData<Boolean> getWasCreateThreadSuccessLiveData() {
        return mWasCreateThreadSuccessLiveData;
    }

    public LiveData<PulsateThreadState> getThreadStateLiveData() {
        return mThreadStateLiveData;
    }

    /** Shows the stored conversation at once (if any), then loads it from the server. */
    public void getMessages(String guid, boolean isTalk) {
        mCompositeDisposable.add(mPulsateDataManager.getMessages(guid).observeOn(AndroidSchedulers.mainThread()).subscribe(
                stored -> {
                    if (!stored.getMessages().isEmpty() && mThreadStateLiveData.getValue() == null) {
                        PulsateGetMessage cached = PulsateUtils.Companion.getGson().fromJson(stored.getMessages(), PulsateGetMessage.class);
                        if (cached != null && cached.getMessages() != null) {
                            mThreadStateLiveData.setValue(new PulsateThreadState(cached));
                        }
                    }
                    refreshMessages(guid, isTalk);
                },
                error -> refreshMessages(guid, isTalk)));
    }

    /** Loads the conversation from the server and stores it for the next time. */
    public void refreshMessages(String guid, boolean isTalk) {
        mIsRefreshingLiveData.setValue(true);
        mCompositeDisposable.add(mPulsateDataManager.getThreadMessages(isTalk, guid).subscribe(
                getMessage -> {
                    mPulsateDataManager.insertMessages(guid, PulsateUtils.Companion.getGson().toJson(getMessage));
                    mThreadStateLiveData.setValue(new PulsateThreadState(getMessage));
                    mIsRefreshingLiveData.setValue(false);
                },
                error -> {
                    PulsateProvider.getDI().pulsateNewRelicManager().caughtException(error);
                    mIsRefreshingLiveData.setValue(false);
                }));
    }

    public void sendMessage(String guid, String message, boolean isTalk) {
        mIsSendingLiveData.setValue(true);
        mCompositeDisposable.add(mPulsateDataManager.sendMessage(isTalk, guid, message).subscribe(
                sent -> {
                    mShouldUpdateFeedItem = true;
                    mIsSendingLiveData.setValue(false);
                    mWasSendSuccessLiveData.setValue(new Pair<>(true, message));
                    refreshMessages(guid, isTalk);
                },
                error -> {
                    mIsSendingLiveData.setValue(false);
                    mWasSendSuccessLiveData.setValue(new Pair<>(false, message));
                }));
    }

    /** Starts a new talk; on success the screen continues as that talk. */
    public void createThread(String message, String subject, String category) {
        mIsSendingLiveData.setValue(true);
        mCompositeDisposable.add(mPulsateDataManager.sendNewThread(category, subject, message).subscribe(
                thread -> {
                    mFeedItem = new PulsateFeedItemTalk(thread.getGuid(), "", 0, subject, message,
                            System.currentTimeMillis() / 1000);
                    mShouldUpdateFeedItem = true;
                    mIsSendingLiveData.setValue(false);
                    mWasCreateThreadSuccessLiveData.setValue(true);
                },
                error -> {
                    mIsSendingLiveData.setValue(false);
                    mWasCreateThreadSuccessLiveData.setValue(false);
                }));
    }

    @Override
    protected void onCleared() {
        mCompositeDisposable.clear();
    }
}
