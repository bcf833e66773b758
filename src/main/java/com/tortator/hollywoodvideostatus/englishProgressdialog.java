/*
 * Only the latest ProgressDialog is kept in a static field, so dismiss closes just the most recent
 * one shown. Calling dismiss before any show does nothing.
 */
package com.tortator.hollywoodvideostatus;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the app: show replaces it, dismiss closes it.
 */
public class englishProgressdialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String title, String message) {
        dialog = ProgressDialog.show(context, title, message);
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
