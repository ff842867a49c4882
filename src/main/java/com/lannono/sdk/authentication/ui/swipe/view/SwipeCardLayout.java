/*
 * Shows a swipe-to-approve card with logo, title, description and message, and turns one-finger
 * drags into completed or incomplete swipes. init builds a SwipeCardPresenter that holds the
 * BehaviorTracker and shares a TouchPosition with a TouchEventHandler. onLayout then fills the
 * presenter with the card's resting bounds, window offset, exit points and thresholds, so init
 * must run before the first layout. onTouchEvent reads and writes that presenter state directly: a
 * down records the grab point, moves tilt and drag the card, and an up classifies the gesture,
 * animates the card and notifies the SwipeListener.
 */
package com.lannono.sdk.authentication.ui.swipe.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lannono.sdk.R;
import com.lannono.sdk.authentication.domain.usecase.behavior.BehaviorTracker;
import com.lannono.sdk.internal.LogMessage;
import com.lannono.sdk.internal.LogoTransformation;
import com.lannono.sdk.internal.SdkLogger;
import com.lannono.sdk.internal.SdkUtils;
import com.lannono.sdk.internal.SwipeCardPresenter;
import com.lannono.sdk.internal.TouchEventHandler;
import com.lannono.sdk.internal.TouchPosition;
import com.squareup.picasso.Picasso;

/**
 * Responsible for handling swipe interactions on a card layout. Provides an interface through
 * {@link SwipeListener} to communicate back to the parent view once swipe interactions have been completed.
 */
public class SwipeCardLayout extends FrameLayout implements View.OnClickListener, SwipeCardPresenter.SwipeCardView
{
    /**
     * Shared by the snap-back and the off-screen exit animations.
     */
    private static final long ANIMATION_DURATION_MS = 300L;

    private ImageView mImageLogo;
    private TextView mTitleView;
    private TextView mDescriptionView;
    private TextView mMessageView;
    private View mCard;
    private SwipeCardPresenter mSwipeCardLayoutPresenter;
    /**
     * The card's laid-out bounds, captured in onLayout; the snap-back animation and the
     * presenter's resting values come from it.
     */
    private Rect mRestingBoundary;
    /**
     * Window x and y of this layout, filled by getLocationInWindow and handed to the presenter by
     * reference.
     */
    private int[] mLayoutLocationInWindow;
    private SwipeListener mListener;
    private ImageView mCallsignPowered;
    /**
     * Selects drag handling when false, or click-to-approve with pass-through touch recording when
     * true.
     */
    private boolean mIsAccessibilityEnabled;

    public SwipeCardLayout(Context context)
    {
        super(context);
        initViews(context);
    }

