/*
 * Reads the header branding flags once from boolean resources and serves them through a single
 * instance for the whole process, built on first use.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/**
 * The institution's branding choices: light or dark header assets, and a shadow under the header.
 */
public class ColorContainer {
    private static ColorContainer instance;

    private final boolean assetIsLight;
    private final boolean hasShadow;

    private ColorContainer() {
        assetIsLight = Utils.getAppContext().getResources().getBoolean(R.bool.asset_is_light);
        hasShadow = Utils.getAppContext().getResources().getBoolean(R.bool.header_has_shadow);
    }

    /**
     * Synchronized so that two threads making the first call at once build only one instance; that
     * first call must come after Utils has the app context.
     */
    public static synchronized ColorContainer getInstance() {
        if (instance == null) {
            instance = new ColorContainer();
        }
        return instance;
    }

    public boolean assetIsLight() {
        return assetIsLight;
    }

    public boolean getHasShadow() {
        return hasShadow;
    }
}
