/*
 * Stand-in for the ad service's interstitials, which is not rebuilt here: no ad is shown and the
 * listener is told at once that it closed. The exit dialog is a plain confirmation.
 */
package com.app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AdHelper {

    public interface AdClosedListener {
        void onAdClosed();
    }

    public static void showInterstitial(Activity activity, AdClosedListener listener) {
        listener.onAdClosed();
    }

    public static void showExitDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_question)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
