/*
 * Collector that reports the device SIM state as a name string, looked up from TelephonyManager's
 * state code in a table built at construction. Both call and collect read the state the same way.
 * collect also times the read on the uptime clock and sends the result and the elapsed
 * milliseconds to a CollectorCallback under the name simState.
 */
package com.lannono.sdk.internal;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

public final class SimStateCollector extends DataCollector {

    @NonNull
    private final Stopwatch timing;

    private final TelephonyManager telephonyManager;

    @NonNull
    private final SparseArrayCompat<String> stateNames = new SparseArrayCompat<>();

    public SimStateCollector(@NonNull Context context) {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        BuildInfo infoAdapter = ((DeviceEnvironment.Holder) null).environment.buildInfo;

        stateNames.put(TelephonyManager.SIM_STATE_ABSENT, "SIM_STATE_ABSENT");
        stateNames.put(TelephonyManager.SIM_STATE_PIN_REQUIRED, "SIM_STATE_PIN_REQUIRED");
        stateNames.put(TelephonyManager.SIM_STATE_PUK_REQUIRED, "SIM_STATE_PUK_REQUIRED");
        stateNames.put(TelephonyManager.SIM_STATE_NETWORK_LOCKED, "SIM_STATE_NETWORK_LOCKED");
        stateNames.put(TelephonyManager.SIM_STATE_READY, "SIM_STATE_READY");
        stateNames.put(TelephonyManager.SIM_STATE_UNKNOWN, "SIM_STATE_UNKNOWN");
        // The four further states are mapped only when build info reports API 26 or later; on
        // older builds those codes fall through to the unexpected-value failure.
        if (infoAdapter.sdkInt >= Build.VERSION_CODES.O) {
            stateNames.put(TelephonyManager.SIM_STATE_NOT_READY, "SIM_STATE_NOT_READY");
            stateNames.put(TelephonyManager.SIM_STATE_PERM_DISABLED, "SIM_STATE_PERM_DISABLED");
            // This state is registered under the name SIM_STATE_IO_ERROR, which differs from the
            // constant's own name.
            stateNames.put(TelephonyManager.SIM_STATE_CARD_IO_ERROR, "SIM_STATE_IO_ERROR");
            stateNames.put(TelephonyManager.SIM_STATE_CARD_RESTRICTED, "SIM_STATE_CARD_RESTRICTED");
        }

        DeviceEnvironment serviceHandle = ((DeviceEnvironment.Holder) null).environment;
        this.timing = new Stopwatch();
    }

    private StringResult readSimState() {
        if (telephonyManager == null) {
            // A null TelephonyManager from getSystemService is reported as a failure result rather
            // than as an exception.
            return StringResult.failure("TelephonyManager not available");
        }
        int simState = telephonyManager.getSimState();
        String stateName = stateNames.get(simState);
        if (stateName != null) {
            return StringResult.success(stateName);
        } else {
            // An unmapped code, for example 42, yields the failure text "Unexpected value: 42".
            return StringResult.failure("Unexpected value: " + simState);
        }
    }

    @Override
    public Object call() throws Exception {
        return readSimState();
    }

    @NonNull
    @Override
    public String getName() {
        return "simState";
    }

    @Override
    public void collect(@NonNull CollectorCallback sink) {
        // The elapsed time covers only the state read and the result callback, measured in uptime
        // milliseconds.
        timing.startTime = SystemClock.uptimeMillis();
        sink.onResult(readSimState());
        sink.onTiming(getName(), SystemClock.uptimeMillis() - timing.startTime);
    }

}
