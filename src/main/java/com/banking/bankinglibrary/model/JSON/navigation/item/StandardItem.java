/*
 * A navigation item whose type is always STANDARD; every other field passes to Item unchanged.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item;

/**
 * A feature of the app itself.
 */
public class StandardItem extends Item {
    public StandardItem(String label, String iconUrl, String id, String featureId, String url, Integer defaultDrawable) {
        super(label, iconUrl, id, featureId, url, defaultDrawable, Type.STANDARD);
    }
}
