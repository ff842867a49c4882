/*
 * Holds the signed-in user's feature sections, each a subclass of FeatureConfiguration whose only
 * state is its enabled flag. Every accessor reads or writes one field directly, with no default,
 * check or copy, so a feature reads as on only when its section is present and its isEnabled()
 * returns true. Navigation and ModernEnrollmentConfiguration come from other packages but share
 * the same base class, so code that reads flags can treat all sections alike.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.fiConfiguration.ModernEnrollmentConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;

/** The signed-in user's configuration, one section per feature; a section not sent is null. */
public class UserConfigurationDataContainer {
    /**
     * No field is initialised, so every section starts null until its setter runs.
     */
    private AccountsConfiguration accounts;
    private RDCConfiguration rdc;
    private BillPayConfiguration billPay;
    private P2PConfiguration p2P;
    private CrossSellConfiguration crossSell;
    private TransferConfiguration transfer;
    private AlertsConfiguration alerts;
    private SecureLoginImageConfiguration loginImage;
    private ApigeeConfiguration apigee;
    private MobileCashConfiguration mobileCash;
    /**
     * From here on some fields carry a Configuration suffix and their accessors keep it, so
     * accessor names are not uniform across sections.
     */
    private ProfileStatusConfiguration profileStatusConfiguration;
    private SettingsConfiguration settingsConfiguration;
    private QuickLinksConfiguration quickLinks;
    private BrandingConfiguration branding;
    private Navigation navigation;
    /**
     * The field begins with a lowercase j, but its accessors are getJHAConfiguration and
     * setJHAConfiguration.
     */
    private JHAConfiguration jHAConfiguration;
    /**
     * This field holds a FiservZelleConfiguration, yet the field and its accessors are named
     * pridaliaZelleConfiguration, so search by the type to find where it is used.
     */
    private FiservZelleConfiguration pridaliaZelleConfiguration;
    private EpoxyCBSConfiguration epoxyCBSConfiguration;
    private SegmintConfiguration segmintConfiguration;
    private TemplateCardConfiguration templateCardConfiguration;
    private AccountPreferencesConfiguration accountPreferences;
    private PopIOConfiguration popIOConfiguration;
    /**
     * Its type comes from the institution configuration package, though it is stored with the
     * user's sections.
     */
    private ModernEnrollmentConfiguration modernEnrollmentConfig;
    private UserProfileConfiguration userProfileConfiguration;

    /**
     * Returns the stored object itself, so calling setEnabled on the result changes what this
     * container holds.
     */
    public AccountsConfiguration getAccounts() {
        return accounts;
    }

    /**
     * Replaces the section outright; passing null makes the feature read as absent again.
     */
    public void setAccounts(AccountsConfiguration value) {
        accounts = value;
    }

    public RDCConfiguration getRdc() {
        return rdc;
    }

    public void setRdc(RDCConfiguration value) {
        rdc = value;
    }

    public BillPayConfiguration getBillPay() {
        return billPay;
    }

    public void setBillPay(BillPayConfiguration value) {
        billPay = value;
    }

    public P2PConfiguration getP2P() {
        return p2P;
    }

    public void setP2P(P2PConfiguration value) {
        p2P = value;
    }

    public CrossSellConfiguration getCrossSell() {
        return crossSell;
    }

    public void setCrossSell(CrossSellConfiguration value) {
        crossSell = value;
    }

    public TransferConfiguration getTransfer() {
        return transfer;
    }

    public void setTransfer(TransferConfiguration value) {
        transfer = value;
    }

    public AlertsConfiguration getAlerts() {
        return alerts;
    }

    public void setAlerts(AlertsConfiguration value) {
        alerts = value;
    }

    /**
     * The field is loginImage while its type is SecureLoginImageConfiguration, so the getter is
     * named after the field, not the type.
     */
    public SecureLoginImageConfiguration getLoginImage() {
        return loginImage;
    }

