/*
 * Keeps a user's profile as a Room entity, one row per alias. Room builds rows through the full
 * constructor and reads columns through the getters; the one-argument constructor, hidden from
 * Room by @Ignore, produces a new user's defaults. PulsateUserRepo.getUserData fetches the row for
 * the active alias, or for the empty string when no alias is stored. The componentN methods follow
 * field and constructor order, so Kotlin can destructure a profile by position.
 */
package com.obvora.internal.data.room.user.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The stored profile of one user, keyed by alias (the anonymous user has the empty alias). The
 * switches are read as isLocationEnabled() and written as setLocationEnabled(); the plain
 * getLocationEnabled() twins let Kotlin callers use the short property names too.
 */
@Entity(tableName = "pulsate_user_data")
public class PulsateUserDataDBO {
    @PrimaryKey
    @NonNull
    private String alias;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private String avatar;
    private String gender;
    /**
     * Age is stored as text, not a number, and starts empty.
     */
    private String age;
    /**
     * Starts true for a new user, like every boolean field.
     */
    private boolean privacy;
    private boolean isAuthorized;
    /**
     * The fields carry the is prefix, and Room names columns after fields, so this column is
     * isLocationEnabled.
     */
    private boolean isLocationEnabled;
    private boolean isGeofenceEnabled;
    private boolean isBeaconEnabled;
    private boolean sendLocationWithBeacons;
    private boolean isInAppEnabled;
    private boolean isPushEnabled;

    /**
     * Room's constructor; its parameter names match the field names, so each column maps to its
     * parameter.
     */
    public PulsateUserDataDBO(@NonNull String alias, String firstName, String lastName, String email,
                              String phoneNumber, String avatar, String gender, String age,
                              boolean privacy, boolean isAuthorized, boolean isLocationEnabled,
                              boolean isGeofenceEnabled, boolean isBeaconEnabled,
                              boolean sendLocationWithBeacons, boolean isInAppEnabled,
                              boolean isPushEnabled) {
        this.alias = alias;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.avatar = avatar;
        this.gender = gender;
        this.age = age;
        this.privacy = privacy;
        this.isAuthorized = isAuthorized;
        this.isLocationEnabled = isLocationEnabled;
        this.isGeofenceEnabled = isGeofenceEnabled;
        this.isBeaconEnabled = isBeaconEnabled;
        this.sendLocationWithBeacons = sendLocationWithBeacons;
        this.isInAppEnabled = isInAppEnabled;
        this.isPushEnabled = isPushEnabled;
    }

    /** A new user: empty profile, authorized, every feature on until the user or server turns it off. */
    @Ignore
    public PulsateUserDataDBO(@NonNull String alias) {
        // Arguments follow field order: the alias, seven empty strings from firstName to age, then
        // eight trues from privacy to isPushEnabled.
        this(alias, "", "", "", "", "", "", "", true, true, true, true, true, true, true, true);
    }

    /**
     * Annotated non-null to match the key, so Kotlin sees a String rather than a String?.
     */
    @NonNull
    public String getAlias() { return alias; }
    public void setAlias(@NonNull String alias) { this.alias = alias; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public boolean getPrivacy() { return privacy; }
    public void setPrivacy(boolean privacy) { this.privacy = privacy; }
    /**
     * Kotlin reads this as isAuthorized and writes it through setAuthorized, which the
     * getAuthorized twin below also pairs with.
     */
    public boolean isAuthorized() { return isAuthorized; }
    public void setAuthorized(boolean authorized) { isAuthorized = authorized; }
    public boolean isLocationEnabled() { return isLocationEnabled; }
    public void setLocationEnabled(boolean locationEnabled) { isLocationEnabled = locationEnabled; }
    public boolean isGeofenceEnabled() { return isGeofenceEnabled; }
    public void setGeofenceEnabled(boolean geofenceEnabled) { isGeofenceEnabled = geofenceEnabled; }
    public boolean isBeaconEnabled() { return isBeaconEnabled; }
    public void setBeaconEnabled(boolean beaconEnabled) { isBeaconEnabled = beaconEnabled; }
    /**
     * There is no is-form here, so Kotlin uses sendLocationWithBeacons for both reading and
     * writing.
     */
    public boolean getSendLocationWithBeacons() { return sendLocationWithBeacons; }
    public void setSendLocationWithBeacons(boolean send) { sendLocationWithBeacons = send; }
    public boolean isInAppEnabled() { return isInAppEnabled; }
    public void setInAppEnabled(boolean inAppEnabled) { isInAppEnabled = inAppEnabled; }
    public boolean isPushEnabled() { return isPushEnabled; }
    public void setPushEnabled(boolean pushEnabled) { isPushEnabled = pushEnabled; }

    /**
     * Together with setAuthorized, this forms the Kotlin property authorized, so authorized and
     * isAuthorized are two names for one field.
     */
    @Ignore public boolean getAuthorized() { return isAuthorized; }
    @Ignore public boolean getLocationEnabled() { return isLocationEnabled; }
    @Ignore public boolean getGeofenceEnabled() { return isGeofenceEnabled; }
    @Ignore public boolean getBeaconEnabled() { return isBeaconEnabled; }
    @Ignore public boolean getInAppEnabled() { return isInAppEnabled; }
    /**
     * The last twin. sendLocationWithBeacons and privacy need none, because their getters are
     * already get-prefixed.
     */
    @Ignore public boolean getPushEnabled() { return isPushEnabled; }

    // Kotlin destructures the profile in field order, e.g. the location and geofence switches as the 11th and 12th.
    @Ignore public String component1() { return alias; }
    @Ignore public String component2() { return firstName; }
    @Ignore public String component3() { return lastName; }
    @Ignore public String component4() { return email; }
    @Ignore public String component5() { return phoneNumber; }
    @Ignore public String component6() { return avatar; }
    @Ignore public String component7() { return gender; }
    @Ignore public String component8() { return age; }
    /**
     * Components 9 to 16 are all booleans, so a destructuring position that is off by one still
     * compiles and yields a neighbouring switch.
     */
    @Ignore public boolean component9() { return privacy; }
    @Ignore public boolean component10() { return isAuthorized; }
    @Ignore public boolean component11() { return isLocationEnabled; }
    @Ignore public boolean component12() { return isGeofenceEnabled; }
    @Ignore public boolean component13() { return isBeaconEnabled; }
    @Ignore public boolean component14() { return sendLocationWithBeacons; }
    @Ignore public boolean component15() { return isInAppEnabled; }
    /**
     * Last position; new fields appended with component17 keep existing destructuring aligned.
     */
    @Ignore public boolean component16() { return isPushEnabled; }
}
