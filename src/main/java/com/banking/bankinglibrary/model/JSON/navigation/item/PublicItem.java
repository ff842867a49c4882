package com.banking.bankinglibrary.model.JSON.navigation.item;

/**
 * A public web page, opened in the browser.
 */
public class PublicItem extends Item {
    public PublicItem(String label, String iconUrl, String id, String featureId, String url, Integer defaultDrawable) {
        super(label, iconUrl, id, featureId, url, defaultDrawable, Type.PUBLIC);
    }
}
