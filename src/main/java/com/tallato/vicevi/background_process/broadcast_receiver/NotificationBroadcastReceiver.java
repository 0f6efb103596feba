/*
 * Shows a notification for one randomly chosen joke at an interval set by the user in hours. start
 * schedules a repeating wake-up alarm from the saved period, and stop cancels it through an equal
 * PendingIntent. Each alarm runs onReceive, which picks a random category and then a random joke
 * in it, and posts a notification that opens JokeDetailActivity at that joke. A partial wake lock
 * is held for the database reads and released on both return paths.
 */
package com.tallato.vicevi.background_process.broadcast_receiver;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.tallato.vicevi.R;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.ui.activity.JokeDetailActivity;

import java.util.ArrayList;
import java.util.Random;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    private PrefSettings prefSettings;
    private ArrayList<Joke> jokes;
    private ArrayList<Category> categories;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.tallato.vicevi");
        wakeLock.acquire();

        // inicijaliziram aplikaciju
        prefSettings = new PrefSettings(context);

        // izvlaci jedan random vic
        Random random = new Random();
        int rand;
        Category category = new Category(context);
        categories = category.getAll();
        // Needs at least one stored category, because Random.nextInt(0) throws
        // IllegalArgumentException. With three categories, rand is 0, 1 or 2.
        rand = random.nextInt(categories.size());
        Joke joke = new Joke(context);
        jokes = joke.getAllByCategoryAndFavourites(categories.get(rand).getCategoryName(), "0");
        // kategorija bez viceva: ovaj put nema notifikacije
        if (jokes.isEmpty()) {
            wakeLock.release();
            return;
        }
        // rand now indexes the joke list; with five jokes it is 0 to 4 and becomes the start
        // position in the detail screen.
        rand = random.nextInt(jokes.size());

        // prikazati vic
        Intent intentJokeDetail = new Intent(context, JokeDetailActivity.class);
        intentJokeDetail.putExtra("position", rand);
        // The whole list travels with the intent together with the chosen index.
        intentJokeDetail.putParcelableArrayListExtra("jokes", jokes);
        intentJokeDetail.putExtra("from_notification", "1");

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so the notification opens the latest pick, not an older one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentJokeDetail, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.icon)
                .setTicker(context.getString(R.string.app_name))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(prefSettings.getNotificationText())
                .setLights(Color.argb(0, 255, 140, 0), 1500, 1500)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent)
                .setContentInfo(context.getString(R.string.app_name));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // dodijeljivanje id = 0 gase se konkurentne notifikacije u statusbaru
        notificationManager.notify(0, builder.build());

        // zavrsio sam sa akcijama nad bazom
        wakeLock.release();
    }

    public void start(Context context)
    {
        prefSettings = new PrefSettings(context);
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // prva iduca frekvenca se krece od trenutnog puta
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + prefSettings.getNotificationPeriod() * 3600 * 1000, prefSettings.getNotificationPeriod() * 3600 * 1000, pendingIntent);
    }

    public void stop(Context context)
    {
        Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
