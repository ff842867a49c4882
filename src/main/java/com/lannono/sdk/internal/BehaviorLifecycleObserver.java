/*
 * Bundles what a behavior-tracking screen needs: the Listener the caller passes in, the
 * BehaviorTracker, and a UiListener that the constructor creates itself, all exposed as public
 * final fields.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleObserver;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;

public final class BehaviorLifecycleObserver implements LifecycleObserver {

    @NonNull
    public final Listener listener;
    @NonNull
    public final UiListener uiListener;
    @NonNull
    public final BehaviorTracker behaviorTracker;

    public BehaviorLifecycleObserver(@NonNull Listener listener,
                                     @NonNull BehaviorTracker behaviorTracker) {
        this.listener = listener;
        this.behaviorTracker = behaviorTracker;
        this.uiListener = new UiListener();
    }

    /**
     * Callbacks the host implements to drive its UI: show messages, errors, status, title and
     * details, toggle loading and control enabling, and dismiss.
     */
    public interface Listener {
        void showMessage(String darkHex);

        void showError(String darkHex);

        void setLoading(boolean isEnabled);

        void setControlUiEnabled(boolean isEnabled);

        void showStatus(String darkHex);

        void dismiss();

        void showTitle(String darkHex);

        void showDetails(String darkHex);
    }
}
