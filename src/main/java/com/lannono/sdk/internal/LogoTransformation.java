package com.lannono.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.squareup.picasso.Transformation;

/**
 * Centres a service logo on a transparent square as large as its longer side, so a logo of any
 * shape fills the round logo frame without being cut.
 */
public final class LogoTransformation implements Transformation {
    @Override public Bitmap transform(@NonNull Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width == height) {
            return source;
        }
        int size = Math.max(width, height);
        Bitmap squared = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(squared).drawBitmap(source, (size - width) / 2f, (size - height) / 2f, null);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle();
        return squared;
    }

    @Override public String key() {
        return "logo()";
    }
}
