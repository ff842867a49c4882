/*
 * LinearLayout that remembers how many pointers were in the last touch event passing through its
 * interception step; interception itself is left to the superclass.
 */
package com.lannono.sdk.authentication.ui.pin.presentation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Records the pointer count of the touches intercepted by this layout
 */
public class InterceptTouchLinearLayout extends LinearLayout
{
    private int mPointerCount;

    public InterceptTouchLinearLayout(Context context)
    {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    public int getPointerCount()
    {
        return mPointerCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Stored before delegating, so getPointerCount reflects the latest intercepted event; it
        // reads 0 until the first one arrives.
        mPointerCount = event.getPointerCount();
        return super.onInterceptTouchEvent(event);
    }
}
