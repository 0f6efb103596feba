/*
 * Static helpers for activities and views: wiping the app's data directory except lib, a dialog
 * with OK and cancel buttons, scrolling a list row to the top, and hiding the soft keyboard.
 */
package com.tallato.vicevi.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import java.io.File;

public class Utils {

    /**
     * Briše sve što je prethodna instalacija ostavila u folderu aplikacije (baza, keš...), osim lib.
     */
    public static void clearApplicationData(Context context) {
        File appDir = new File(context.getApplicationInfo().dataDir);
        String[] children = appDir.list();
        // list() returns null when the directory cannot be read, and then nothing is deleted.
        if (children != null) {
            for (String child : children) {
                if (!child.equals("lib"))
                    deleteDir(new File(appDir, child));
            }
        }
    }

    /**
     * Deletes depth-first, children before the directory, because File.delete fails on a non-empty
     * directory. A plain file has a null list and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        String[] children = dir.list();
        if (children != null) {
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
        }
        return dir.delete();
    }

    public static void showDialogOK(Activity activity, String title, String message, DialogInterface.OnClickListener okListener) {
        // Both buttons share one listener, which tells them apart by its which argument,
        // BUTTON_POSITIVE or BUTTON_NEGATIVE.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Otkaži", okListener)
                .create()
                .show();
    }

    /**
     * Dovodi dati red na vrh liste; negativna pozicija (nova lista) vodi na prvi red.
     */
    public static void smoothScrollToPositionFromTop(final ListView listView, final int position) {
        // Posted to the list so the scroll runs after pending layout; for example, position -1
        // becomes row 0.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(Math.max(position, 0), 0);
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The decor view's window token names the window whose keyboard is hidden.
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