    public SwipeCardLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews(context);
    }

    public SwipeCardLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Only non-empty text gets the one-shot DescriptionEllipsizer, which trims lines after the
     * next layout pass, once the view's real height is known.
     */
    private void adjustDetailsView(TextView tv) {
        if (tv != null) {
            if (!TextUtils.isEmpty(tv.getText())) {
                // Ellipsize the text once the view has been laid out
                tv.getViewTreeObserver().addOnGlobalLayoutListener(new DescriptionEllipsizer(tv));
            }
        }
    }

    private void initViewLocationArrays() {
        mLayoutLocationInWindow = new int[2];
    }

    /**
     * Runs from every constructor: it inflates the card layout into this frame and caches the
     * child views that the setters and animations use.
     */
    private void initViews(@NonNull Context context)
    {
        inflate(context, R.layout.cs_view_swipe_to_approve, this);

        mCallsignPowered = (ImageView) findViewById(R.id.cs_image_callsign_powered);
        mCard = findViewById(R.id.cs_swipe_to_approve_card);
        mImageLogo = (ImageView) findViewById(R.id.swipe_card_logo);
        mTitleView = (TextView) findViewById(R.id.swipe_card_title);
        mDescriptionView = (TextView) findViewById(R.id.swipe_card_description);
        mMessageView = (TextView) findViewById(R.id.swipe_card_message);
        initViewLocationArrays();
        mIsAccessibilityEnabled = false;
    }

    /**
     * Gets an SdkLogger through SdkUtils.getLocation and writes the message as a LogMessage with a
     * fixed code.
     */
    private void recordSwipeInteractionInLogs(String message) {
        SdkUtils.getLocation();
        SdkLogger sdkLogger = (SdkLogger) SdkUtils.getLocation(new Object[0], 721803426, -721803424, (int) System.currentTimeMillis());
        sdkLogger.getAuthenticatorId(new LogMessage(8014, message));
    }

    /**
     * Sets the string to the textview passed. If the string is null or empty, the text view is not visible.
     *
     * @param tv    The textview to set the string into
     * @param value The string to show
     */
    private void setValue(@NonNull TextView tv, String value)
    {
        // Null or empty text hides the view with GONE, so it takes no space; any other text is
        // parsed as HTML.
        if (!TextUtils.isEmpty(value))
        {
            tv.setText(Html.fromHtml(value));
            tv.setVisibility(View.VISIBLE);
        }
        else
        {
            tv.setVisibility(View.GONE);
        }

    }

    @Override
    public void animateCardToRestingState() {
        // Returns the card to the bounds stored by onLayout and straightens it; this relies on
        // mRestingBoundary having been filled.
        mCard.animate()
                .x(mRestingBoundary.left)
                .y(mRestingBoundary.top)
                .rotation(0)
                .setDuration(ANIMATION_DURATION_MS)
                .start();
    }

    @Override
    public void animateCardToX(int offset) {
        // Moves only horizontally and keeps the current y and rotation; the touch code passes
        // leftExitX or rightExitX to send the card off screen.
        mCard.animate()
                .x(offset)
                .y(mCard.getY())
                .rotation(mCard.getRotation())
                .setDuration(ANIMATION_DURATION_MS)
                .start();
    }

    /**
     * Sets the behavior tracker to use in this layout
     *
     * @param behaviorTracker The behavior tracker to record events
     */
    public void init(@NonNull BehaviorTracker behaviorTracker) {
        // Shared by the handler and the presenter; onTouchEvent reads it after handleTouch to get
        // drag coordinates.
        TouchPosition touchPosition = new TouchPosition();
        // Stays empty until a size-changing onLayout fills it from the card's bounds.
        mRestingBoundary = new Rect();
        TouchEventHandler touchEventHandler = new TouchEventHandler(touchPosition);
        mSwipeCardLayoutPresenter = new SwipeCardPresenter(this, touchPosition, touchEventHandler, behaviorTracker);
        // The click path is wired only in accessibility mode, where onTouchEvent defers to the
        // superclass instead of dragging.
        if (mIsAccessibilityEnabled) {
            mCard.setOnClickListener(this);
        }
    }

    @Override
    public void moveCardTo(float x, float y) {
        // Applied immediately, without animation, so the card follows the finger during a drag.
        mCard.setX(x);
        mCard.setY(y);
    }

    @Override
    public void notifyOnActionDown() {
        recordSwipeInteractionInLogs("User interaction with swipe card started.");
        // The listener is optional; without one, only the log entry is written.
        if (mListener != null) {
            mListener.onActionDown();
        }
    }

    @Override
    public void notifyOnSwipeComplete() {
        recordSwipeInteractionInLogs("User interaction with swipe card completed.");
        if (mListener != null) {
            // Completion goes to dispatchDisplayHint, the same call an accessibility click makes.
            mListener.dispatchDisplayHint();
        }
    }

    @Override
    public void notifyOnSwipeIncomplete() {
        recordSwipeInteractionInLogs("User interaction with swipe card was incomplete.");
        if (mListener != null) {
            // Also reached on ACTION_CANCEL and when onTouchEvent re-enables tracking.
            mListener.getAuthenticatorId();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only a click on the card view approves, and only once a listener is set.
        if (mListener != null && id == R.id.cs_swipe_to_approve_card) {
            mListener.dispatchDisplayHint();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // Returns false in every case, so this layout does not intercept; in accessibility mode it
        // still feeds each event to the touch handler and the behavior tracker.
        if (mIsAccessibilityEnabled) {
            SwipeCardPresenter presenter = mSwipeCardLayoutPresenter;
            presenter.touchEventHandler.handleTouch(ev);
            presenter.behaviorTracker.recordTouch(ev);
        }
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Recomputed only when bounds change, which keeps the presenter's geometry in step with
        // the current size and position.
        if (changed) {
            mRestingBoundary.set(
                    mCard.getLeft(),
                    mCard.getTop(),
                    mCard.getRight(),
                    mCard.getBottom());
            // The window offset lets onTouchEvent compare raw touch coordinates with
            // layout-relative bounds.
            getLocationInWindow(mLayoutLocationInWindow);
            SwipeCardPresenter presenter = mSwipeCardLayoutPresenter;
            int width = getWidth();
            int height = getHeight();
            presenter.layoutLocationInWindow = mLayoutLocationInWindow;
            presenter.layoutWidth = width;
            presenter.layoutHeight = height;
            presenter.restingLeft = mRestingBoundary.left;
            presenter.restingBottom = mRestingBoundary.bottom;
            presenter.restingTop = mRestingBoundary.top;
            // the card leaves the screen on either side once a swipe completes
            int max = Math.max(width, height);
            // The exit points lie at least the larger dimension away; for example, a 1080 by 1920
            // layout with right 1080 exits to -1920 or 3000.
            presenter.leftExitX = -max;
            presenter.rightExitX = max + right;
            // Both thresholds scale with the right edge: for right = 1000 they are 400 and about
            // 285.7, and each is checked against the release distance through
            // SwipeCardPresenter.getLocation.
            presenter.swipeThreshold = 0.4F * right;
            presenter.flingThreshold = right * 0.28571F;
            // Passes the right and bottom edges, not the width and height, plus the window x and
            // y.
            presenter.behaviorTracker.initTouch(right, bottom, presenter.layoutLocationInWindow[0],
                    presenter.layoutLocationInWindow[1]);
            // Ellipsizing and the snap-back run after the new bounds are stored, because both
            // depend on the fresh layout.
            adjustDetailsView(mDescriptionView);
            animateCardToRestingState();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        // Accessibility mode skips dragging and uses standard FrameLayout touch and click
        // handling.
        if (mIsAccessibilityEnabled) {
            return super.onTouchEvent(ev);
        }
        SwipeCardPresenter presenter = mSwipeCardLayoutPresenter;
        int pointerCount = ev.getPointerCount();
        // Tracking stays on until a multi-finger event turns it off.
        if (presenter.trackingEnabled) {
            if (pointerCount == 1) {
                int actionMasked = ev.getActionMasked();
                float rawX = ev.getRawX();
                float rawY = ev.getRawY();
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    // A press counts as starting an interaction only above the resting bottom;
                    // with a window y of 200 and restingBottom 600, rawY 700 notifies but rawY 900
                    // does not.
                    if (rawY - presenter.layoutLocationInWindow[1] < presenter.restingBottom) {
                        presenter.view.notifyOnActionDown();
                    }
                    // Any single-finger down starts a drag and records where and when it began,
                    // for the release checks.
                    presenter.downRawX = rawX;
                    presenter.downRawY = rawY;
                    presenter.downTimeMillis = System.currentTimeMillis();
                    // Keeps the finger-to-card offset fixed; pressing at raw x 300 on a card
                    // resting at left 100 gives 200.
                    presenter.grabOffsetX = rawX - presenter.restingLeft;
                    presenter.grabOffsetY = rawY - presenter.restingTop;
                    presenter.isDragging = true;
                } else if (actionMasked == MotionEvent.ACTION_UP) {
                    // Without a preceding down there is no start point, so the release only resets
                    // state.
                    if (presenter.isDragging) {
                        float dx = rawX - presenter.downRawX;
                        float dy = rawY - presenter.downRawY;
                        // Straight-line distance, so diagonal swipes count in full; dx 300 and dy
                        // 400 give 500.
                        float distance = (float) Math.sqrt(dy * dy + dx * dx);
                        SwipeCardPresenter.SwipeResult result;
                        // If the swipe check fails, the gesture still completes only when the
                        // fling check passes and the release comes less than 90 ms after the down.
                        if (!SwipeCardPresenter.getLocation(presenter.swipeThreshold, distance)) {
                            // a short swipe still completes when it is fast enough
                            long elapsed = System.currentTimeMillis() - presenter.downTimeMillis;
                            if (!SwipeCardPresenter.getLocation(presenter.flingThreshold, distance) || elapsed >= 90L) {
                                result = SwipeCardPresenter.SwipeResult.SWIPE_NOT_COMPLETE;
                            } else {
                                // Direction comes only from the sign of dx; a dx of 0 counts as
                                // right.
                                result = dx < 0.0F ? SwipeCardPresenter.SwipeResult.SWIPED_LEFT
                                        : SwipeCardPresenter.SwipeResult.SWIPED_RIGHT;
                            }
                        } else {
                            result = dx < 0.0F ? SwipeCardPresenter.SwipeResult.SWIPED_LEFT
                                    : SwipeCardPresenter.SwipeResult.SWIPED_RIGHT;
                        }
                        // Completed swipes fly toward the matching exit point; incomplete ones
                        // snap back.
                        switch (result) {
                            case SWIPED_LEFT:
                                presenter.view.animateCardToX(presenter.leftExitX);
                                presenter.view.notifyOnSwipeComplete();
                                break;
                            case SWIPED_RIGHT:
                                presenter.view.animateCardToX(presenter.rightExitX);
                                presenter.view.notifyOnSwipeComplete();
                                break;
                            case SWIPE_NOT_COMPLETE:
                                presenter.view.animateCardToRestingState();
                                presenter.view.notifyOnSwipeIncomplete();
                                break;
                            default:
                                break;
                        }
                    }
                    // endTouch runs on every single-finger up, whether or not a drag was active.
                    presenter.endTouch();
                    return true;
                } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture counts as incomplete: the card snaps back and the
                    // listener gets getAuthenticatorId.
                    presenter.view.animateCardToRestingState();
                    presenter.view.notifyOnSwipeIncomplete();
                    presenter.endTouch();
                    return true;
                }
                // Every action except up and cancel reaches this point, downs included, and
                // updates the shared TouchPosition and the tracker.
                presenter.touchEventHandler.handleTouch(ev);
                presenter.behaviorTracker.recordTouch(ev);
                TouchPosition touchPosition = presenter.touchPosition;
                if (presenter.isDragging) {
                    // tilt the card according to how far it has been dragged
                    float dx = touchPosition.endX - touchPosition.startX;
                    float dy = touchPosition.rawY - touchPosition.startY;
                    // Ratios are capped at 0.999, so large positive drags keep 1 - |ratioY| above
                    // zero.
                    float ratioX = Math.min(dx / presenter.layoutWidth, 0.999F);
                    float ratioY = Math.min(dy / presenter.layoutHeight, 0.999F);
                    float product = ratioX * ratioY;
                    // Tilt is clamped to about ±7.2 degrees; with width 1000, height 2000, dx 500
                    // and dy 400 the ratios are 0.5 and 0.2, 0.1 / 0.8 gives 0.125, and the result
                    // is about 4.5 degrees.
                    float rotation = (float) Math.toDegrees((product >= 0.0F
                            ? Math.min(product / (1.0F - Math.abs(ratioY)), 0.2F)
                            : Math.max(product / (1.0F - Math.abs(ratioY)), -0.2F)) * 0.62831855F);
                    presenter.view.rotateCard(rotation);
                    // The card follows the raw finger point minus the grab offset, so it does not
                    // jump under the finger.
                    float x = touchPosition.rawX - presenter.grabOffsetX;
                    float y = touchPosition.rawY - presenter.grabOffsetY;
                    presenter.view.moveCardTo(x, y);
                }
                return true;
            }
            // A second pointer turns tracking off, resets the gesture, snaps the card back and
            // leaves the event unconsumed.
            presenter.trackingEnabled = false;
            presenter.endTouch();
            presenter.view.animateCardToRestingState();
            return false;
        }
        // While tracking is off, the next single-pointer event turns it back on and reports the
        // interrupted swipe as incomplete; multi-pointer events are still consumed.
        if (pointerCount == 1) {
            presenter.trackingEnabled = true;
            presenter.view.notifyOnSwipeIncomplete();
        }
        return true;
    }

    public void reset() {
        // Snaps back without notifying the listener.
        animateCardToRestingState();
    }

    @Override
    public void rotateCard(float rotation) {
        mCard.setRotation(rotation);
    }

    /**
     * Text set after the last size-changing layout is not ellipsized until the next one, because
     * adjustDetailsView runs only from onLayout.
     */
    public void setDescription(String text)
    {
        if (!TextUtils.isEmpty(text))
        {
            mDescriptionView.setText(Html.fromHtml(text));
            mDescriptionView.setVisibility(View.VISIBLE);
        }
        else
        {
            mDescriptionView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the listener for swipe completions
     *
     * @param listener The listener for swipe completions
     */
    public void setListener(@NonNull SwipeListener listener) {
        mListener = listener;
    }

    /**
     * Sets the service logo. If the drawable is null, the logo is left unchanged.
     *
     * @param bitmapDrawable The drawable to show in the logo view
     */
    public void setLogo(BitmapDrawable bitmapDrawable)
    {
        // A null drawable leaves the current logo unchanged; otherwise the bitmap goes through
        // LogoTransformation first.
        if (bitmapDrawable != null)
        {
            Bitmap bitmap = new LogoTransformation().transform(bitmapDrawable.getBitmap());
            mImageLogo.setImageBitmap(bitmap);
        }
    }

    /**
     * Set the logo via a string URI, loaded with {@link com.squareup.picasso.Picasso}.
     *
     * @param callsignServiceLogoUri The URI of the logo to load
     */
    public void setLogo(@NonNull String callsignServiceLogoUri)
    {
        // Loads asynchronously with the same transformation; the default service logo shows until
        // the image arrives.
        Picasso.get().load(callsignServiceLogoUri)
                .transform(new LogoTransformation())
                .placeholder(R.drawable.ic_service_default_logo)
                .into(mImageLogo);
    }

    public void setMessage(String text) {
        if (!TextUtils.isEmpty(text)) {
            mMessageView.setText(Html.fromHtml(text));
            mMessageView.setVisibility(View.VISIBLE);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String text) {
        setValue(mTitleView, text);
    }

    /**
     * Determines if the callsign branding is visible or not
     *
     * @param visibility The {@link View} visibility to apply
     */
    public void showCallsignPowered(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        mCallsignPowered.setVisibility(visibility);
    }

    /**
     * dispatchDisplayHint reports a completed swipe or accessibility click, getAuthenticatorId an
     * incomplete or cancelled one, and onActionDown a press above the card's resting bottom.
     */
    public interface SwipeListener {
        void dispatchDisplayHint();

        void getAuthenticatorId();

        void onActionDown();
    }

    /**
     * One-shot layout listener that fits the text into the view's height in whole lines.
     */
    public static final class DescriptionEllipsizer implements ViewTreeObserver.OnGlobalLayoutListener
    {

        public final TextView textView;

        public DescriptionEllipsizer(TextView tv)
        {
            textView = tv;
        }

        @Override
        public final void onGlobalLayout()
        {
            if (textView != null)
            {
                // Removed first, so the relayout that its own changes cause does not run it again.
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = textView.getHeight() - textView.getExtendedPaddingTop() - textView.getExtendedPaddingBottom();
                // Integer division drops any partial line; 130 px of usable height at 40 px per
                // line gives 3 lines, and the rest is cut with an end ellipsis.
                int maxLines = height / textView.getLineHeight();
                textView.setMaxLines(maxLines);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }
}
