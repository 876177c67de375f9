/*
 * Sets the icon, title, message and cancelability directly on the single StyledDialog made in the
 * constructor. The positive text and callback are held until show, which attaches the button and
 * displays the dialog. Each builder wraps one dialog, so calling show again shows the same
 * instance.
 */
package com.app.core;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds and shows a StyledDialog.
 */
public class StyledDialogBuilder {

    private final StyledDialog dialog;
    private CharSequence positiveText;
    private StyledDialog.ButtonCallback onPositive;

    public StyledDialogBuilder(Context context) {
        dialog = new StyledDialog(context);
    }

    public StyledDialogBuilder type(StyledDialog.Type type) {
        dialog.setIcon(type.icon);
        return this;
    }

    public StyledDialogBuilder title(int title) {
        dialog.setTitle(title);
        return this;
    }

    public StyledDialogBuilder content(int content) {
        // Resolves the resource through the dialog's context with getText, which keeps any styling
        // in the string.
        dialog.setMessage(dialog.getContext().getText(content));
        return this;
    }

    public StyledDialogBuilder positiveText(int text) {
        positiveText = dialog.getContext().getText(text);
        return this;
    }

    public StyledDialogBuilder cancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public StyledDialogBuilder onPositive(StyledDialog.ButtonCallback callback) {
        onPositive = callback;
        return this;
    }

    public StyledDialog show() {
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Without a callback, the button only closes the dialog.
                if (onPositive != null)
                    onPositive.onClick(dialog);
            }
        });
        dialog.show();
        return dialog;
    }
}
