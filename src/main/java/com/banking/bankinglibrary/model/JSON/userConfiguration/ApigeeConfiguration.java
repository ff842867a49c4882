package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of the API gateway. */
public class ApigeeConfiguration extends FeatureConfiguration {
}
