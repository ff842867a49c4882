// Stands in for Fresco's BaseControllerListener (com.facebook.fresco:drawee, not served here): the
// listener an image request reports its stages to; every stage does nothing unless overridden.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public class BaseControllerListener<INFO> {
    /** The image was requested. */
    public void onSubmit(String id, Object callerContext) {
    }

    /** The final image is shown. */
    public void onFinalImageSet(String id, INFO imageInfo, Animatable animatable) {
    }

    /** The request failed. */
    public void onFailure(String id, Throwable throwable) {
    }

    /** The image was released. */
    public void onRelease(String id) {
    }
}
