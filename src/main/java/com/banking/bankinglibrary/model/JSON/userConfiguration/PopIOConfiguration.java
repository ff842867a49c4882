package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of video banking. */
public class PopIOConfiguration extends FeatureConfiguration {
}
