/*
 * Keeps the SDK's settings as a Room entity with one private field per column. Room builds rows
 * through the full constructor, since the other constructor is @Ignore, and reads columns through
 * the getters. PulsateSettingsRepo creates the default row with the no-argument constructor when
 * none is stored. Field order, constructor parameter order and componentN numbering all match, so
 * Kotlin code can destructure a row by position.
 */
package com.obvora.internal.data.room.settings.models;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The SDK's one settings row (uid 1): device guid, FCM token, app credentials, session and in-app
 * options, the multi-login server URL and the test-mode switch.
 */
@Entity(tableName = "pulsate_settings")
public class PulsateSettingsDBO {
    /**
     * The default constructor always sets 1, so the DAO's REPLACE insert overwrites that row
     * instead of adding another, and the LIMIT 1 read finds it.
     */
    @PrimaryKey
    private long uid;
    /**
     * A fresh row draws a random UUID string. When two first reads race, the repo reads again
     * after its IGNORE insert, so both callers see the guid of whichever row was stored first.
     */
    private String guid;
    /**
     * Starts as an empty string, not null, as do appId, apiKey and serverUrl.
     */
    private String fcmToken;
    private String appId;
    private String apiKey;
    private boolean sessionStart;
    /**
     * Set to 0 on a fresh row.
     */
    private long lastSessionStartMillis;
    private int inAppDuration;
    private boolean isNewThreadBtnEnabled;
    private boolean useInitialsForUserAvatar;
    private boolean isInboxRightBtnEnabled;
    private boolean isForegroundServiceEnabled;
    /**
     * This column is separate from shouldVacuumDB in PulsateFeatureFlagsDBO; it starts false here,
     * while the repo's fallback flags set it true.
     */
    private boolean shouldVacuumDB;
    private boolean isMicrofencingEnabled;
    private String serverUrl;
    /**
     * The only switch a fresh row sets true; every other boolean starts false.
     */
    private boolean isFirstLocationPermissionAsk;
    private boolean isTestMode;

    /**
     * Room's constructor: its parameter names match the field names, which is how Room maps each
     * column to a parameter.
     */
    public PulsateSettingsDBO(long uid, String guid, String fcmToken, String appId, String apiKey, boolean sessionStart, long lastSessionStartMillis, int inAppDuration, boolean isNewThreadBtnEnabled, boolean useInitialsForUserAvatar, boolean isInboxRightBtnEnabled, boolean isForegroundServiceEnabled, boolean shouldVacuumDB, boolean isMicrofencingEnabled, String serverUrl, boolean isFirstLocationPermissionAsk, boolean isTestMode) {
        this.uid = uid;
        this.guid = guid;
        this.fcmToken = fcmToken;
        this.appId = appId;
        this.apiKey = apiKey;
        this.sessionStart = sessionStart;
        this.lastSessionStartMillis = lastSessionStartMillis;
        this.inAppDuration = inAppDuration;
        this.isNewThreadBtnEnabled = isNewThreadBtnEnabled;
        this.useInitialsForUserAvatar = useInitialsForUserAvatar;
        this.isInboxRightBtnEnabled = isInboxRightBtnEnabled;
        this.isForegroundServiceEnabled = isForegroundServiceEnabled;
        this.shouldVacuumDB = shouldVacuumDB;
        this.isMicrofencingEnabled = isMicrofencingEnabled;
        this.serverUrl = serverUrl;
        this.isFirstLocationPermissionAsk = isFirstLocationPermissionAsk;
        this.isTestMode = isTestMode;
    }

