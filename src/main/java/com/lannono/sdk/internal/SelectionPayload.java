/*
 * An Android Parcelable carrying an authenticator id, a location, cancel text, a dispatch hint and
 * a list of PayloadItem entries. writeToParcel and the parcel constructor must keep the same field
 * order: authenticatorId, location, cancelText, dispatchHint, then the typed list. CREATOR
 * rebuilds instances through the byte-marked public constructor.
 */
package com.lannono.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelectionPayload implements Parcelable {

    /**
     * createFromParcel passes a zero marker only to select the public Parcel overload.
     */
    public static final Creator<SelectionPayload> CREATOR = new Creator() {
        public final SelectionPayload createFromParcel(Parcel parcel) {
            return new SelectionPayload(parcel, (byte)0);
        }
        public final Object[] newArray(int i) {
            return new SelectionPayload[i];
        }
    };

    public final String authenticatorId;

    public final List<PayloadItem> items;

    public final String dispatchHint;

    public final String location;

    public final String cancelText;

    public int describeContents() {
        return 0;
    }

    // The trailing byte only distinguishes these public overloads from the private constructors.
    public SelectionPayload(Parcel parcel, byte marker) {
        this(parcel);
    }

    public SelectionPayload(String authenticatorId, String location, String cancelText,
                            String dispatchHint, List items, byte marker) {
        // Arguments are forwarded in the same order; items is a raw List and the private
        // constructor stores it as given, without copying it.
        this(authenticatorId, location, cancelText, dispatchHint, items);
    }

    private SelectionPayload(Parcel parcel) {
        this.authenticatorId = parcel.readString();

        this.location = parcel.readString();

        this.cancelText = parcel.readString();

        this.dispatchHint = parcel.readString();

        // The list is read only after the four strings, matching the write order, and needs the
        // PayloadItem creator to rebuild each element.
        this.items = parcel.createTypedArrayList(PayloadItem.CREATOR);
    }

    private SelectionPayload(String authenticatorId, String location, String cancelText,
                             String dispatchHint, List<PayloadItem> items) {
        this.authenticatorId = authenticatorId;
        this.location = location;
        this.dispatchHint = dispatchHint;
        this.cancelText = cancelText;
        this.items = items;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.authenticatorId);
        parcel.writeString(this.location);
        parcel.writeString(this.cancelText);
        parcel.writeString(this.dispatchHint);
        // writeTypedList writes each item through its own writeToParcel.
        parcel.writeTypedList(this.items);
    }

    /**
     * Plain mutable holder for the values of a {@link SelectionPayload}.
     */
    public static final class Snapshot {
        public String cancelText;
        public String dispatchHint;
        public List<PayloadItem> itemList;
        public String items;
        public String location;
    }
}
