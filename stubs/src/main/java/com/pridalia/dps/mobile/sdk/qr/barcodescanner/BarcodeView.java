// Stands in for the DPS mobile SDK's barcode scanner (its copy of the embedded zxing scanner, not served by any registry):
// the preview area that decodes frames; here frames are handed in through decodeFrame, as no camera
// is driven.
package com.pridalia.dps.mobile.sdk.qr.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class BarcodeView extends FrameLayout {
    private DefaultDecoderFactory decoderFactory = new DefaultDecoderFactory(null);
    private BarcodeCallback callback;
    private boolean previewActive;
    private boolean torchOn;
    private int cameraId = -1;

    public BarcodeView(Context context) {
        this(context, null);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultDecoderFactory getDecoderFactory() {
        return decoderFactory;
    }

    public void setDecoderFactory(DefaultDecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory;
    }

    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void resume() {
        previewActive = true;
    }

    public void pause() {
        previewActive = false;
    }

    public boolean isPreviewActive() {
        return previewActive;
    }

    public void setTorch(boolean on) {
        torchOn = on;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }

    /**
     * Decodes one frame while the preview runs and a single decode is pending; a decoded code ends the
     * pending decode and goes to its callback.
     */
    public boolean decodeFrame(LuminanceSource frame) {
        if (!previewActive || callback == null) {
            return false;
        }
        try {
            Result result = decoderFactory.createReader().decodeWithState(new BinaryBitmap(new HybridBinarizer(frame)));
            BarcodeCallback pending = callback;
            callback = null;
            pending.barcodeResult(new BarcodeResult(result));
            return true;
        } catch (NotFoundException e) {
            callback.possibleResultPoints(Collections.emptyList());
            return false;
        }
    }
}
