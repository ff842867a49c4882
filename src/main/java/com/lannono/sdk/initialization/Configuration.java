/*
 * Holds the settings the SDK is started with and the nested Builder that checks them as they are
 * supplied. A Builder starts with the organization ID and SDK key. Before build, gatewayUrl and at
 * least one TLS pinning hash must be supplied; build throws IllegalArgumentException otherwise, as
 * does every setter on bad input. The Configuration only stores the values and applies defaults
 * when they are read, such as the fallback call timeout. getServiceConfigId derives a key from the
 * endpoint, organization ID and SDK key.
 */
package com.lannono.sdk.initialization;

import androidx.annotation.NonNull;

import com.lannono.sdk.internal.TextChecker;
import com.lannono.sdk.internal.UrlFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Contains the required configuration params to be used for the SDK initialization
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Configuration {

    public static final int DEFAULT_CALL_TIMEOUT = 60;
    public static final int DEFAULT_PIN_LENGTH = 4;
    // This value is only compared through containsFlag, so it takes effect only when passed to
    // Builder.optionalFlags; getIncludeUserIdInResultsFlag turns its presence into 1 or 0.
    public static final int FLAG_INCLUDE_USER_ID_IN_RESULTS = 628;
    // matches() must cover the whole string, so a hash passes only as exactly 64 hexadecimal
    // characters in either case, the hex length of a SHA-256 digest; a value with a prefix or with
    // separators between bytes is rejected.
    private static final Pattern SHA256_PATTERN = Pattern.compile("[0-9a-fA-F]{64}");

    @NonNull
    private final String mEndpoint;
    @NonNull
    private final String mOrganizationId;
    @NonNull
    private final String mSdkKey;
    @NonNull
    private final List<String> mCertHashes;
    private final List<Integer> mOptionalFlags;
    private final int mPinLength;
    private final int mCallTimeout;

    /**
     * Constructor
     *
     * @param mCallTimeout call timeout
     * @param endpoint     gateway url
     * @param orgId        organization id
     * @param sdkKey       sdk key
     * @param certHashes   tls certificate hashes
     */
    private Configuration(int pinLength, @NonNull String sdkKey, @NonNull String orgId,
                          @NonNull String endpoint, @NonNull List<String> certHashes,
                          List<Integer> flags, int mCallTimeout) {
        mPinLength = pinLength;
        mSdkKey = sdkKey;
        mOrganizationId = orgId;
        mEndpoint = endpoint;
        mOptionalFlags = flags;
        mCertHashes = certHashes;
        this.mCallTimeout = mCallTimeout;
    }

    public boolean containsFlag(int flag) {
        return mOptionalFlags != null && mOptionalFlags.contains(flag);
    }

    public int getCallTimeout() {
        // Non-positive values mean unset: 0, the builder default, or -5 both give 60, while 30
        // gives 30.
        return mCallTimeout > 0 ? mCallTimeout : DEFAULT_CALL_TIMEOUT;
    }

    @NonNull
    public String getEndpoint() {
        return mEndpoint;
    }

    public int getIncludeUserIdInResultsFlag() {
        return containsFlag(Configuration.FLAG_INCLUDE_USER_ID_IN_RESULTS) ? 1 : 0;
    }

    @NonNull
    public String getOrganizationId() {
        return mOrganizationId;
    }

    public int getPinLength() {
        return mPinLength;
    }

    @NonNull
    public List<String> getPinningCertHashes() {
        return mCertHashes;
    }

    @NonNull
    public String getSdkKey() {
        return mSdkKey;
    }

    /**
     * Returns an ID to be used to uniquely identify a configuration.
     *
     * @return id string
     */
    public String getServiceConfigId() {
        // Only the endpoint, organization ID and SDK key feed the hash, so two configurations that
        // differ only in pins, PIN length, flags or timeout share an ID. The int from Objects.hash
        // may be negative, so the string can start with a minus sign.
        return String.valueOf(Objects.hash(mEndpoint, mOrganizationId, mSdkKey));
    }

    public static class Builder {
        @NonNull
        private final List<String> mCertHashes = new ArrayList<>();
        @NonNull
        private final List<Integer> mOptionalFlags = new ArrayList<>();
        @NonNull
        private final TextChecker mTextUtils = new TextChecker();
        @NonNull
        private final String mOrganizationId;
        @NonNull
        private final String mSdkKey;
        @NonNull
        private static final String MAX_SIZE_ERROR_MESSAGE =
                "Please only provide a maximum of 3 pinning certificate hashes";
        @NonNull
        private static final int TLS_HASHES_LIMIT = 3;
        private int mPinLength = DEFAULT_PIN_LENGTH;
        private String mEndpoint;
        /**
         * Zero is kept in the built Configuration and replaced by DEFAULT_CALL_TIMEOUT when read.
         */
        private int mCallTimeout = 0;

        //region Hash regex
        private boolean isInvalidTlsHash(String hash) {
            return !SHA256_PATTERN.matcher(hash).matches();
        }

        private boolean isInvalidTlsHash(List<String> hashes) {
            for (String hash : hashes) {
                if (isInvalidTlsHash(hash))
                    return true;
            }
            return false;
        }
        //endregion

        /**
         * Constructor
         *
         * @param orgId  organization id
         * @param sdkKey sdk key
         */
        public Builder(@NonNull String orgId, @NonNull String sdkKey) {
            if (mTextUtils.isEmpty(orgId))
                throw new IllegalArgumentException("Organization ID cannot be empty");
            if (mTextUtils.isEmpty(sdkKey))
                throw new IllegalArgumentException("SDK Key cannot be empty");

            mOrganizationId = orgId;
            mSdkKey = sdkKey;
        }

        /**
         * Add a pinning certificate hash to the list of certificate hashes.
         *
         * @param hash to be added
         * @return {@link Builder}
         */
        @NonNull
        public Builder addTlsPinningHash(@NonNull String hash) {
            if (mTextUtils.isEmpty(hash))
                throw new IllegalArgumentException("Certificate hash cannot be empty");
            // The count check runs before the format check, so with 3 hashes already added a
            // fourth call fails with the size message even if that hash is malformed.
            if (mCertHashes.size() + 1 > TLS_HASHES_LIMIT)
                throw new IllegalArgumentException(MAX_SIZE_ERROR_MESSAGE);
            if (isInvalidTlsHash(hash))
                throw new IllegalArgumentException("Provided TLS certificate hash is not valid: " + hash);

            mCertHashes.add(hash);
            return this;
        }

        /**
         * Add pinning certificate hashes to the list of certificate hashes.
         *
         * @param hashes to be added
         * @return {@link Builder}
         */
        @NonNull
        public Builder addTlsPinningHashes(@NonNull List<String> hashes) {
            if (hashes.isEmpty())
                throw new IllegalArgumentException("Certificate hash list cannot be empty");
            // All checks finish before addAll, so a rejected list adds nothing: with 2 hashes
            // stored, a list of 2 fails because 4 exceeds 3, and the stored 2 stay as they were.
            if ((mCertHashes.size() + hashes.size()) > TLS_HASHES_LIMIT)
                throw new IllegalArgumentException(MAX_SIZE_ERROR_MESSAGE);
            if (isInvalidTlsHash(hashes))
                throw new IllegalArgumentException("Provided TLS certificate hash is not valid: " + hashes);

            mCertHashes.addAll(hashes);
            return this;
        }

        /**
         * Create a {@link Configuration}
         *
         * @return {@link Configuration}
         */
        @NonNull
        public Configuration build() {
            // mEndpoint starts null and is set only by gatewayUrl, so build fails unless that was
            // called with a value that is still non-empty after formatting.
            if (mTextUtils.isEmpty(mEndpoint))
                throw new IllegalArgumentException("Endpoint cannot be empty");

            if (mCertHashes.isEmpty())
                throw new IllegalArgumentException("Certificate hash cannot be empty");

            // The builder's own lists are passed, not copies, so hashes or flags added to this
            // builder after build also appear in the Configuration already returned.
            return new Configuration(mPinLength, mSdkKey, mOrganizationId, mEndpoint, mCertHashes,
                    mOptionalFlags, mCallTimeout);
        }

        @NonNull
        public Builder gatewayUrl(@NonNull String endpoint) {
            // The endpoint is only formatted here; whether it is empty is checked in build.
            this.mEndpoint = UrlFormatter.format(endpoint);
            return this;
        }

        @NonNull
        public Builder optionalFlags(int... flags) {
            if (flags != null) {
                for (int flag : flags) {
                    mOptionalFlags.add(flag);
                }
            }
            return this;
        }

        @NonNull
        public Builder pinLength(int pinLength) {
            // The range is inclusive: 4, 5 and 6 are accepted, while 3 or 7 throw; without a call
            // the length stays DEFAULT_PIN_LENGTH.
            if (pinLength < 4 || pinLength > 6)
                throw new IllegalArgumentException("pinLength should be a value between 4 and 6");
            this.mPinLength = pinLength;
            return this;
        }

        public Builder setCallTimeout(int mCallTimeout) {
            // The timeout is not validated; zero or negative values fall back to
            // DEFAULT_CALL_TIMEOUT in getCallTimeout.
            this.mCallTimeout = mCallTimeout;
            return this;
        }

    }
}
