/*
 * Stand-in for the billing service, which is not rebuilt here: it answers unpaid. Only a test's
 * own call to setPurchased makes it answer paid.
 */
package com.app.core;

import android.content.Context;

public class PurchaseHelper {

    private static boolean purchased = false;

    public static boolean isPurchased(Context context) {
        return purchased;
    }

    /**
     * Only tests call this.
     */
    public static void setPurchased(boolean value) {
        purchased = value;
    }
}
