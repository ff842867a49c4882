/*
 * Draws a dimming overlay around a centered frame and leaves the frame itself unpainted.
 * computeFrameRect sizes the frame from the canvas, and onDraw paints the four bands around it.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public final class QRCodePreviewFrame extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QRCodePreviewFrame(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    public final Rect computeFrameRect(final int width, final int height) {
        // The frame is five eighths of each dimension and centered: an 800 by 1600 canvas gives a
        // 500 by 1000 frame with left 150 and top 300. Integer division drops any remainder.
        final int frameWidth = width * 5 / 8;
        final int frameHeight = height * 5 / 8;
        final int top = (height - frameHeight) / 2;
        final int left = (width - frameWidth) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        final Rect rect = computeFrameRect(width, height);
        // Paints the top, left, right and bottom bands in one fixed color; the right and bottom
        // bands start one pixel past the frame's right and bottom coordinates.
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, rect.top, paint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom + 1, paint);
        canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, paint);
        canvas.drawRect(0, rect.bottom + 1, width, height, paint);
    }
}
