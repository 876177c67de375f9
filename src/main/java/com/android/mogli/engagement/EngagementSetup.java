package com.android.mogli.engagement;

import android.content.Context;

/**
 * Creates the engagement state on the first launch and moves it on at each later one.
 */
public final class EngagementSetup {

    private EngagementSetup() {
    }

    public static void initialize(Context context) {
        EngagementCounter.initialize(context);
    }

    public static void update(Context context) {
        EngagementCounter.registerUnlock(context);
    }
}
