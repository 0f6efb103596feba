/*
 * Robolectric tests that drive the app's start and background synchronisation end to end. They
 * cover a first launch followed by a second one, the permission request with a refusal and then a
 * grant, and a sync alarm plus pull-to-refresh picking up jokes that were approved on the server
 * meanwhile. Each test first obtains the Application from Host, and every result is read back from
 * outside the app: the local database through Joke and Category, the preferences through
 * PrefShared and PrefSettings, and the scheduled alarms through the alarm manager's shadow. The
 * static helpers put a joke on the server, approve it, log in and read alarms. Helpers that talk
 * to the server block through Host.await until a callback has filled a one-element array or list.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallato.vicevi.adapter.InternetJokesAdapter;
import com.tallato.vicevi.background_process.broadcast_receiver.CommentNotificationBroadcastReceiver;
import com.tallato.vicevi.background_process.callback_interfaces.LoginResponse;
import com.tallato.vicevi.background_process.broadcast_receiver.NotificationBroadcastReceiver;
import com.tallato.vicevi.background_process.broadcast_receiver.SyncBroadcastReceiver;
import com.tallato.vicevi.background_process.synchronization.Synchronisation;
import com.tallato.vicevi.model.Category;
import com.tallato.vicevi.model.InternetJoke;
import com.tallato.vicevi.model.Joke;
import com.tallato.vicevi.model.User;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestInternetJoke;
import com.tallato.vicevi.rest.RestJoke;
import com.tallato.vicevi.rest.RestUser;
import com.tallato.vicevi.ui.activity.MainActivity;
import com.tallato.vicevi.ui.activity.SettingsActivity;
import com.tallato.vicevi.ui.activity.SplashScreenActivity;
import com.tallato.vicevi.ui.fragment.JokesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class StartAndSyncTest {

    /**
     * The same five permissions are first denied, then granted, and are checked to all be part of
     * the splash screen's request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.VIBRATE};

    @Test
    public void firstStartSyncsAndSchedulesThenSecondStartSkipsSync() throws Exception {
        Application app = Host.device();
        File dataDir = new File(app.getApplicationInfo().dataDir), old = new File(dataDir, "old.db"), lib = new File(dataDir, "lib");
        // Both calls must succeed, or the later exists() checks prove nothing; with && a failed
        // mkdirs skips the file creation and fails here at once.
        assertTrue(lib.mkdirs() && old.createNewFile());

        Intent next = Host.firstStart();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The first start must delete the loose old.db file in the data directory while keeping
        // the lib directory next to it.
        assertFalse(old.exists());
        assertTrue(lib.exists());
        assertFalse(new PrefShared(app).getIsFirstSync());
        // "Last Sync" is the value the test treats as never synced, so any other value means the
        // first sync recorded a time.
        assertNotEquals("Last Sync", new PrefSettings(app).getLastSync());
        List<String> categories = new ArrayList<>();
        for (Category category : new Category(app).getAll()) {
            categories.add(category.getCategoryName());
        }
        // containsAll rather than equals, so extra categories sent by the server don't fail the
        // test.
        assertTrue(categories.containsAll(Arrays.asList("Mujo i Haso", "Škola", "Životinje")));
        assertTrue(descriptions(app).contains("Dve krave na livadi. Prva kaže: Muuu! Druga kaže: Baš sam to htela da kažem!"));
        // Both sides are sorted sets, so the order of scheduling doesn't matter and two alarms for
        // one receiver count once; an alarm for any other receiver breaks equality.
        assertEquals(new TreeSet<>(Arrays.asList(SyncBroadcastReceiver.class.getName(), NotificationBroadcastReceiver.class.getName(),
                CommentNotificationBroadcastReceiver.class.getName())), alarmReceivers(app));

        // MainActivity is built from the very Intent the splash screen produced, so any extras it
        // carries reach the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView drawer = (ListView) main.findViewById(br.liveo.navigationliveo.R.id.navigationLiveoList);
        List<String> listed = new ArrayList<>();
        // getView is passed null as the recycled row, so every position inflates a fresh row and
        // its name text is read. The drawer must list the categories in the same order as the
        // database returns them.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            listed.add(((TextView) drawer.getAdapter().getView(i, null, drawer)
                    .findViewById(br.liveo.navigationliveo.R.id.navigationLiveoItemName)).getText().toString());
        }
        assertEquals(categories, listed);

        // The joke count after the first start, compared below to show that the second start
        // stores no new jokes.
        int jokes = descriptions(app).size();
        // kept.txt is created after the first start, unlike old.db; the second start must leave it
        // in place, so the cleanup runs on the first start only.
        File kept = new File(dataDir, "kept.txt");
        assertTrue(kept.createNewFile());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // peek does not consume the started Intent, so getNextStartedActivity on the next line
        // still returns it.
        Host.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(kept.exists());
        assertEquals(jokes, descriptions(app).size());
    }

    @Test
    public void missingPermissionsAreAskedRefusalExplainedGrantSyncs() {
        Application app = Host.device();
        shadowOf(app).denyPermissions(PERMISSIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // Request code 10 is the one passed back to onRequestPermissionsResult below.
        assertEquals(10, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));

        // One denied entry in the results is enough to make the app show its refusal dialog.
        splash.onRequestPermissionsResult(10, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Dozvole su obavezne za ovu aplikaciju!", shadowOf(dialog).getMessage().toString());
        // The positive button's handler only runs once the main looper is idled; the app then asks
        // again, so the last request becomes a new object.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(splash).getLastRequestedPermission());
        while (shadowOf(splash).getNextStartedActivity() != null) ;
        // The first-sync flag is still set, so no sync ran while the permissions were refused.
        assertTrue(new PrefShared(app).getIsFirstSync());

        // The shadow grants the permissions before the callback, so any check the app makes in it
        // sees them as granted.
        shadowOf(app).grantPermissions(PERMISSIONS);
        splash.onRequestPermissionsResult(10, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new PrefShared(app).getIsFirstSync());
        assertFalse(descriptions(app).isEmpty());
    }

    @Test
    public void syncAlarmAndPullToRefreshBringInServerChanges() throws Exception {
        Intent next = Host.firstStart();
        Application app = RuntimeEnvironment.getApplication();
        // Clears Synchronisation's static "instance" field by reflection, so the alarm's sync does
        // not find the object the first start left there.
        ReflectionHelpers.setStaticField(Synchronisation.class, "instance", null);
        PrefSettings settings = new PrefSettings(app);
        // The nanoTime suffix makes the description unique, so contains() cannot match a joke left
        // on the server by an earlier run.
        String first = approvedJoke(app, "Vic iz sinhronizacije " + System.nanoTime());

        // Fires the scheduled sync alarm by hand, found by its receiver's class name.
        shadowOf(alarms(app)).fireAlarm(alarm(app, SyncBroadcastReceiver.class));
        // Idling the main looper delivers the alarm's broadcast, so the wake lock exists to be
        // read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // the wake lock is held until the sync has stored the jokes
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // All three conditions must hold at once: the joke is stored locally, a sync time is
        // recorded, and the wake lock has been released.
        Host.await(() -> descriptions(app).contains(first) && !settings.getLastSync().equals("Last Sync") && !wakeLock.isHeld());
        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Host.settle();
        // The settings screen's fragment sits at android.R.id.content, and its "pref_last_sync"
        // summary must show the time stored by the sync.
        PreferenceFragment fragment = (PreferenceFragment) settingsActivity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(settings.getLastSync(), fragment.findPreference("pref_last_sync").getSummary());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.settle();
        String second = approvedJoke(app, "Vic posle osvežavanja " + System.nanoTime());
        ListView list = JokesFragment.getListView();
        // The pull gesture goes to the list's parent view rather than the list itself.
        Host.pullToRefresh((View) list.getParent());
        // The joke is approved after MainActivity was shown, so it can only appear through the
        // refresh.
        Host.await(() -> listed(list).contains(second));
        assertEquals("Sadržaj osvežen", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Collects the target class of every scheduled alarm's PendingIntent into a sorted set, giving
     * an empty set when nothing is scheduled. An alarm whose saved Intent has no component gives
     * null from getComponent() and makes this throw.
     */
    static Set<String> alarmReceivers(Context context) {
        Set<String> receivers = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms(context)).getScheduledAlarms()) {
            receivers.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        return receivers;
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the receiver class, or null
     * when none does.
     */
    static ShadowAlarmManager.ScheduledAlarm alarm(Context context, Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms(context)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
                return alarm;
        }
        return null;
    }

    static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Descriptions of every joke in the local database, in the order getAll returns them.
     */
    static List<String> descriptions(Context context) {
        List<String> list = new ArrayList<>();
        for (Joke joke : new Joke(context).getAll()) {
            list.add(joke.getDescription());
        }
        return list;
    }

    /**
     * The callback runs on another path, so the answer goes through a one-element array and
     * Host.await polls until it is set. A refused login still answers with a User, whose username
     * is null (see newPassword in UserJobsTest), so the wait ends either way.
     */
    static User login(Context context, String username, String password) {
        User user = new User();
        user.setUsername(username);
        user.setPassword(password);
        User[] logged = new User[1];
        new RestUser(context, (LoginResponse) u -> logged[0] = u).get(user);
        Host.await(() -> logged[0] != null);
        return logged[0];
    }

    /** As AddJokeActivity sends a joke: it waits on the server for an admin. */
    static void sendJoke(Context context, long idUser, long idCategory, String category, String description) {
        Joke joke = new Joke();
        joke.setIdUser(idUser);
        joke.setIdCategory(idCategory);
        joke.setCategory(category);
        joke.setDescription(description);
        // The counters start at zero except for one voter whose marks sum to 5, as a freshly sent
        // joke carries them.
        joke.setLikes(0L);
        joke.setNumVoters(1L);
        joke.setSumMarks(5L);
        joke.setReports(0L);
        joke.setViews(0L);
        // create takes no callback and is not awaited; sentJoke relies on the app sending its
        // requests one by one, so its later fetch is answered after this one.
        new RestJoke(context).create(joke);
    }

    /** Sends a joke as the given user and finds it among the server's jokes waiting approval. */
    static InternetJoke sentJoke(Context context, long idUser, long idCategory, String category, String description) {
        sendJoke(context, idUser, idCategory, category, description);
        ArrayList<InternetJoke> waiting = new ArrayList<>();
        // Only page 1 of the category's jokes with visibility 0 (waiting) is fetched, so the new
        // joke must be on that page. The adapter passed here is a throwaway over an empty list.
        new RestInternetJoke(context, waiting, new InternetJokesAdapter(context, new ArrayList<>()),
                "http://www.jokes-server.example/jokes/getAllInternetJokes.php?category=" + category + "&visibility=0&page=1").getAll();
        // Waits only for the list to be non-empty, which happens once the fetch has filled it.
        Host.await(() -> !waiting.isEmpty());
        for (InternetJoke internetJoke : waiting) {
            if (internetJoke.getDescription().equals(description))
                return internetJoke;
        }
        // Thrown when the fetched page has no joke with exactly this description, which fails the
        // calling test.
        throw new AssertionError("joke not on the server: " + description);
    }

    /** The admin sends a joke and approves it, as EditJokeActivity saves it with visibility checked. */
    private static String approvedJoke(Context context, String description) {
        // The server's admin account; its server id becomes the author of the joke.
        User admin = login(context, "admin", "admin123");
        // Category id 1 is paired with the name "Mujo i Haso"; the name also picks the page
        // fetched in sentJoke.
        InternetJoke joke = sentJoke(context, admin.getIdOnServer(), 1, "Mujo i Haso", description);
        // Visibility 1 approves the joke; the update is not awaited, so callers wait for the joke
        // to show up instead.
        joke.setVisibility(1L);
        new RestInternetJoke(context).update(joke);
        return description;
    }

    private static List<String> listed(ListView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.add(((Joke) list.getAdapter().getItem(i)).getDescription());
        }
        return shown;
    }
}
