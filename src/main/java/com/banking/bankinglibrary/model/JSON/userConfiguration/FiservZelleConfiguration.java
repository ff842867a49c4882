package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of Zelle payments. */
public class FiservZelleConfiguration extends FeatureConfiguration {
}
