/*
 * Sends the event name of an app state to App Center Analytics.
 */
package analytics;

import com.banking.bankinglibrary.analytics.IfsAppState;
import com.microsoft.appcenter.analytics.Analytics;

/** Reports app states to analytics. */
public final class AnalyticsTracker {

    /**
     * Used through its static method only.
     */
    private AnalyticsTracker() {
    }

    public static void trackEvent(IfsAppState state) {
        Analytics.trackEvent(state.getEventName());
    }
}
