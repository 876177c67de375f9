/*
 * Stand-in for the ad service's banner manager, which is not rebuilt here: there is no ad network,
 * so no banner is loaded and its place stays empty.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void loadBanner(Activity activity, Context context, int containerId) {
    }

    public void onLockUsed() {
    }
}
