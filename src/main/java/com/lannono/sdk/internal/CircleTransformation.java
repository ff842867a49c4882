/*
 * Picasso transformation that center-crops a bitmap to a square and paints it as an anti-aliased
 * circle on a new bitmap of the same size.
 */
package com.lannono.sdk.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.squareup.picasso.Transformation;

public final class CircleTransformation implements Transformation {
    @Override public Bitmap transform(@NonNull Bitmap source) {
        // The square's side is the shorter edge and the crop is centered: for a 300 by 200 source,
        // size is 200, x is 50 and y is 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        if (squaredBitmap != source) {
            source.recycle();
        }

        Bitmap bitmap = Bitmap.createBitmap(size, size, source.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squaredBitmap.recycle();
        return bitmap;
    }

    /**
     * Picasso uses this key to tell transformed results apart in its cache.
     */
    @Override public String key() {
        return "circle";
    }
}
