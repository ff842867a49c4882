/*
 * Signals a REMOVE_TRACKING event carrying only a listener; its headers and ApiCall stay null.
 */
package notifications.sender;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import listener.NotificationListener;

public class RemoveTrackingSender extends Sender {

    public RemoveTrackingSender(final NotificationListener listener) {
        super(NSEventEnum.REMOVE_TRACKING, null, listener);
    }
}
