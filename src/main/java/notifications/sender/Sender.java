/*
 * Base holder shared by the notification senders, made of an event type, optional headers, a
 * listener and an ApiCall. Subclasses that make HTTP calls set the ApiCall in their constructors
 * through setApiCall. The others leave it null, so getApiCall returns null for them.
 */
package notifications.sender;

import androidx.annotation.NonNull;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import api.ApiCall;
import listener.NotificationListener;

import java.util.Map;

public class Sender {

    public final NSEventEnum mType;
    public final NotificationListener mListener;
    /**
     * The only non-final field: it starts as null and can be replaced at any time through
     * setApiCall.
     */
    public ApiCall mApiCall;
    public final Map<String, String> mHeaders;

    public Sender(final NSEventEnum type, final Map<String, String> headers, final NotificationListener listener) {
        mType = type;
        mHeaders = headers;
        mListener = listener;
    }

    public ApiCall getApiCall() {
        return mApiCall;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public NotificationListener getListener() {
        return mListener;
    }

    public NSEventEnum getEventType() {
        return mType;
    }

    public void setApiCall(ApiCall call) {
        mApiCall = call;
    }

    @NonNull
    @Override
    public String toString() {
        return "NSSender{" +
                "mType=" + mType +
                ", mListener=" + mListener +
                ", mApiCall=" + mApiCall +
                ", mHeaders=" + mHeaders +
                '}';
    }
}
