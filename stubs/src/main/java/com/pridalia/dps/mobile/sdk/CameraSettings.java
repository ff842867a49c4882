// Stands in for the DPS mobile SDK's CameraSettings (the SDK's copy of the barcode scanner's camera
// settings, not served by any registry): how the scanner's camera is opened and focused.
package com.pridalia.dps.mobile.sdk;

public class CameraSettings {

    public enum FocusMode {
        AUTO,
        CONTINUOUS,
        INFINITY,
        MACRO
    }

    private int requestedCameraId = -1;
    private FocusMode focusMode = FocusMode.AUTO;

    public int getRequestedCameraId() {
        return requestedCameraId;
    }

    public void setRequestedCameraId(int requestedCameraId) {
        this.requestedCameraId = requestedCameraId;
    }

    public FocusMode getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }
}
