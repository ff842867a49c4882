package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of transfers. */
public class TransferConfiguration extends FeatureConfiguration {
}
