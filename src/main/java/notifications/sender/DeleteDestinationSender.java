/*
 * Describes a delete-destination request. The constructor tags the Sender with DELETE_DESTINATION,
 * binds a high-priority DELETE ApiCall to the supplied URL, and keeps the destination id. The id
 * is stored separately and is not appended to the URL here.
 */
package notifications.sender;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;
import com.di.mobilesdk.network.HttpMethod;

import api.ApiCall;
import listener.NotificationListener;

import java.util.Map;

public class DeleteDestinationSender extends Sender {

    public final String mDestinationId;

    public DeleteDestinationSender(final String deleteDestinationUrl,
                                   final Map<String, String> headers,
                                   final NotificationListener listener,
                                   final String destinationId) {
        super(NSEventEnum.DELETE_DESTINATION, headers, listener);
        super.setApiCall(new ApiCall(deleteDestinationUrl, HttpMethod.DELETE, Request.Priority.HIGH));

        mDestinationId = destinationId;
    }

    public String getDestinationId() {
        return mDestinationId;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints only the destination id under the fixed label NSDeleteDestinationSender; the
        // type, headers and ApiCall held by the base class are left out.
        return "NSDeleteDestinationSender{" +
                "mDestinationId='" + mDestinationId + '\'' +
                '}';
    }
}
