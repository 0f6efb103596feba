/*
 * Runs the server synchronisation on a repeating alarm whose period comes from settings, in hours.
 * onReceive takes a partial wake lock and starts Synchronisation on its background thread. The
 * lock is released in the JokeResponse callback, so it spans the whole asynchronous run and not
 * just onReceive. start and stop share an equal PendingIntent, so stop cancels the scheduled
 * alarm.
 */
package com.tallato.vicevi.background_process.broadcast_receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.tallato.vicevi.background_process.callback_interfaces.JokeResponse;
import com.tallato.vicevi.background_process.synchronization.Synchronisation;
import com.tallato.vicevi.prefs.PrefSettings;

public class SyncBroadcastReceiver extends BroadcastReceiver {

    private PrefSettings prefSettings;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Final so the anonymous callback below can capture it and release it after onReceive has
        // returned.
        final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.tallato.vicevi");
        wakeLock.acquire();

        // inicijaliziram aplikaciju
        prefSettings = new PrefSettings(context);

        Synchronisation synchronisation = Synchronisation.getInstance(context);
        synchronisation.run(new JokeResponse() {
            @Override
            public void processFinish() {
                // zavrsio sam sa akcijama nad serverom
                wakeLock.release();
            }
        });
    }

    public void start(Context context)
    {
        prefSettings = new PrefSettings(context);
        Intent intent = new Intent(context, SyncBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // prva iduca frekvenca se krece od trenutnog puta
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + prefSettings.getSyncPeriod() * 3600 * 1000, prefSettings.getSyncPeriod() * 3600 * 1000, pendingIntent);
    }

    public void stop(Context context)
    {
        Intent intent = new Intent(context, SyncBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
