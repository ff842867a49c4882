package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of mobile cash. */
public class MobileCashConfiguration extends FeatureConfiguration {
}
