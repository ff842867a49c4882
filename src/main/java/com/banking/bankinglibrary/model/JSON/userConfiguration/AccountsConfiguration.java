package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of the accounts list and its widgets. */
public class AccountsConfiguration extends FeatureConfiguration {
}
