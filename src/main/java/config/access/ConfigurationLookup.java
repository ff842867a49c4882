/*
 * Looks up one feature configuration for the current session by its class. The single static
 * method reads the UserConfigurationDataContainer that SessionHolder stores under the container's
 * fully qualified class name. If none is stored, it uses a fresh container instead. It then maps
 * the requested class to one of the container's getters through a chain of equality checks.
 * Callers pass the exact configuration class they want and get that getter's value typed as the
 * requested class; a class that is not in the chain raises IllegalArgumentException.
 */
package config.access;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.ModernEnrollmentConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountPreferencesConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AlertsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ApigeeConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BrandingConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.CrossSellConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.EpoxyCBSConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.FeatureConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.FiservZelleConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.JHAConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.MobileCashConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.P2PConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.PopIOConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatusConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.QuickLinksConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SecureLoginImageConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SegmintConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SettingsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TemplateCardConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration;
import session.SessionHolder;

public class ConfigurationLookup {

    /**
     * Matching uses Class.equals, so only the exact listed classes are served; a subclass of a
     * listed type is not matched and ends in the exception. For example,
     * getConfiguration(RDCConfiguration.class) skips the first check, matches the second and
     * returns userConfigData.getRdc() cast to RDCConfiguration.
     */
    public static <T extends FeatureConfiguration> T getConfiguration(Class<T> clazz) {
        // The session key is the container's class name as a string, and the result is cast
        // directly, so any other object stored under that key makes this line throw
        // ClassCastException.
        UserConfigurationDataContainer userConfigData = (UserConfigurationDataContainer) SessionHolder.getInstance().getValue(UserConfigurationDataContainer.class.getName());

        // A missing container does not stop the lookup: a new one is built so the getters below
        // still have an object to call. It is never written back to the session, so each call
        // without a stored container builds its own.
        if (userConfigData == null) {
            userConfigData = new UserConfigurationDataContainer();
        }

        if (clazz.equals(AccountsConfiguration.class)) {
            // Class.cast lets null through, so when a getter returns null the caller receives null
            // rather than an exception; every branch below behaves the same way.
            return clazz.cast(userConfigData.getAccounts());
        } else if (clazz.equals(RDCConfiguration.class)) {
            return clazz.cast(userConfigData.getRdc());
        } else if (clazz.equals(BillPayConfiguration.class)) {
            return clazz.cast(userConfigData.getBillPay());
        } else if (clazz.equals(P2PConfiguration.class)) {
            return clazz.cast(userConfigData.getP2P());
        } else if (clazz.equals(CrossSellConfiguration.class)) {
            return clazz.cast(userConfigData.getCrossSell());
        } else if (clazz.equals(TransferConfiguration.class)) {
            return clazz.cast(userConfigData.getTransfer());
        } else if (clazz.equals(AlertsConfiguration.class)) {
            return clazz.cast(userConfigData.getAlerts());
        } else if (clazz.equals(SecureLoginImageConfiguration.class)) {
            return clazz.cast(userConfigData.getLoginImage());
        } else if (clazz.equals(ApigeeConfiguration.class)) {
            return clazz.cast(userConfigData.getApigee());
        } else if (clazz.equals(MobileCashConfiguration.class)) {
            return clazz.cast(userConfigData.getMobileCash());
        } else if (clazz.equals(ProfileStatusConfiguration.class)) {
            return clazz.cast(userConfigData.getProfileStatusConfiguration());
        } else if (clazz.equals(SettingsConfiguration.class)) {
            return clazz.cast(userConfigData.getSettingsConfiguration());
        } else if (clazz.equals(QuickLinksConfiguration.class)) {
            return clazz.cast(userConfigData.getQuickLinks());
        } else if (clazz.equals(BrandingConfiguration.class)) {
            return clazz.cast(userConfigData.getBranding());
        } else if (clazz.equals(Navigation.class)) {
            return clazz.cast(userConfigData.getNavigation());
        } else if (clazz.equals(JHAConfiguration.class)) {
            return clazz.cast(userConfigData.getJHAConfiguration());
        } else if (clazz.equals(FiservZelleConfiguration.class)) {
            // Here the requested class and the getter name differ, and this branch is the only
            // thing pairing them, so renaming either side means updating this line.
            return clazz.cast(userConfigData.getPridaliaZelleConfiguration());
        } else if (clazz.equals(EpoxyCBSConfiguration.class)) {
            return clazz.cast(userConfigData.getEpoxyCBSConfiguration());
        } else if (clazz.equals(SegmintConfiguration.class)) {
            return clazz.cast(userConfigData.getSegmintConfiguration());
        } else if (clazz.equals(TemplateCardConfiguration.class)) {
            return clazz.cast(userConfigData.getTemplateCardConfiguration());
        } else if (clazz.equals(AccountPreferencesConfiguration.class)) {
            return clazz.cast(userConfigData.getAccountPreferences());
        } else if (clazz.equals(PopIOConfiguration.class)) {
            return clazz.cast(userConfigData.getPopIOConfiguration());
        } else if (clazz.equals(ModernEnrollmentConfiguration.class)) {
            // This type comes from a different model package than the others, yet it is served
            // from the same session container and is checked before the final fallback.
            return clazz.cast(userConfigData.getModernEnrollmentConfig());
        } else if (clazz.equals(UserProfileConfiguration.class)) {
            return clazz.cast(userConfigData.getUserProfileConfiguration());
        } else {
            // Reached for any class not listed above, including FeatureConfiguration itself and
            // subclasses of listed types.
            throw new IllegalArgumentException("Class not valid");
        }
    }
}
