/*
 * On a boot broadcast, reads the saved settings and schedules each background alarm that is
 * switched on: sync, joke notifications and comment notifications. Each check is independent, so
 * any mix of the three can start.
 */
package com.tallato.vicevi.background_process.broadcast_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallato.vicevi.prefs.PrefSettings;

public class AutoStart extends BroadcastReceiver {

    private PrefSettings prefSettings;

    private SyncBroadcastReceiver syncBroadcastReceiver;
    private NotificationBroadcastReceiver notificationBroadcastReceiver;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // inicijaliziram aplikaciju
        prefSettings = new PrefSettings(context);
        syncBroadcastReceiver = new SyncBroadcastReceiver();
        notificationBroadcastReceiver = new NotificationBroadcastReceiver();

        // automatsko pokretanje sinhronizacije

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && prefSettings.getTurnSync())
        {
            syncBroadcastReceiver.start(context);
        }

        // automatsko pokretanje notifikacija

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && prefSettings.getTurnNotification())
        {
            notificationBroadcastReceiver.start(context);
        }
        // Started through a fresh instance, because scheduling needs only the context and no
        // receiver state.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && prefSettings.getTurnCommentNotification())
            new CommentNotificationBroadcastReceiver().start(context);
    }
}
