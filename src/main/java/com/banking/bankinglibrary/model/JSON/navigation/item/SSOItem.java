package com.banking.bankinglibrary.model.JSON.navigation.item;

/**
 * A partner's page reached by single sign-on.
 */
public class SSOItem extends Item {
    public SSOItem(String label, String iconUrl, String id, String featureId, String url, Integer defaultDrawable) {
        super(label, iconUrl, id, featureId, url, defaultDrawable, Type.SSO);
    }
}
