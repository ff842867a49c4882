package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;

/**
 * State of the swipe-to-approve card: its resting place and exits, the thresholds a swipe must
 * pass, and the drag in progress. The layout fills it in and drives the card through {@link #view}.
 */
public final class SwipeCardPresenter {

    @NonNull
    public final SwipeCardView view;
    @NonNull
    public final TouchPosition touchPosition;
    @NonNull
    public final TouchEventHandler touchEventHandler;
    @NonNull
    public final BehaviorTracker behaviorTracker;

    public int[] layoutLocationInWindow = new int[2];
    public int layoutWidth;
    public int layoutHeight;
    public int restingLeft;
    public int restingTop;
    public int restingBottom;
    public int leftExitX;
    public int rightExitX;
    public float swipeThreshold;
    public float flingThreshold;
    public float downRawX;
    public float downRawY;
    public float grabOffsetX;
    public float grabOffsetY;
    public long downTimeMillis;
    public boolean trackingEnabled = true;
    public boolean isDragging;

    public SwipeCardPresenter(@NonNull SwipeCardView view, @NonNull TouchPosition touchPosition,
                              @NonNull TouchEventHandler touchEventHandler,
                              @NonNull BehaviorTracker behaviorTracker) {
        this.view = view;
        this.touchPosition = touchPosition;
        this.touchEventHandler = touchEventHandler;
        this.behaviorTracker = behaviorTracker;
    }

    /** Whether a movement of the given distance goes past the threshold. */
    public static boolean getLocation(float threshold, float distance) {
        return distance > threshold;
    }

    /** Ends the drag in progress. */
    public void endTouch() {
        isDragging = false;
    }

    public enum SwipeResult {
        SWIPED_LEFT,
        SWIPED_RIGHT,
        SWIPE_NOT_COMPLETE
    }

    /** What the presenter asks of the card's view. */
    public interface SwipeCardView {
        void animateCardToRestingState();

        void animateCardToX(int offset);

        void moveCardTo(float x, float y);

        void notifyOnActionDown();

        void notifyOnSwipeComplete();

        void notifyOnSwipeIncomplete();

        void rotateCard(float rotation);
    }
}
