/*
 * Runs one authentication UI step. resultHolder keeps the current requirement id and challenge
 * data, viewHolder keeps a weak reference to the bound fragment, and pendingTimer keeps pending
 * subscriptions. onRequirement and onProgress clear this state and store a new entry. complete,
 * completeWithMessage and hasValidInput build a result from that entry and hand it to dispatch,
 * while onError posts an ErrorEvent on the event bus.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.RequirementResultType;
import com.lannono.sdk.common.domain.bus.ErrorEvent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public abstract class BaseAuthPresenter extends UiAuthenticator {

    @NonNull
    public final EventBus eventBus;
    @NonNull
    public final SdkContext proxyFactory;

    @Override
    public void detach() {
        // Clears the same state that onRequirement and onProgress reset, but stores no new entry.
        uiPresenter.hideLoadingIndicator();
        pendingTimer.clear();
        // An empty WeakReference rather than null keeps viewRef non-null, so get() in
        // showRejectOptions returns null instead of throwing.
        viewHolder.viewRef = new WeakReference<>(null);
        resultHolder.entry = null;
    }

    @NonNull
    private final com.lannono.sdk.authentication.ui.common.presentation.UiPresenter uiPresenter;
    @NonNull
    public final io.reactivex.disposables.CompositeDisposable pendingTimer = new io.reactivex.disposables.CompositeDisposable();
    @NonNull
    public ViewHolder<BaseAuthFragment> viewHolder;
    @NonNull
    public final AuthenticatorSlot<List<AuthenticatorChallengeData>> resultHolder;
    @NonNull
    public CallerInfo callerInfo = ServiceLocator.getInstance().getCallerInfo();

    public BaseAuthPresenter(@NonNull com.lannono.sdk.authentication.ui.common.presentation.UiPresenter uiPresenter) {
        super(uiPresenter);
        this.uiPresenter = uiPresenter;
        ServiceLocator locator = ServiceLocator.getInstance();
        // Dependencies are resolved by id through the service locator
        eventBus = (EventBus) ServiceLocator.lookup(new Object[] { locator }, 1258560046, -1258560043, System.identityHashCode(locator));
        // Each lookup result is cast to its field type, so a mismatched registration throws
        // ClassCastException while the presenter is being built.
        proxyFactory = (SdkContext) ServiceLocator.lookup(new Object[] { locator }, -1701391484, 1701391497, System.identityHashCode(locator));
        // No view is held until bindService attaches one.
        viewHolder = new ViewHolder<BaseAuthFragment>(uiPresenter);
        resultHolder = SdkUtils.setVersion();
    }

    public final void bindService(@NonNull BaseAuthFragment view) {
        // Reads authSession once, so the null check and isActive() test the same session; when it
        // is null or inactive the view is not attached.
        final AuthSession p = authSession;
        if(p == null) {
            return;
        }

        if(p.isActive()) {
            viewHolder.attach(this, view);
        }

    }

    @Override
    public final void onError(String errorMessage) {
        // Leaves the slot entry and timers in place, so a later complete still answers the current
        // requirement.
        uiPresenter.hideLoadingIndicator();
        eventBus.postEvent(ErrorEvent.create(new SdkException(errorMessage)));
    }

    @NonNull
    public final ExternalAuthenticator.Builder resultFor(@NonNull RequirementResultType type) {
        // Returns a builder rather than a result, so callers can add a response before build(), as
        // hasValidInput does.
        return resultHolder.getLocation(type);
    }

    @Override
    public void onRequirement(@NonNull RequirementData result) {
        AuthenticatorRequirementData requirementData = result.getAuthenticatorRequirementData();
        // Throws before any state is reset, so missing data leaves the previous entry in place.
        Objects.requireNonNull(requirementData, "AuthenticatorRequirementData is null");
        uiPresenter.hideLoadingIndicator();
        pendingTimer.clear();
        viewHolder.viewRef = new WeakReference<>(null);
        resultHolder.entry = null;
        // The entry pairs the requirement id with its challenge data, and it is what getLocation
        // later builds results from.
        resultHolder.entry = new SlotEntry<>(result.getRequirementId(), requirementData.challengeData);
    }

    @NonNull
    public final com.lannono.sdk.authentication.ui.common.presentation.UiPresenter getUiPresenter() {
        return uiPresenter;
    }

    @Override
    public final void complete(@NonNull RequirementResultType type) {
        dispatch(resultHolder.getLocation(type).build());
    }

    public final void completeWithMessage(@NonNull RequirementResultType type, String message, Map<String, String> data){
        // Same as complete, but the result also carries a response message and extra context.
        dispatch(resultHolder.getLocation(type).withResponse(message).withAdditionalContext(data).build());
    }

    @Override
    public void onProgress(@NonNull RequirementData result) {
        AuthenticatorRequirementData requirementData = result.getAuthenticatorRequirementData();
        Objects.requireNonNull(requirementData, "AuthenticatorRequirementData is null");
        uiPresenter.hideLoadingIndicator();
        pendingTimer.clear();
        viewHolder.viewRef = new WeakReference<>(null);
        resultHolder.entry = null;
        resultHolder.entry = new SlotEntry<>(result.getRequirementId(), requirementData.challengeData);
    }

    public final void showRejectOptions() {
        BaseAuthFragment view = viewHolder.viewRef.get();
        if(view != null) {
            view.showRejectOptions();
        }
    }

    public boolean hasValidInput(@NonNull RequirementData authProgress) {
        UserInput input = authProgress.userInput;
        // A false return means a FAILURE result has already been dispatched.
        if(input != null && input.value != null) {
            return true;
        } else {
            dispatch(resultFor(RequirementResultType.FAILURE).withResponse("ERR_VALIDATION_FAILED").build());
            return false;
        }
    }
}
