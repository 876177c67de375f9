/*
 * Shows an alert with a fixed title, the given image as its content view and an OK button, and
 * reports back through Callback when the dialog goes away.
 */
package com.lanlavex.flashlight.nightguard.engagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.lanlavex.flashlight.nightguard.R;

/**
 * Tells the user that an item is unlocked, with its image.
 */
public final class UnlockNotice {

    public interface Callback {
        void onClosed();
    }

    private UnlockNotice() {
    }

    public static void show(Activity activity, int imageRes, final Callback callback) {
        ImageView image = new ImageView(activity);
        image.setImageResource(imageRes);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.unlock_notice_title)
                .setView(image)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, whether by OK, back or cancel, so the caller
                        // resumes however the notice closes. callback must not be null.
                        callback.onClosed();
                    }
                })
                .show();
    }
}
