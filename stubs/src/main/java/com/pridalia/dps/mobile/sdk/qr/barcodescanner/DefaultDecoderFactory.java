// Stands in for the DPS mobile SDK's barcode scanner (its copy of the embedded zxing scanner, not served by any registry):
// makes the reader a scan decodes frames with, limited to the given formats.
package com.pridalia.dps.mobile.sdk.qr.barcodescanner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class DefaultDecoderFactory {
    private final Collection<BarcodeFormat> formats;

    public DefaultDecoderFactory(Collection<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public MultiFormatReader createReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        return reader;
    }
}
