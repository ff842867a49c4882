// Stands in for the DPS mobile SDK's barcode scanner (its copy of the embedded zxing scanner, not served by any registry):
// one decoded code.
package com.pridalia.dps.mobile.sdk.qr.barcodescanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class BarcodeResult {
    private final Result result;

    public BarcodeResult(Result result) {
        this.result = result;
    }

    public String getText() {
        return result.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }
}
