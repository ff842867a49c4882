/*
 * A navigation item whose type is always APPLINK; every other field passes to Item unchanged.
 */
package com.banking.bankinglibrary.model.JSON.navigation.item;

/**
 * Another app, opened by its link.
 */
public class AppLinkItem extends Item {
    public AppLinkItem(String label, String iconUrl, String id, String featureId, String url, Integer defaultDrawable) {
        super(label, iconUrl, id, featureId, url, defaultDrawable, Type.APPLINK);
    }
}
