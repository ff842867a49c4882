/*
 * Serves as the ViewModelProvider factory for the pattern screen and carries the label sets that
 * screen shows. create builds a PatternViewModel from the tracker and helper passed to the
 * constructor and rejects every other class with IllegalArgumentException. BaseLabels gives
 * defaults, and CreateLabels, ReenterLabels and DenyLabels override them with string resources for
 * creating, re-entering and authenticating. Of these, only ReenterLabels sets isReenter and only
 * DenyLabels sets isCancellable.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lannono.sdk.R;
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;

public final class CollectionDetailsBuilder implements ViewModelProvider.Factory {

    /**
     * Each resource getter returns 1 and both flags are false, so a subclass that overrides only
     * some methods keeps these values for the rest.
     */
    public static class BaseLabels {
        /**
         * Title resource identifier
         */
        public int getTitleRes() {
            return 1;
        }

        /**
         * Message resource identifier
         */
        public int getMessageRes() {
            return 1;
        }

        /**
         * Button label resource identifier
         */
        public int getButtonRes() {
            return 1;
        }

        /**
         * Flag indicating whether the strategy will reenter a pin
         */
        public boolean isReenter() {
            return false;
        }

        /**
         * Flag indicating whether the prompt can be cancelled
         */
        public boolean isCancellable() {
            return false;
        }
    }

    @NonNull
    private final BehaviorTracker behaviorTracker;
    @NonNull
    private final PatternController cipherHelper;

    public CollectionDetailsBuilder(@NonNull BehaviorTracker behaviorTracker,
                                    @NonNull PatternController cipherHelper) {
        this.behaviorTracker = behaviorTracker;
        this.cipherHelper = cipherHelper;
    }

    @SuppressWarnings("unchecked")
    @Override
    @NonNull
    public final <T extends ViewModel> T create(@NonNull Class<T> modelClass) {

        // isAssignableFrom accepts PatternViewModel and any of its supertypes, such as ViewModel
        // itself, which keeps the unchecked cast to T sound.
        if (modelClass.isAssignableFrom(PatternViewModel.class)) {
            // The constructor takes the helper first and the tracker second, the reverse of this
            // factory's own parameter order.
            return (T) new PatternViewModel(cipherHelper, behaviorTracker);
        }

        throw new IllegalArgumentException(modelClass + " not supported by this Factory");
    }

    /**
     * Class holding config labels for creating new PIN
     */
    public static final class CreateLabels extends BaseLabels {
        @Override
        public int getTitleRes() {
            return R.string.cs_path_create_title;
        }

        @Override
        public int getMessageRes() {
            return R.string.cs_path_create_message;
        }

        @Override
        public int getButtonRes() {
            // Same button label that DenyLabels uses.
            return R.string.cs_transact_btn_deny_trans;
        }
    }

    /**
     * Class holding config labels for re-entering existing PIN
     */
    public static final class ReenterLabels extends BaseLabels {
        @Override
        public int getTitleRes() {
            return R.string.cs_path_reenter_title;
        }

        @Override
        public int getMessageRes() {
            return R.string.cs_path_reenter_message;
        }

        @Override
        public int getButtonRes() {
            return R.string.cs_back_pin_button;
        }

        @Override
        public boolean isReenter() {
            // Only label set that reports re-entry; CreateLabels and DenyLabels inherit false.
            return true;
        }
    }

    /**
     * Class holding config labels for authentication
     */
    public static final class DenyLabels extends BaseLabels {
        @Override
        public int getTitleRes() {
            return R.string.cs_path_authenticate_title;
        }

        @Override
        public int getMessageRes() {
            return R.string.cs_path_authenticate_message;
        }

        @Override
        public int getButtonRes() {
            return R.string.cs_transact_btn_deny_trans;
        }

        @Override
        public boolean isCancellable() {
            // Only label set that lets the prompt be cancelled; the others inherit false.
            return true;
        }
    }
}
