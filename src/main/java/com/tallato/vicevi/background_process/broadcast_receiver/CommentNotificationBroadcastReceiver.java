/*
 * Polls for new comment notifications on a fixed one-minute alarm. start and stop build the same
 * broadcast PendingIntent, so cancel matches what was scheduled. onReceive holds a partial wake
 * lock while it builds the request URL from stored user data and hands it to RestComment.
 */
package com.tallato.vicevi.background_process.broadcast_receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestComment;

public class CommentNotificationBroadcastReceiver extends BroadcastReceiver {

    private PrefShared prefShared;
    private RestComment restComment;

    private String url;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.tallato.vicevi");
        // Keeps the CPU running while the request below is issued; the lock is released right
        // after getAllNotification returns.
        wakeLock.acquire();

        // inicijaliziram aplikaciju
        prefShared = new PrefShared(context);

        // Spaces in the stored values are percent-encoded, so "a b" becomes "a%20b".
        url = ("http://www.jokes-server.example/jokes/getAllNotificationComments.php?id_user="+prefShared.getUserId()+"&comment_last_update="+prefShared.getCommentLastUpdate()).replace(" ", "%20");
        restComment = new RestComment(context, null, null, url);
        restComment.getAllNotification();

        // zavrsio sam sa akcijama nad serverom
        wakeLock.release();
    }

    public void start(Context context)
    {
        Intent intent = new Intent(context, CommentNotificationBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // svake minute
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 1000 * 60, 1000 * 60, pendingIntent);
    }

    public void stop(Context context)
    {
        Intent intent = new Intent(context, CommentNotificationBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
