package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of alerts. */
public class AlertsConfiguration extends FeatureConfiguration {
}
