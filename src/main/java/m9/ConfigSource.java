package m9;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;

import com.banking.nydig.flow.trade.controller.CryptoTradeController;

import config.access.ConfigLocator;

/**
 * The configuration the screens work from: its sections are loaded at init and dropped at reset
 * (logout), so the next session starts from a fresh load.
 */
public class ConfigSource {

    public void init(Application application) {
        ConfigLocator.get(FISpecificConfiguration.class);
        ConfigLocator.get(LoginPageConfiguration.class);
    }

    public void reset() {
        ConfigLocator.clear();
    }

    /** Leaves a flow for the screen it started from, dropping the flow's screens above it. */
    public void exitFlow(Activity activity) {
        closeFlow(activity, false, true);
    }

    /**
     * Closes the crypto trade flow back to the trade widget, which reloads its data when refresh
     * is set; with exit the widget is not reopened if it is no longer open.
     */
    public void closeFlow(Activity activity, boolean refresh, boolean exit) {
        Intent intent = new Intent(activity, CryptoTradeController.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(CryptoTradeController.EXTRA_REFRESH, refresh);
        if (!exit) {
            activity.startActivity(intent);
        }
    }
}
