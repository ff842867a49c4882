package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of the settings screen. */
public class SettingsConfiguration extends FeatureConfiguration {
}
