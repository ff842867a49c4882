/*
 * Parcelable snapshot of a wait screen: user id, transaction id, polling interval, and optional
 * title and message. The static factory builds it from a ContextSource, and writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public final class setSupportCompoundDrawablesTintMode implements Parcelable {
    public static final Parcelable.Creator<setSupportCompoundDrawablesTintMode> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new setSupportCompoundDrawablesTintMode(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int i) {
            return new setSupportCompoundDrawablesTintMode[i];
        }
    };
    /**
     * Polling interval from the requirement, or 0 when it cannot be read.
     */
    public final long getAuthenticatorId;
    /**
     * Display value of the CS_WAIT_TITLE challenge, or null if none matches.
     */
    public final String cancel;
    /**
     * User id from the source metadata.
     */
    public final String dispatchDisplayHint;
    /**
     * Transaction id from the source metadata.
     */
    public final String getLocation;
    /**
     * Display value of the CS_WAIT_MESSAGE challenge, or null if none matches.
     */
    public final String message;

    private setSupportCompoundDrawablesTintMode(@NonNull String dispatchDisplayHint, @NonNull String getLocation,
            long getAuthenticatorId, String cancel, String message) {
        this.dispatchDisplayHint = dispatchDisplayHint;
        this.getLocation = getLocation;
        this.getAuthenticatorId = getAuthenticatorId;
        this.cancel = cancel;
        this.message = message;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @NonNull
    public static setSupportCompoundDrawablesTintMode dispatchDisplayHint(@NonNull ContextSource source) {
        String userId = source.getMetadata().getUserId();
        String transactionId = source.getMetadata().getTransactionId();
        // The ids are checked before the requirement, so missing ids are reported even when the
        // requirement is also absent.
        if (userId == null || transactionId == null) {
            throw new IllegalArgumentException("Missing required data [userId, transactionId]");
        }
        AuthUiData requirement = source.getRequirement();
        if (requirement != null) {
            long authenticatorId = getAuthenticatorId(requirement);
            List<Challenge> location = requirement.getChallengeData();
            String str = null;
            String str2 = null;
            if (location != null) {
                // Each entry is tested against both ids, and a later match overwrites an earlier
                // one, so the last matching entry wins.
                for (Challenge entry : location) {
                    if ("CS_WAIT_TITLE".equals(entry.getId())) {
                        str2 = entry.getDisplayValue();
                    }
                    if ("CS_WAIT_MESSAGE".equals(entry.getId())) {
                        str = entry.getDisplayValue();
                    }
                }
            }
            // str2 holds the title and str the message, matching the constructor's cancel and
            // message parameters.
            return new setSupportCompoundDrawablesTintMode(userId, transactionId, authenticatorId, str2, str);
        }
        throw new IllegalArgumentException("Missing required data [requirement]");
    }

    private static long getAuthenticatorId(@NonNull AuthUiData requirement) {
        try {
            // Any NullPointerException while reading the interval, such as from a null getOther(),
            // yields 0 instead of failing the factory.
            return requirement.getOther().getPollingInterval();
        } catch (NullPointerException e) {
            return 0;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The write order is interval, title, message, user id, transaction id. The Parcel
        // constructor reads in the same order, so the two must change together.
        parcel.writeLong(this.getAuthenticatorId);
        parcel.writeString(this.cancel);
        parcel.writeString(this.message);
        parcel.writeString(this.dispatchDisplayHint);
        parcel.writeString(this.getLocation);
    }

    /**
     * Values are read back without the factory's null checks, so a null written for either id is
     * restored as null.
     */
    public setSupportCompoundDrawablesTintMode(Parcel parcel) {
        this.getAuthenticatorId = parcel.readLong();
        this.cancel = parcel.readString();
        this.message = parcel.readString();
        this.dispatchDisplayHint = parcel.readString();
        this.getLocation = parcel.readString();
    }
}
