package x5;

import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.microsoft.appcenter.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports app events to analytics, each with the user, session and widget properties current
 * when it is sent.
 */
public class AnalyticsTracker {
    private static final Map<String, String> properties = new HashMap<>();

    public static void trackEvent(IfsAppEvent event) {
        Analytics.trackEvent(event.getEventName(), new HashMap<>(properties));
    }

    public static void setUserProperty(String userName) {
        properties.put("user", userName);
    }

    public static void setSessionProperty(boolean sessionState) {
        properties.put("session", String.valueOf(sessionState));
    }

    public static void setWidgetProperty(boolean myAccountsWidgetEnabled) {
        properties.put("myAccountsWidget", String.valueOf(myAccountsWidgetEnabled));
    }
}
