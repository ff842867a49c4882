package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of bill pay. */
public class BillPayConfiguration extends FeatureConfiguration {
}
