/*
 * Mutable state shared by swipe-card touch handling: view and card sizes, touch and start
 * coordinates, drag status and threshold, plus the view, callback, point record and behaviour
 * tracker it works with. Callers read and write the public fields directly, and reset returns the
 * gesture fields to their idle markers.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;

public final class SwipeCardState {

	public enum SwipeResult {
		SWIPE_NOT_COMPLETE, SWIPED_LEFT, SWIPED_RIGHT
	}

	public int viewWidth;

	public int viewHeight;

	public int cardWidth;

	public int cardHeight;

	public int restX;

	public int[] positions;

	public float touchX;

	public float touchY;

	public float startX;

	public float startY;
	
	/**
	 * -1 marks that no press is being tracked; reset restores this value.
	 */
	public float downX = -1;	
	public float downY = -1;

    public long downTime = -1;

	public boolean dragging = false;

	public int activePointerIndex;

	public int swipeThreshold;

	@NonNull
	public final SwipePoints cardState;

	@NonNull
	public final BehaviorTracker behaviorTracker;

	@NonNull
	public final SwipeCallback callback;

	@NonNull
	public final SwipeCardView view;

	public boolean enabled;

	public SwipeCardState(@NonNull SwipeCardView view, @NonNull SwipePoints cardState,
                          @NonNull SwipeCallback callback, @NonNull BehaviorTracker behaviorTracker) {
		this.view = view;
		this.behaviorTracker = behaviorTracker;
		this.cardState = cardState;
		this.callback = callback;
		enabled = true;
	}

	public interface SwipeCardView {
		void animateCardToRestingState();

		void moveCardTo(float x, float y);

		void rotateCard(float degrees);

		void animateCardToX(int x);
		
		void notifyOnActionDown();
		
		void notifyOnSwipeIncomplete();

		void notifyOnSwipeComplete();
	}
	
	/**
	 * The comparison is strict, so equal values do not count as increasing; isIncreasing(5, 5) is
	 * false.
	 */
	public static boolean isIncreasing(float value0, float value1)
	{
		return value1 > value0;
	}

	/**
	 * Sets the point record and press position to -1 and ends dragging, but leaves downTime and
	 * the touch and start coordinates unchanged.
	 */
	public final void reset()
	{
		cardState.firstX = -1;
		cardState.firstY = -1;
		cardState.lastX = -1;
		cardState.lastY = -1;
		downX = -1;
		downY = -1;
		dragging = false;
				
	}
}
