// Stands in for the DPS mobile SDK's barcode scanner (its copy of the embedded zxing scanner, not served by any registry):
// the scanner view: the barcode view with a status line, set up from the launching Intent.
package com.pridalia.dps.mobile.sdk.qr.barcodescanner;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DecoratedBarcodeView extends FrameLayout {
    /** The Intent extra naming the camera to open; -1 or absent opens the default (back) camera. */
    public static final String EXTRA_CAMERA_ID = "SCAN_CAMERA_ID";

    private final BarcodeView barcodeView;
    private final TextView statusView;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barcodeView = new BarcodeView(context);
        statusView = new TextView(context);
        addView(barcodeView);
        addView(statusView);
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    public void initializeFromIntent(Intent intent) {
        barcodeView.setCameraId(intent.getIntExtra(EXTRA_CAMERA_ID, -1));
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    public void decodeSingle(BarcodeCallback callback) {
        barcodeView.decodeSingle(callback);
    }

    public void pause() {
        barcodeView.pause();
    }

    public void resume() {
        barcodeView.resume();
    }

    public void setTorchOn() {
        barcodeView.setTorch(true);
    }

    public void setTorchOff() {
        barcodeView.setTorch(false);
    }
}
