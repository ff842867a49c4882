/*
 * Holds one Notification Service destination as four public final fields set once by the
 * constructor, and prints all four for logs.
 */
package com.banking.bankinglibrary.notifications.ns;

import androidx.annotation.NonNull;

/** A place the Notification Service delivers to: a device push token, a phone or an e-mail. */
public class Destination {

    public enum Protocol {
        PUSH,
        SMS,
        EMAIL
    }

    /**
     * mId is what update and delete calls append to their URL; mName and mContactInfo are what a
     * find request is matched against.
     */
    public final String mId;
    public final String mName;
    public final String mContactInfo;
    public final Protocol mProtocol;

    public Destination(final String id, final String name, final String contactInfo, final Protocol protocol) {
        mId = id;
        mName = name;
        mContactInfo = contactInfo;
        mProtocol = protocol;
    }

    @NonNull
    @Override
    public String toString() {
        return "Destination{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mContactInfo='" + mContactInfo + '\'' +
                ", mProtocol=" + mProtocol +
                '}';
    }
}
