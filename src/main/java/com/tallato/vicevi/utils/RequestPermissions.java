/*
 * Checks and requests one fixed list of five permissions. checkPermissions is true only when every
 * one is granted, and requestPermissions asks for the whole list at once under REQUEST_CODE.
 */
package com.tallato.vicevi.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Dozvole iz AndroidManifest-a; odgovor stiže u SplashScreenActivity.onRequestPermissionsResult.
 */
public class RequestPermissions {

    /**
     * The results handler compares against this code to tell this request's results apart from
     * others.
     */
    public static final int REQUEST_CODE = 10;

    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.VIBRATE
    };

    public static boolean checkPermissions(Activity activity) {
        // Stops at the first permission that is not granted.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }
}
