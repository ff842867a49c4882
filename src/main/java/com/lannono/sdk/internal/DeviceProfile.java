/*
 * Holds one snapshot of device attributes as a Gson JSON model: callers fill it through the
 * setters, which mostly store wrapper objects such as StringResult, BooleanValue or
 * LongValueResponse, and Gson then writes each field under its @SerializedName key. The only logic
 * is putFeatureCollectionDuration, which lazily creates a map of per-feature timings. Setters and
 * getters keep the caller's references without copying, so a collection passed in or returned
 * stays shared with this profile until it is serialized.
 */
package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.sdk.common.data.network.model.JsonModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceProfile implements JsonModel
{
	@Expose
	@SerializedName("features")
	@NonNull
	private List<DeviceFeature> features = new ArrayList<>(21);
	/**
	 * Primitive long fields default to 0, so an unset duration or storage value is serialized as 0
	 * and cannot be told apart from a measured zero.
	 */
	@Expose
	@SerializedName("collectionDuration")
	private long collectionDuration;
	/**
	 * Object fields stay null until set, and Gson with its default settings leaves null fields out
	 * of the JSON entirely, so an unset value means a missing key rather than a JSON null.
	 */
	@Expose
	@SerializedName("uuid")
	private StringResult uuid;
	@Expose
	@SerializedName("os")
	private StringResult os;
	@Expose
	@SerializedName("brand")
	private StringResult brand;
	@Expose
	@SerializedName("model")
	private StringResult model;
	@Expose
	@SerializedName("kernelVersion")
	private StringResult kernelVersion;
	/**
	 * hardware, board and securityPatch are plain Strings, not StringResult. They serialize as bare
	 * JSON strings rather than in the StringResult shape, so switching the type changes the JSON
	 * the receiver sees.
	 */
	@Expose
	@SerializedName("hardware")
	private String hardware;
	@Expose
	@SerializedName("board")
	private String board;
	@Expose
	@SerializedName("securityPatch")
	private String securityPatch;
	@Expose
	@SerializedName("currentRingtone")
	private StringResult currentRingtone;
	@Expose
	@SerializedName("ringtoneList")
	private StringResult ringtoneList;
	@Expose
	@SerializedName("language")
	private StringResult language;
	@Expose
	@SerializedName("accessibilityOptions")
	private AccessibilityState accessibilityOptions;
	/**
	 * The network interface, display and installed app lists hold whatever list the setter
	 * received, so items added to it later still appear when the profile is serialized.
	 */
	@Expose
	@SerializedName("networkInterfaces")
	private List<NetworkInterfaceInfo> networkInterfaces;
	@Expose
	@SerializedName("currentWifiBssid")
	private StringResult currentWifiBssid;
	@Expose
	@SerializedName("currentWifiSsid")
	private StringResult currentWifiSsid;
	@Expose
	@SerializedName("httpUserAgent")
	private StringResult httpUserAgent;
	@Expose
	@SerializedName("trueId")
	private StringResult trueId;
	@Expose
	@SerializedName("bluetoothMacAddress")
	private StringResult bluetoothMacAddress;
	@Expose
	@SerializedName("currentWallpaper")
	private StringResult currentWallpaper;
	@Expose
	@SerializedName("displays")
	private List<DisplayInfo> displays;
	/**
	 * These four storage values are stored as given, with no check that free space is at most the
	 * maximum.
	 */
	@Expose
	@SerializedName("internalMaxStorage")
	private long internalMaxStorage;
	@Expose
	@SerializedName("internalStorageFree")
	private long internalStorageFree;
	@Expose
	@SerializedName("externalMaxStorage")
	private long externalMaxStorage;
	@Expose
	@SerializedName("externalStorageFree")
	private long externalStorageFree;
	@Expose
	@SerializedName("deviceTime")
	private DeviceTimeData deviceTime;
	@Expose
	@SerializedName("installedApplications")
	private List<InstalledAppInfo> installedApplications;
	@Expose
	@SerializedName("accessibilityServices")
	private List<String> accessibilityServices;
	@Expose
	@SerializedName("simState")
	private StringResult simState;
	@Expose
	@SerializedName("currentInputMethod")
	private StringResult currentInputMethod;
	@Expose
	@SerializedName("wifiSleepPolicy")
	private StringResult wifiSleepPolicy;
	@Expose
	@SerializedName("screenLockTimeoutMillis")
	private LongValueResponse screenLockTimeoutMillis;
	@Expose
	@SerializedName("isEmulator")
	private BooleanValue isEmulator;
	/**
	 * A Set becomes a JSON array whose element order follows the iteration order of the set
	 * implementation the caller passes in.
	 */
	@Expose
	@SerializedName("rootCheckResults")
	private Set<String> rootCheckResults;
	@Expose
	@SerializedName("isDebuggerAttached")
	private BooleanValue isDebuggerAttached;
	@Expose
	@SerializedName("isHooked")
	private BooleanValue isHooked;
	@Expose
	@SerializedName("passwordVisibility")
	private BooleanValue passwordVisibility;
	@Expose
	@SerializedName("presentationDisplayActive")
	private BooleanValue presentationDisplayActive;
	@Expose
	@SerializedName("developerOptionsEnabled")
	private BooleanValue developerOptionsEnabled;
	@Expose
	@SerializedName("screenLockSet")
	private BooleanValue screenLockSet;
	@Expose
	@SerializedName("advertisingId")
	private StringResult advertisingId;
	@Expose
	@SerializedName("instanceId")
	private StringResult instanceId;
	/**
	 * Stays null until the first putFeatureCollectionDuration call, so
	 * getFeatureCollectionDurations can return null and the key is absent from the JSON.
	 */
	@Expose
	@SerializedName("featureCollectionDurations")
	private Map<String, Long> featureCollectionDurations;
	@Expose
	@SerializedName("screenInfo")
	private ScreenInfo screenInfo;

	/**
	 * Records the time spent on one feature, keyed by its name. The method has no synchronization,
	 * so calls must come from one thread at a time.
	 */
	public void putFeatureCollectionDuration(@NonNull final String featureName, final long duration)
	{
		// Lazy creation keeps the map, and so the JSON key, absent for profiles that record no
		// timings.
		if (featureCollectionDurations == null)
		{
			featureCollectionDurations = new HashMap<>();
		}
		// A repeated name overwrites the earlier value: put("os", 10) followed by put("os", 25)
		// leaves only 25. HashMap keeps no insertion order, so the order of keys in the JSON is
		// unspecified.
		featureCollectionDurations.put(featureName, duration);
	}

	/**
	 * Returns the live list, so changes the caller makes to it are serialized with the profile.
	 */
	@NonNull
	public List<DeviceFeature> getFeatures()
	{
		return features;
	}

	public DeviceProfile setFeatures(@NonNull final List<DeviceFeature> features)
	{
		this.features = features;
		// Returns this so calls can be chained; every other setter returns void.
		return this;
	}

	/**
	 * The unit is milliseconds only by the parameter name; the value is stored unchanged.
	 */
	public void setCollectionDuration(final long millis)
	{
		this.collectionDuration = millis;
	}

	public void setUuid(final StringResult uuid)
	{
		this.uuid = uuid;
	}

	public void setOs(final StringResult os)
	{
		this.os = os;
	}

	public void setBrand(final StringResult brand)
	{
		this.brand = brand;
	}

	public void setModel(final StringResult model)
	{
		this.model = model;
	}

	public void setKernelVersion(final StringResult kernelVersion)
	{
		this.kernelVersion = kernelVersion;
	}

	/**
	 * Takes a bare String, unlike the StringResult setters around it, so it matches the
	 * plain-string JSON shape of this field.
	 */
	public void setHardware(final String hardware)
	{
		this.hardware = hardware;
	}

	public void setBoard(final String board)
	{
		this.board = board;
	}

	public void setSecurityPatch(final String securityPatch)
	{
		this.securityPatch = securityPatch;
	}

	public void setCurrentRingtone(final StringResult currentRingtone)
	{
		this.currentRingtone = currentRingtone;
	}

	public void setRingtoneList(final StringResult ringtonesList)
	{
		this.ringtoneList = ringtonesList;
	}

	public void setLanguage(final StringResult language)
	{
		this.language = language;
	}

	public void setAccessibilityOptions(final AccessibilityState accessibilityOptions)
	{
		this.accessibilityOptions = accessibilityOptions;
	}

	public void setNetworkInterfaces(final List<NetworkInterfaceInfo> networkInterfaces)
	{
		this.networkInterfaces = networkInterfaces;
	}

	public void setCurrentWifiBssid(final StringResult currentWifiBssid)
	{
		this.currentWifiBssid = currentWifiBssid;
	}

	public void setCurrentWifiSsid(final StringResult currentWifiSsid)
	{
		this.currentWifiSsid = currentWifiSsid;
	}

	public void setHttpUserAgent(final StringResult httpUserAgent)
	{
		this.httpUserAgent = httpUserAgent;
	}

	public void setTrueId(final StringResult trueId)
	{
		this.trueId = trueId;
	}

	public void setBluetoothMacAddress(final StringResult bluetoothMacAddress)
	{
		this.bluetoothMacAddress = bluetoothMacAddress;
	}

	public void setCurrentWallpaper(final StringResult currentWallpaper)
	{
		this.currentWallpaper = currentWallpaper;
	}

	public void setDisplays(final List<DisplayInfo> displays)
	{
		this.displays = displays;
	}

	public void setInternalMaxStorage(final long internalMaxStorage)
	{
		this.internalMaxStorage = internalMaxStorage;
	}

	public void setInternalStorageFree(final long internalStorageFree)
	{
		this.internalStorageFree = internalStorageFree;
	}

	public void setExternalMaxStorage(final long externalMaxStorage)
	{
		this.externalMaxStorage = externalMaxStorage;
	}

	public void setExternalStorageFree(final long externalStorageFree)
	{
		this.externalStorageFree = externalStorageFree;
	}

	public void setDeviceTime(final DeviceTimeData deviceTime)
	{
		this.deviceTime = deviceTime;
	}

	public void setInstalledApplications(final List<InstalledAppInfo> installedApplications)
	{
		this.installedApplications = installedApplications;
	}

	public void setAccessibilityServices(final List<String> accessibilityServices)
	{
		this.accessibilityServices = accessibilityServices;
	}

	public void setSimState(final StringResult simState)
	{
		this.simState = simState;
	}

	public void setCurrentInputMethod(final StringResult currentInputMethod)
	{
		this.currentInputMethod = currentInputMethod;
	}

	public void setWifiSleepPolicy(final StringResult wifiSleepPolicy)
	{
		this.wifiSleepPolicy = wifiSleepPolicy;
	}

	public void setScreenLockTimeoutMillis(final LongValueResponse screenLockTimeoutMillis)
	{
		this.screenLockTimeoutMillis = screenLockTimeoutMillis;
	}

	public void setIsEmulator(final BooleanValue isEmulator)
	{
		this.isEmulator = isEmulator;
	}

	/**
	 * Stores the caller's set as is; duplicates are already excluded by the Set contract.
	 */
	public void setRootCheckResults(final Set<String> rootCheckResults)
	{
		this.rootCheckResults = rootCheckResults;
	}

	public void setIsDebuggerAttached(final BooleanValue isDebuggerAttached)
	{
		this.isDebuggerAttached = isDebuggerAttached;
	}

	public void setIsHooked(final BooleanValue isHooked)
	{
		this.isHooked = isHooked;
	}

	public void setPasswordVisibility(final BooleanValue passwordVisibility)
	{
		this.passwordVisibility = passwordVisibility;
	}

	public void setPresentationDisplayActive(final BooleanValue presentationDisplayActive)
	{
		this.presentationDisplayActive = presentationDisplayActive;
	}

	public void setDeveloperOptionsEnabled(final BooleanValue developerOptionsEnabled)
	{
		this.developerOptionsEnabled = developerOptionsEnabled;
	}

	public void setScreenLockSet(final BooleanValue screenLockSet)
	{
		this.screenLockSet = screenLockSet;
	}

	public void setAdvertisingId(final StringResult advertisingId)
	{
		this.advertisingId = advertisingId;
	}

	public void setInstanceId(final StringResult instanceId)
	{
		this.instanceId = instanceId;
	}

	public void setScreenInfo(final ScreenInfo screenInfo)
	{
		this.screenInfo = screenInfo;
	}

	/**
	 * Getters return the stored references directly, so a returned wrapper or collection is the
	 * same object that will be serialized.
	 */
	public StringResult getInstanceId()
	{
		return instanceId;
	}

	public StringResult getUuid()
	{
		return uuid;
	}

	public StringResult getOs()
	{
		return os;
	}

	public StringResult getBrand()
	{
		return brand;
	}

	public StringResult getModel()
	{
		return model;
	}

	public StringResult getKernelVersion()
	{
		return kernelVersion;
	}

	public String getHardware()
	{
		return hardware;
	}

	public String getBoard()
	{
		return board;
	}

	public String getSecurityPatch()
	{
		return securityPatch;
	}

	public StringResult getCurrentRingtone()
	{
		return currentRingtone;
	}

	public StringResult getRingtoneList()
	{
		return ringtoneList;
	}

	public StringResult getLanguage()
	{
		return language;
	}

	public AccessibilityState getAccessibilityOptions()
	{
		return accessibilityOptions;
	}

	public List<NetworkInterfaceInfo> getNetworkInterfaces()
	{
		return networkInterfaces;
	}

	public StringResult getCurrentWifiBssid()
	{
		return currentWifiBssid;
	}

	public StringResult getCurrentWifiSsid()
	{
		return currentWifiSsid;
	}

	public StringResult getHttpUserAgent()
	{
		return httpUserAgent;
	}

	public StringResult getTrueId()
	{
		return trueId;
	}

	public StringResult getBluetoothMacAddress()
	{
		return bluetoothMacAddress;
	}

	public StringResult getCurrentWallpaper()
	{
		return currentWallpaper;
	}

	public List<DisplayInfo> getDisplays()
	{
		return displays;
	}

	/**
	 * Returns 0 when the setter was never called, the same as the primitive field default.
	 */
	public long getInternalMaxStorage()
	{
		return internalMaxStorage;
	}

	public long getInternalStorageFree()
	{
		return internalStorageFree;
	}

	public long getExternalMaxStorage()
	{
		return externalMaxStorage;
	}

	public long getExternalStorageFree()
	{
		return externalStorageFree;
	}

	public DeviceTimeData getDeviceTime()
	{
		return deviceTime;
	}

	public List<InstalledAppInfo> getInstalledApplications()
	{
		return installedApplications;
	}

	public List<String> getAccessibilityServices()
	{
		return accessibilityServices;
	}

	public StringResult getSimState()
	{
		return simState;
	}

	public StringResult getCurrentInputMethod()
	{
		return currentInputMethod;
	}

	public StringResult getWifiSleepPolicy()
	{
		return wifiSleepPolicy;
	}

	public LongValueResponse getScreenLockTimeoutMillis()
	{
		return screenLockTimeoutMillis;
	}

	public BooleanValue getIsEmulator()
	{
		return isEmulator;
	}

	public Set<String> getRootCheckResults()
	{
		return rootCheckResults;
	}

	public BooleanValue getIsDebuggerAttached()
	{
		return isDebuggerAttached;
	}

	public BooleanValue getIsHooked()
	{
		return isHooked;
	}

	public BooleanValue getPasswordVisibility()
	{
		return passwordVisibility;
	}

	public BooleanValue getPresentationDisplayActive()
	{
		return presentationDisplayActive;
	}

	public BooleanValue getDeveloperOptionsEnabled()
	{
		return developerOptionsEnabled;
	}

	public BooleanValue getScreenLockSet()
	{
		return screenLockSet;
	}

	public StringResult getAdvertisingId()
	{
		return advertisingId;
	}

	public ScreenInfo getScreenInfo()
	{
		return screenInfo;
	}

	/**
	 * Returns null when no duration was recorded and the live map otherwise, so callers must check
	 * for null before iterating.
	 */
	public Map<String, Long> getFeatureCollectionDurations()
	{
		return featureCollectionDurations;
	}

	/**
	 * Returns 0 until setCollectionDuration is called.
	 */
	public long getCollectionDuration()
	{
		return collectionDuration;
	}
}
