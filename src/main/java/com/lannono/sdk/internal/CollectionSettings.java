/*
 * Describes which device data may be collected; it is either read from JSON by Gson or built
 * locally with a default switch list. A switch is on when its key string is in the switches list.
 * The location and behavior checks also require profilingEnabled, so those two switches count only
 * when profiling is on too. The public key constants name the entries that can be tested against
 * getSwitches. The timeout, location settings and superHash settings are kept exactly as given.
 */
package com.lannono.sdk.internal;

import com.google.gson.annotations.SerializedName;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CollectionSettings implements JsonModel {

    /**
     * Null when the JSON omits the field or the no-argument constructor is used, and each reader
     * below treats null as an empty list.
     */
    @SerializedName("switches")
    private List<String> switches;
    /**
     * No unit is enforced here, though toString labels the value as seconds.
     */
    @SerializedName("collectionTimeout")
    private float collectionTimeout;
    @SerializedName("location")
    private LocationSettings location;
    /**
     * Filled from the JSON key superHash, may be null, and getSuperHashes returns it unchanged.
     */
    @SerializedName("superHash")
    private SuperHashSettings[] superHashes;
    /**
     * A switch matches only by its exact string, so these values must be spelled exactly as they
     * appear in the JSON switches array.
     */
    public static final String instanceIdKey = "instanceId";
    public static final String uuidKey = "uuid";
    public static final String trueIdKey = "trueId";
    public static final String advertisingIdKey = "advertisingId";
    public static final String bluetoothMacAddressKey = "bluetoothMacAddress";
    public static final String brandKey = "brand";
    public static final String modelKey = "model";
    public static final String hardwareKey = "hardware";
    public static final String boardKey = "board";
    public static final String languageKey = "language";
    public static final String osKey = "os";
    public static final String httpUserAgentKey = "httpUserAgent";
    public static final String kernelVersionKey = "kernelVersion";
    public static final String currentWallpaperKey = "currentWallpaper";
    public static final String currentRingtoneKey = "currentRingtone";
    public static final String currentInputMethodKey = "currentInputMethod";
    public static final String screenLockTimeoutMillisKey = "screenLockTimeoutMillis";
    public static final String passwordVisibilityKey = "passwordVisibility";
    public static final String wifiSleepPolicyKey = "wifiSleepPolicy";
    public static final String externalMaxStorageKey = "externalMaxStorage";
    public static final String internalMaxStorageKey = "internalMaxStorage";
    public static final String externalStorageFreeKey = "externalStorageFree";
    public static final String internalStorageFreeKey = "internalStorageFree";
    public static final String securityPatchKey = "securityPatch";
    public static final String collectionDurationKey = "collectionDuration";
    public static final String deviceTimeKey = "deviceTime";
    public static final String simStateKey = "simState";
    public static final String currentWifiSsidKey = "currentWifiSsid";
    public static final String currentWifiBssidKey = "currentWifiBssid";
    public static final String accessibilityOptionsKey = "accessibilityOptions";
    public static final String accessibilityServicesKey = "accessibilityServices";
    public static final String screenLockSetKey = "screenLockSet";
    public static final String developerOptionsEnabledKey = "developerOptionsEnabled";
    public static final String rootCheckResultsKey = "rootCheckResults";
    public static final String networkInterfacesKey = "networkInterfaces";
    public static final String ringtoneListKey = "ringtoneList";
    public static final String installedApplicationsKey = "installedApplications";
    public static final String screenInfoKey = "screenInfo";
    public static final String presentationDisplayActiveKey = "presentationDisplayActive";
    public static final String displaysKey = "displays";
    public static final String isEmulatorKey = "isEmulator";
    public static final String isHookedKey = "isHooked";
    public static final String isDebuggerAttachedKey = "isDebuggerAttached";
    public static final String featureCollectionDurationsKey = "featureCollectionDurations";
    /**
     * These three control keys are private, so outside code can test them only through
     * isProfilingEnabled, isBehaviorEnabled and isLocationEnabled.
     */
    private static final String profilingEnabledKey = "profilingEnabled";
    private static final String behaviorEnabledKey = "behaviorEnabled";
    private static final String locationEnabledKey = "locationEnabled";
    public static final String featuresKey = "features";

    public void setSwitches(List<String> switches) {
        this.switches = switches;
    }

    /**
     * With profilingByDefault true, switches receives 37 keys: the three controls plus 34 data
     * keys. Keys such as isEmulator, displays and instanceId are left out. With false the list is
     * empty, so every enabled check returns false. Both lists are fixed-size, so adding to the
     * result of getSwitches throws UnsupportedOperationException.
     */
    public CollectionSettings(boolean profilingByDefault, float collectionTimeout, LocationSettings location) {
        this.collectionTimeout = collectionTimeout;
        this.location = location;
        if(profilingByDefault)
        this.switches =
                Arrays.asList(profilingEnabledKey, locationEnabledKey, behaviorEnabledKey,
                        brandKey, modelKey, osKey, kernelVersionKey, httpUserAgentKey, uuidKey, advertisingIdKey,
                        bluetoothMacAddressKey, simStateKey, currentWifiSsidKey, currentWifiBssidKey, languageKey,
                        deviceTimeKey, currentWallpaperKey, currentRingtoneKey,
                        currentInputMethodKey, screenLockTimeoutMillisKey, passwordVisibilityKey, wifiSleepPolicyKey,
                        externalMaxStorageKey, internalMaxStorageKey, externalStorageFreeKey, internalStorageFreeKey,
                        accessibilityOptionsKey, screenLockSetKey, rootCheckResultsKey, networkInterfacesKey,
                        ringtoneListKey, installedApplicationsKey, accessibilityServicesKey, screenInfoKey, boardKey,
                        securityPatchKey, hardwareKey);
        else
            this.switches = Collections.emptyList();
    }

    /**
     * Used when Gson builds the object; fields keep Java defaults (switches null, timeout 0) until
     * the JSON fills them.
     */
    public CollectionSettings() {

    }

    public float getCollectionTimeout() {
        return collectionTimeout;
    }

    /**
     * Example: switches holding only locationEnabled gives false because profilingEnabled is
     * absent, and adding profilingEnabled makes it true.
     */
    public boolean isLocationEnabled() {
        return isProfilingEnabled() && switches != null && switches.contains(locationEnabledKey);
    }

    @NonNull
    public List<String> getSwitches() {
        // Never returns null, so callers can iterate without a check; a null list is returned as
        // an immutable empty list.
        return switches != null ? switches : Collections.<String>emptyList();
    }

    public boolean isProfilingEnabled() {
        return switches != null && switches.contains(profilingEnabledKey);
    }

    public boolean isBehaviorEnabled() {
        return isProfilingEnabled() && switches != null && switches.contains(behaviorEnabledKey);
    }

    public SuperHashSettings[] getSuperHashes() {
        return superHashes;
    }

    @NonNull
    @Override
    public String toString() {
        return "CollectionSettings{" +
                "mCollectionTimeoutSeconds=" + collectionTimeout +
                ", mSwitches=" + switches +
                ", mLocationSettings=" + location +
                ", mSuperHashSettings=" + Arrays.toString(superHashes) +
                '}';
    }

    public LocationSettings getLocationSettings() {
        return location;
    }
}
