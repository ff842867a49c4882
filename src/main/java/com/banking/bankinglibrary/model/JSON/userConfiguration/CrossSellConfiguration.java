package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of cross-sell offers. */
public class CrossSellConfiguration extends FeatureConfiguration {
}
