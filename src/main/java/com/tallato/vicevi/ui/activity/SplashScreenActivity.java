/*
 * Startup screen that decides how the app launches. On API levels above LOLLIPOP_MR1 it first
 * obtains runtime permissions. runSync is reached either directly from onCreate or from
 * onRequestPermissionsResult once the first requested permission is granted. It then does a first
 * full sync, goes straight to MainActivity, or waits out a splash delay. The first-sync flag in
 * PrefShared is cleared only when the joke download reports completion, so an interrupted first
 * sync is repeated on the next launch.
 */
package com.tallato.vicevi.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.tallato.vicevi.R;
import com.tallato.vicevi.background_process.broadcast_receiver.CommentNotificationBroadcastReceiver;
import com.tallato.vicevi.background_process.broadcast_receiver.NotificationBroadcastReceiver;
import com.tallato.vicevi.background_process.broadcast_receiver.SyncBroadcastReceiver;
import com.tallato.vicevi.background_process.callback_interfaces.JokeResponse;
import com.tallato.vicevi.prefs.AppProperties;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestCategory;
import com.tallato.vicevi.rest.RestJoke;
import com.tallato.vicevi.utils.RequestPermissions;
import com.tallato.vicevi.utils.Utils;
import com.google.android.gms.ads.MobileAds;

/**
 * SplashScreenActivity class will display a splash screen to user at startup of the application while queries are performed on
 * local, remote database and as well network services are requested.
 */
public class SplashScreenActivity extends Activity {

    /**
     * Milliseconds slept so far by the splash thread; it grows in steps of 100 and is compared
     * with AppProperties.splashTime.
     */
    private int waited = 0;
    private PrefShared prefShared;
    private PrefSettings prefSettings;

    /**
     * The method is called when the activity is starting up, used for one-time initialization of setting a user interface
     *
     * @param savedInstanceState instance from a previous call
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.spash_screen);

        prefSettings = new PrefSettings(getApplicationContext());
        prefShared = new PrefShared(getApplicationContext());

        // Runtime permissions exist from API 23 onward; on older versions permissions are granted
        // at install, so sync starts at once.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            if (!RequestPermissions.checkPermissions(this))
                RequestPermissions.requestPermissions(this);
            else
                runSync();

        } else
            runSync();

        // Ads are initialized whichever branch ran above, even while runSync is still waiting on
        // the permission answer.
        MobileAds.initialize(this, getString(R.string.banner_ad_unit_id));
        MobileAds.initialize(this, getString(R.string.banner_full_screen_ad_unit_id));
    }

    private void runSync() {

        // The first-sync branch wipes local data and schedules the sync and notification
        // receivers, adding the comment receiver only when it is enabled in settings. It then
        // downloads categories and jokes.
        if(prefShared.getIsFirstSync()) {
            Utils.clearApplicationData(getApplicationContext());

            SyncBroadcastReceiver syncBroadcastReceiver = new SyncBroadcastReceiver();
            syncBroadcastReceiver.start(getApplicationContext());

            NotificationBroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();
            notificationBroadcastReceiver.start(getApplicationContext());
            if (prefSettings.getTurnCommentNotification())
                new CommentNotificationBroadcastReceiver().start(getApplicationContext());

            // The category download is not awaited; only the joke callback below moves on to
            // MainActivity.
            RestCategory restCategory = new RestCategory(this);
            restCategory.getAllForFirstStart();

            RestJoke restJoke = new RestJoke(getApplicationContext(), new JokeResponse() {
                @Override
                public void processFinish() {
                    // The flag is cleared before navigation, so the next launch takes one of the
                    // other two branches.
                    prefShared.setIsFirstSync(false);

                    Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                    startActivity(intent);

                    finish();
                }
            });
            restJoke.getAllForFirstStart();

        } else if(prefSettings.getSkipSplashScreen()) {
            // With the splash screen turned off in settings, MainActivity opens at once with no
            // delay.
            Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Thread splashTread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Sleeps in 100 ms steps until waited reaches splashTime; for a splashTime
                        // of 250 the loop runs three times and ends with waited at 300.
                        while (AppProperties.splashTime > waited) {
                            sleep(100);
                            waited += 100;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Placed in finally, so MainActivity still opens if the sleep is
                        // interrupted.
                        Intent intent = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            };
            splashTread.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case RequestPermissions.REQUEST_CODE:{
                // An empty grantResults array arrives when the request is cancelled; only the
                // first entry is checked, so the first permission's result alone decides.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runSync();
                } else {
                    // On refusal a dialog explains the requirement, and either button asks for the
                    // permissions again, so runSync is not reached until they are granted.
                    Utils.showDialogOK(this, "Dozvole", "Dozvole su obavezne za ovu aplikaciju!",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            RequestPermissions.requestPermissions(SplashScreenActivity.this);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            RequestPermissions.requestPermissions(SplashScreenActivity.this);
                                            break;
                                    }
                                }
                            });
                }
            }
            break;
        }
    }
}
