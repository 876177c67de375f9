package com.app.core;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An alert dialog whose type gives its icon. Built by StyledDialogBuilder.
 */
public class StyledDialog extends AlertDialog {

    public enum Type {
        WARNING_TYPE(android.R.drawable.ic_dialog_alert);

        final int icon;

        Type(int icon) {
            this.icon = icon;
        }
    }

    public interface ButtonCallback {
        void onClick(StyledDialog dialog);
    }

    StyledDialog(Context context) {
        super(context);
    }
}