    public void setLoginImage(SecureLoginImageConfiguration value) {
        loginImage = value;
    }

    public ApigeeConfiguration getApigee() {
        return apigee;
    }

    public void setApigee(ApigeeConfiguration value) {
        apigee = value;
    }

    public MobileCashConfiguration getMobileCash() {
        return mobileCash;
    }

    public void setMobileCash(MobileCashConfiguration value) {
        mobileCash = value;
    }

    public ProfileStatusConfiguration getProfileStatusConfiguration() {
        return profileStatusConfiguration;
    }

    public void setProfileStatusConfiguration(ProfileStatusConfiguration value) {
        profileStatusConfiguration = value;
    }

    /**
     * Returns null when the settings section was never set, so check for null before calling
     * isEnabled().
     */
    public SettingsConfiguration getSettingsConfiguration() {
        return settingsConfiguration;
    }

    public void setSettingsConfiguration(SettingsConfiguration value) {
        settingsConfiguration = value;
    }

    public QuickLinksConfiguration getQuickLinks() {
        return quickLinks;
    }

    public void setQuickLinks(QuickLinksConfiguration value) {
        quickLinks = value;
    }

    public BrandingConfiguration getBranding() {
        return branding;
    }

    public void setBranding(BrandingConfiguration value) {
        branding = value;
    }

    /**
     * Navigation carries only the enabled flag it inherits; nothing about menu items is held here.
     */
    public Navigation getNavigation() {
        return navigation;
    }

    public void setNavigation(Navigation value) {
        navigation = value;
    }

    public JHAConfiguration getJHAConfiguration() {
        return jHAConfiguration;
    }

    public void setJHAConfiguration(JHAConfiguration value) {
        jHAConfiguration = value;
    }

    public FiservZelleConfiguration getPridaliaZelleConfiguration() {
        return pridaliaZelleConfiguration;
    }

    public void setPridaliaZelleConfiguration(FiservZelleConfiguration value) {
        pridaliaZelleConfiguration = value;
    }

    public EpoxyCBSConfiguration getEpoxyCBSConfiguration() {
        return epoxyCBSConfiguration;
    }

    public void setEpoxyCBSConfiguration(EpoxyCBSConfiguration value) {
        epoxyCBSConfiguration = value;
    }

    public SegmintConfiguration getSegmintConfiguration() {
        return segmintConfiguration;
    }

    public void setSegmintConfiguration(SegmintConfiguration value) {
        segmintConfiguration = value;
    }

    public TemplateCardConfiguration getTemplateCardConfiguration() {
        return templateCardConfiguration;
    }

    public void setTemplateCardConfiguration(TemplateCardConfiguration value) {
        templateCardConfiguration = value;
    }

    /**
     * The account preferences section is separate from accounts; each has its own flag and neither
     * reads the other.
     */
    public AccountPreferencesConfiguration getAccountPreferences() {
        return accountPreferences;
    }

    public void setAccountPreferences(AccountPreferencesConfiguration value) {
        accountPreferences = value;
    }

    public PopIOConfiguration getPopIOConfiguration() {
        return popIOConfiguration;
    }

    public void setPopIOConfiguration(PopIOConfiguration value) {
        popIOConfiguration = value;
    }

    public ModernEnrollmentConfiguration getModernEnrollmentConfig() {
        return modernEnrollmentConfig;
    }

    /**
     * Like every setter here, it keeps no previous value, so the last call wins.
     */
    public void setModernEnrollmentConfig(ModernEnrollmentConfiguration value) {
        modernEnrollmentConfig = value;
    }

    /**
     * The last section; like the rest, it is null until setUserProfileConfiguration is called.
     */
    public UserProfileConfiguration getUserProfileConfiguration() {
        return userProfileConfiguration;
    }

    public void setUserProfileConfiguration(UserProfileConfiguration value) {
        userProfileConfiguration = value;
    }
}
