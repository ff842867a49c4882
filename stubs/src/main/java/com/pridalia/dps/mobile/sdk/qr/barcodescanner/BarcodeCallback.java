// Stands in for the DPS mobile SDK's barcode scanner (its copy of the embedded zxing scanner, not served by any registry):
// told of each decoded code and of the points a possible code was seen at.
package com.pridalia.dps.mobile.sdk.qr.barcodescanner;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    void possibleResultPoints(List<ResultPoint> resultPoints);
}
