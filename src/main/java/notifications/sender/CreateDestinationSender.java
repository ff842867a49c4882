/*
 * Carries the inputs for a create-destination notification request. The constructor tags the
 * Sender with CREATE_DESTINATION, attaches a high-priority POST ApiCall to the given URL, and
 * stores the destination's name, device type, contact info, protocol and platform. All of these
 * fields are final, so their values are fixed once the object is built and are only read
 * afterwards, through the getters or the fields directly.
 */
package notifications.sender;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.banking.bankinglibrary.notifications.ns.Destination;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.di.mobilesdk.network.HttpMethod;

import api.ApiCall;
import listener.NotificationListener;

import java.util.Map;

public class CreateDestinationSender extends Sender {

    public final String mName;
    public final String mDeviceType;
    public final String mContactInfo;
    public final Destination.Protocol mProtocol;
    public final String mPlatform;

    public CreateDestinationSender(final String createDestinationUrl,
                                   final Map<String, String> headers,
                                   final NotificationListener listener,
                                   final String name, final String deviceType, final String contactInfo,
                                   final Destination.Protocol protocol, final String platform) {
        super(NSEventEnum.CREATE_DESTINATION, headers, listener);
        // Sender's constructor takes no ApiCall, so it is set right after the super call; until
        // this line runs, mApiCall is still null.
        super.setApiCall(new ApiCall(createDestinationUrl, HttpMethod.POST, Request.Priority.HIGH));

        mName = name;
        mDeviceType = deviceType;
        mContactInfo = contactInfo;
        mProtocol = protocol;
        mPlatform = platform;
    }

    public String getContactInfo() {
        return mContactInfo;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public String getName() {
        return mName;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public Destination.Protocol getProtocol() {
        return mProtocol;
    }

    @NonNull
    @Override
    public String toString() {
        // The label is the fixed text NSCreateDestinationSender rather than the runtime class
        // name, and the contact info is printed exactly as given.
        return "NSCreateDestinationSender{" +
                "mName='" + mName + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mContactInfo='" + mContactInfo + '\'' +
                ", mProtocol=" + mProtocol +
                ", mPlatform='" + mPlatform + '\'' +
                '}';
    }
}
