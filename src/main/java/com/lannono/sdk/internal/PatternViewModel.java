package com.lannono.sdk.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lannono.sdk.CallsignError;
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.authentication.ui.pattern.PatternState;
import com.lannono.sdk.common.domain.bus.ErrorEvent;

import java.util.List;

/**
 * Checks an entered pattern. Each outcome is reported three ways: through state, as an error
 * event, and to the behavior tracker.
 */
public class PatternViewModel extends ViewModel {
    final MutableLiveData<PatternState> state = new MutableLiveData<>();
    @NonNull
    private final EventBus eventStore;
    @NonNull
    final PatternController patternInput;
    @NonNull
    final BehaviorTracker behaviorTracker;

    public PatternViewModel(
            @NonNull final PatternController patternInput,
            @NonNull final BehaviorTracker behaviorTracker) {
        // the event store is obtained through an indirect call on the service locator
        final Object[] args = new Object[1];
        // The result is cast to EventStore, so a different return type fails here with
        // ClassCastException while the view model is being built.
        this.eventStore = (EventBus) ServiceLocator.dispatch(args, 1258560046, -1258560043,
                System.identityHashCode(args[0] = ServiceLocator.getInstance()));
        this.patternInput = patternInput;
        this.behaviorTracker = behaviorTracker;
    }

    public final void reset() {
        // postValue delivers on the main thread later, so observers may see INCORRECT after the
        // clear below has run. Several posts before delivery collapse into the last one.
        state.postValue(PatternState.INCORRECT);
        // reset the pattern lock,
        // clear previously entered pattern
        if (patternInput.isClearable())
            patternInput.clear();
        else {
            final Object[] args = new Object[1];
            PatternController.invoke(args, 115010351, -115010347,
                    System.identityHashCode(args[0] = patternInput));
        }
        // let the behavior tracker know that authentication failed
        behaviorTracker.authenticationCancelled();
    }

    public final boolean validatePattern(@NonNull final List<? extends PatternPoint> list,
                                         final boolean isEnroll) {
        // Fewer than 5 dots is rejected before the maximum is checked, so a short list never
        // reaches getMaxLength.
        if (list.size() < 5) {
            // Pattern is not long enough
            state.postValue(PatternState.NOT_LONG_ENOUGH);
            patternInput.cancelInput();
            behaviorTracker.authenticationCancelled();
            eventStore.postEvent(
                    ErrorEvent.create(CallsignError.PATTERN_INVALID, "You need to select at least 5 dots."));
            return false;
        }

        // > rejects only a list longer than getMaxLength. With a maximum of 9, at most 9 dots
        // pass.
        if (list.size() > patternInput.getMaxLength()) {
            // Path sequence is too long
            state.postValue(PatternState.TOO_LONG);
            patternInput.cancelInput();
            behaviorTracker.authenticationCancelled();
            eventStore.postEvent(
                    ErrorEvent.create(CallsignError.PATTERN_INVALID, "Path sequence is too long."));
            return false;
        }

        // Boolean.FALSE.equals treats a null from getPatternsMatch as not a mismatch. The check
        // runs only during enrollment, and this path clears the input instead of cancelling it.
        if (Boolean.FALSE.equals(patternInput.getPatternsMatch()) && isEnroll) {
            // Pattern does not match
            state.postValue(PatternState.DOES_NOT_MATCH);
            eventStore.postEvent(ErrorEvent.create(CallsignError.PATTERN_MISMATCH, null));
            patternInput.clear();
            behaviorTracker.authenticationCancelled();
            return false;
        }
        return true;
    }

    /** The result of the last check, as the pattern screen observes it. */
    public final MutableLiveData<PatternState> getPatternState() {
        return state;
    }

    /** The behaviour tracker, told when the screen cancels the authentication. */
    public final BehaviorTracker getAuthenticator() {
        return behaviorTracker;
    }

    /** The pattern input, which records the path of the cells drawn. */
    public final PatternController getPathRecorder() {
        return patternInput;
    }

    public final void retry() {
        reset();
    }

    public final boolean checkPattern(@NonNull final List<? extends PatternPoint> list, final boolean isEnroll) {
        return validatePattern(list, isEnroll);
    }
}
