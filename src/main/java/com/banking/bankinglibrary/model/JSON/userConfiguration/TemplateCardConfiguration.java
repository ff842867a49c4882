package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** The user's configuration of template cards. */
public class TemplateCardConfiguration extends FeatureConfiguration {
}
