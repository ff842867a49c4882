/*
 * Carries a tracking id, a timestamp and an enabled flag for a SYNC_TRACKING event. Its headers
 * are null and no ApiCall is attached, so only the listener and these three values reach whoever
 * reads it.
 */
package notifications.sender;

import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import listener.NotificationListener;

public class SyncTrackingSender extends Sender {

    public final String mTrackingId;
    /**
     * The unit and origin of this timestamp are not set by this class; it keeps exactly the long
     * it was given.
     */
    public final long mTimestamp;
    public final boolean mEnabled;

    public SyncTrackingSender(final String trackingId,
                              final long timestamp,
                              final boolean enabled,
                              final NotificationListener listener) {
        super(NSEventEnum.SYNC_TRACKING, null, listener);

        mTrackingId = trackingId;
        mTimestamp = timestamp;
        mEnabled = enabled;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
