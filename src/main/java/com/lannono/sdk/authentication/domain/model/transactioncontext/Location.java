/*
 * Carries a geographic position, address parts, free-form extra entries and a timestamp, each
 * mapped to the JSON key named in its @SerializedName. Instances are made through the nested
 * Builder. Each setter stores one value and returns the same builder so calls can be chained.
 * build then passes every current value to the private constructor, and afterwards the fields can
 * only be read through getters.
 */
package com.lannono.sdk.authentication.domain.model.transactioncontext;

import com.lannono.sdk.common.data.network.model.JsonModel;

import java.util.Map;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location implements JsonModel{

    @Expose @SerializedName("latitude") private double mLatitude;
    @Expose @SerializedName("longitude") private double mLongitude;

    @Expose @SerializedName("countryCode") private String mCountryCode;
    @Expose @SerializedName("country") private String mCountry;
    @Expose @SerializedName("city") private String mCity;
    @Expose @SerializedName("region") private String mRegion;
    @Expose @SerializedName("postCode") private String mPostCode;

    @Expose @SerializedName("additionalLocationContext") private Map<String, String> mAdditionalLocationContext;
    @Expose @SerializedName("timestamp") private long mTimestamp;

    /**
     * Private, so code outside this class makes instances through Builder.build.
     */
    private Location(double latitude, double longitude, String countryCode,
                     String country, String city, String region,
                     String postCode, Map<String, String> additionalLocationContext, long timestamp) {
        mLatitude = latitude;
        mLongitude = longitude;

        mCountryCode = countryCode;
        mCountry = country;
        mCity = city;
        mRegion = region;
        mPostCode = postCode;

        // The map reference is stored as given, not copied, so later changes to the caller's map
        // show through getAdditionalLocationContext.
        mAdditionalLocationContext = additionalLocationContext;
        mTimestamp = timestamp;
    }

    public Map<String, String> getAdditionalLocationContext() {
        return mAdditionalLocationContext;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getPostCode() {
        return mPostCode;
    }

    public String getRegion() {
        return mRegion;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Fields start at Java defaults, so any setter left uncalled gives 0.0 for the coordinates, 0
     * for the timestamp and null for the strings and the map. An unset position therefore reads as
     * latitude 0, longitude 0, the same as a real point at those coordinates.
     */
    public static final class Builder {
        private double mLatitude;
        private double mLongitude;

        private String mCountryCode;
        private String mCountry;
        private String mCity;
        private String mRegion;
        private String mPostCode;

        private Map<String, String> mAdditionalLocationContext;
        private long mTimestamp;

        /**
         * Can be called more than once. Each call makes a new Location from the values set so far,
         * and all such Locations share the one map instance if setAdditionalLocationContext was
         * called.
         */
        public final Location build() {
            return new Location(mLatitude, mLongitude, mCountryCode, mCountry, mCity, mRegion, mPostCode, mAdditionalLocationContext, mTimestamp);
        }

        /**
         * The map is kept by reference, so the caller should not reuse it for another Location
         * unless shared contents are intended.
         */
        public final Builder setAdditionalLocationContext(Map<String, String> additionalLocationContext) {
            mAdditionalLocationContext = additionalLocationContext; return this;
        }

        public final Builder setCity(String city) {
            mCity = city; return this;
        }

        public final Builder setCountry(String country) {
            mCountry = country; return this;
        }

        public final Builder setCountryCode(String countryCode) {
            mCountryCode = countryCode; return this;
        }

        public final Builder setLatitude(double latitude) {
            mLatitude = latitude; return this;
        }

        public final Builder setLongitude(double longitude) {
            mLongitude = longitude; return this;
        }

        public final Builder setPostCode(String postCode) {
            mPostCode = postCode; return this;
        }

        public final Builder setRegion(String region) {
            mRegion = region; return this;
        }

        public final Builder setTimestamp(long timestamp) {
            mTimestamp = timestamp; return this;
        }
    }
}
