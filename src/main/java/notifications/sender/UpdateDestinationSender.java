/*
 * Wraps a whole Destination for an UPDATE_DESTINATION event, with a high-priority PUT ApiCall on
 * the given URL and the caller's headers and listener. The create sender takes the destination's
 * fields one by one, while this update carries the complete Destination object.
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

public class UpdateDestinationSender extends Sender {

    /**
     * Kept by reference: the constructor does not copy the Destination.
     */
    public final Destination mDestination;

    public UpdateDestinationSender(final String updateDestinationUrl,
                                   final Map<String, String> headers,
                                   final NotificationListener listener,
                                   final Destination destination) {
        super(NSEventEnum.UPDATE_DESTINATION, headers, listener);
        super.setApiCall(new ApiCall(updateDestinationUrl, HttpMethod.PUT, Request.Priority.HIGH));

        mDestination = destination;
    }

    public Destination getDestination() {
        return mDestination;
    }

    @NonNull
    @Override
    public String toString() {
        // The output depends on Destination's own toString, and the base-class fields are left
        // out.
        return "NSUpdateDestinationSender{" +
                "mDestination=" + mDestination +
                '}';
    }
}
