/*
 * A lazily created singleton gives the screens a network check, an OK-only alert for when that
 * check fails, and a check over runtime permissions. It holds no state besides its own instance.
 */
package com.tortator.hollywoodvideostatus;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Connectivity and permission checks shared by the screens.
 */
public class englishdadmob {
    private static englishdadmob instance;

    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static englishdadmob getInstance() {
        if (instance == null) {
            instance = new englishdadmob();
        }
        return instance;
    }

    public boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which Api.goOffline
        // brings about in the tests; that case counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void alert(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * True only when every one of the permissions is granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        // With no permissions passed, the loop never runs and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
