package com.banking.bankinglibrary.model.JSON.navigation.item;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the navigation tree: a tab of the bottom navigation or a feature the menus open.
 */
public class Item {

    public enum Type {
        @SerializedName("standard") STANDARD("standard"),
        @SerializedName("public") PUBLIC("public"),
        @SerializedName("sso") SSO("sso"),
        @SerializedName("custom") CUSTOM("custom"),
        @SerializedName("applink") APPLINK("applink"),
        @SerializedName("page") PAGE("page"),
        @SerializedName("menuGroup") MENU_GROUP("menuGroup");

        public final String value;

        Type(String value) {
            this.value = value;
        }
    }

    private final String label;
    private final String iconUrl;
    private final String id;
    private final String featureId;
    private final String url;
    private final Integer defaultDrawable;
    private final Type type;

    public Item(String label, String iconUrl, String id, String featureId, String url, Integer defaultDrawable, Type type) {
        this.label = label;
        this.iconUrl = iconUrl;
        this.id = id;
        this.featureId = featureId;
        this.url = url;
        this.defaultDrawable = defaultDrawable;
        this.type = type;
    }

    /**
     * The label shown for the item; an item without one is shown by its id.
     */
    public String fetchLabel() {
        return (label != null) ? label : id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getFeatureId() {
        return featureId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The icon shown while the item's icon URL loads or when it has none; 0 for no icon.
     */
    public int getDefaultDrawable() {
        return (defaultDrawable != null) ? defaultDrawable : 0;
    }

    public Type getType() {
        return type;
    }
}
