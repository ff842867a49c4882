package m9;

import android.app.Application;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;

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
}
