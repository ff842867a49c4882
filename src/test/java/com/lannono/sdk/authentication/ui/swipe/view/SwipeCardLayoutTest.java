/*
 * Exercises SwipeCardLayout's swipe handling with a BehaviorTracker and a SwipeListener that both
 * append to the one calls list. Each test therefore checks the combined order of tracker and
 * listener callbacks. setUp initialises the layout with the tracker, measures and lays it out at
 * 1000 by 500, and then clears calls. swipe sends only a down and an up at the same y, with no
 * moves between them.
 */
package com.lannono.sdk.authentication.ui.swipe.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.test.core.app.ApplicationProvider;

import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.internal.DynamicData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class SwipeCardLayoutTest {
    private final List<String> calls = new ArrayList<>();
    private SwipeCardLayout layout;

    @Before
    public void setUp() {
        layout = new SwipeCardLayout(ApplicationProvider.getApplicationContext());
        layout.init(new BehaviorTracker() {
            @Override public void initTouch(int width, int height, int left, int top) { calls.add("initTouch " + width); }
            @Override public void recordTouch(@NonNull MotionEvent event) { calls.add("touch"); }
            @Override public void authenticationCancelled() {}
            // The Single never emits, and these tests never read captured data.
            @NonNull @Override public Single<DynamicData> stopAndGetData() { return Single.never(); }
        });
        layout.setListener(new SwipeCardLayout.SwipeListener() {
            @Override public void dispatchDisplayHint() { calls.add("complete"); }
            @Override public void getAuthenticatorId() { calls.add("incomplete"); }
            @Override public void onActionDown() { calls.add("down"); }
        });
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 500);
        // Clearing here drops anything recorded during init and layout, such as an initTouch
        // entry, so the tests see only the callbacks from their gestures.
        calls.clear();
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void aLongSwipeApprovesAndAShortOneDoesNot() {
        // A 500 px swipe across the 1000 px layout is reported as complete and a 50 px one as
        // incomplete. Each swipe first gives down and then one recorded touch.
        swipe(100, 600);
        swipe(100, 150);
        assertEquals(List.of("down", "touch", "complete", "down", "touch", "incomplete"), calls);
    }

    @Test
    public void aSecondFingerStopsTrackingUntilOneFingerIsBack() {
        long t = SystemClock.uptimeMillis();
        // The second pointer needs its own id, 1, to differ from the first; both pointers stay at
        // coordinates 0,0.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // With two pointers down the layout reports incomplete at once. Of the two full swipes
        // that follow, only one leaves any entries.
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        swipe(100, 600);
        swipe(100, 600);
        assertEquals(List.of("incomplete", "down", "touch", "complete"), calls);
    }
}