    /** The row a fresh install starts with: a new GUID for the device, no credentials yet, small in-apps shown for 5 s. */
    @Ignore
    public PulsateSettingsDBO() {
        // Arguments follow field order: uid 1, a new guid, three empty strings, sessionStart
        // false, lastSessionStartMillis 0, inAppDuration 5, six false switches, an empty
        // serverUrl, isFirstLocationPermissionAsk true and isTestMode false.
        this(1L, java.util.UUID.randomUUID().toString(), "", "", "", false, 0L, 5, false, false, false, false, false, false, "", true, false);
    }

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getFcmToken() { return fcmToken; }
    public void setFcmToken(String fcmToken) { this.fcmToken = fcmToken; }
    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getApiKey() { return apiKey; }
    public void setApiKey(String apiKey) { this.apiKey = apiKey; }
    public boolean getSessionStart() { return sessionStart; }
    public void setSessionStart(boolean sessionStart) { this.sessionStart = sessionStart; }
    public long getLastSessionStartMillis() { return lastSessionStartMillis; }
    public void setLastSessionStartMillis(long lastSessionStartMillis) { this.lastSessionStartMillis = lastSessionStartMillis; }
    public int getInAppDuration() { return inAppDuration; }
    public void setInAppDuration(int inAppDuration) { this.inAppDuration = inAppDuration; }
    /**
     * Kotlin sees this getter and setNewThreadBtnEnabled as one property named
     * isNewThreadBtnEnabled; the same holds for the other is-getters here.
     */
    public boolean isNewThreadBtnEnabled() { return isNewThreadBtnEnabled; }
    public void setNewThreadBtnEnabled(boolean isNewThreadBtnEnabled) { this.isNewThreadBtnEnabled = isNewThreadBtnEnabled; }
    public boolean getUseInitialsForUserAvatar() { return useInitialsForUserAvatar; }
    public void setUseInitialsForUserAvatar(boolean useInitialsForUserAvatar) { this.useInitialsForUserAvatar = useInitialsForUserAvatar; }
    public boolean isInboxRightBtnEnabled() { return isInboxRightBtnEnabled; }
    public void setInboxRightBtnEnabled(boolean isInboxRightBtnEnabled) { this.isInboxRightBtnEnabled = isInboxRightBtnEnabled; }
    public boolean isForegroundServiceEnabled() { return isForegroundServiceEnabled; }
    public void setForegroundServiceEnabled(boolean isForegroundServiceEnabled) { this.isForegroundServiceEnabled = isForegroundServiceEnabled; }
    /**
     * A get-prefixed getter, so in Kotlin the property is shouldVacuumDB; the get/is choice
     * decides the Kotlin name, not the column name.
     */
    public boolean getShouldVacuumDB() { return shouldVacuumDB; }
    public void setShouldVacuumDB(boolean shouldVacuumDB) { this.shouldVacuumDB = shouldVacuumDB; }
    public boolean isMicrofencingEnabled() { return isMicrofencingEnabled; }
    public void setMicrofencingEnabled(boolean isMicrofencingEnabled) { this.isMicrofencingEnabled = isMicrofencingEnabled; }
    public String getServerUrl() { return serverUrl; }
    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }
    public boolean isFirstLocationPermissionAsk() { return isFirstLocationPermissionAsk; }
    public void setFirstLocationPermissionAsk(boolean isFirstLocationPermissionAsk) { this.isFirstLocationPermissionAsk = isFirstLocationPermissionAsk; }
    public boolean isTestMode() { return isTestMode; }
    public void setTestMode(boolean isTestMode) { this.isTestMode = isTestMode; }

    // Kotlin destructures the settings in field order, e.g. useInitialsForUserAvatar as the 10th.
    @Ignore public long component1() { return uid; }
    @Ignore public String component2() { return guid; }
    @Ignore public String component3() { return fcmToken; }
    @Ignore public String component4() { return appId; }
    @Ignore public String component5() { return apiKey; }
    @Ignore public boolean component6() { return sessionStart; }
    @Ignore public long component7() { return lastSessionStartMillis; }
    /**
     * The only Int among the components. Between components of the same type, such as the booleans
     * 9 to 14, a destructuring position that is off by one still compiles and reads the wrong
     * switch.
     */
    @Ignore public int component8() { return inAppDuration; }
    @Ignore public boolean component9() { return isNewThreadBtnEnabled; }
    @Ignore public boolean component10() { return useInitialsForUserAvatar; }
    @Ignore public boolean component11() { return isInboxRightBtnEnabled; }
    @Ignore public boolean component12() { return isForegroundServiceEnabled; }
    @Ignore public boolean component13() { return shouldVacuumDB; }
    @Ignore public boolean component14() { return isMicrofencingEnabled; }
    @Ignore public String component15() { return serverUrl; }
    @Ignore public boolean component16() { return isFirstLocationPermissionAsk; }
    /**
     * Last position. A new field appended at the end with component18 leaves existing
     * destructuring positions unchanged, while one inserted earlier shifts them all.
     */
    @Ignore public boolean component17() { return isTestMode; }
}
