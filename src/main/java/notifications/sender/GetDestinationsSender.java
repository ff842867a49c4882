/*
 * Builds a list-destinations request: the GET_DESTINATIONS event type, the caller's headers and
 * listener, and a high-priority GET ApiCall on the given URL. It holds no other data of its own.
 */
package notifications.sender;

import com.android.volley.Request;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.di.mobilesdk.network.HttpMethod;

import api.ApiCall;
import listener.NotificationListener;

import java.util.Map;

public class GetDestinationsSender extends Sender {

    public GetDestinationsSender(final String getDestinationsUrl,
                                 final Map<String, String> headers,
                                 final NotificationListener listener) {
        super(NSEventEnum.GET_DESTINATIONS, headers, listener);
        super.setApiCall(new ApiCall(getDestinationsUrl, HttpMethod.GET, Request.Priority.HIGH));
    }
}
