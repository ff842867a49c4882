package ds;

import android.app.Application;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.AppCenterService;
import com.microsoft.appcenter.analytics.Analytics;

/**
 * Crash and usage telemetry over App Center. App Center 5 has no custom properties of its own;
 * they are attached as properties to a "CustomProperties" event.
 */
public class Telemetry {

    public static boolean isStarted() {
        return AppCenter.isConfigured();
    }

    @SafeVarargs
    public static void start(Application application, String appSecret, Class<? extends AppCenterService>... services) {
        AppCenter.start(application, appSecret, services);
    }

    public static void setCustomProperties(CryptoTransactionListener properties) {
        Analytics.trackEvent("CustomProperties", properties.getProperties());
    }
}
