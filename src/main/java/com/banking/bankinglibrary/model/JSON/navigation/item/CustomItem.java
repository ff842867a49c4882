package com.banking.bankinglibrary.model.JSON.navigation.item;

/**
 * A feature the institution added (e.g. live help).
 */
public class CustomItem extends Item {
    public CustomItem(String label, String iconUrl, String id, String featureId, String url, Integer defaultDrawable) {
        super(label, iconUrl, id, featureId, url, defaultDrawable, Type.CUSTOM);
    }
}
