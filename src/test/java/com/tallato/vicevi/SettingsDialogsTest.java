/*
 * Robolectric tests for the settings screen: each test taps a preference row by its key, works the
 * dialog that row opens, and checks the values stored in PrefSettings, the scheduled alarms,
 * toasts and started activities. The activity is created lazily on the first tap and kept in a
 * field. Later taps and the assertions on finishing or started intents therefore all refer to the
 * same instance. JUnit builds a fresh test object for each test, so each one starts with no
 * activity, and the @Before method only sets up the application and the settings reader.
 */
package com.tallato.vicevi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.tallato.vicevi.background_process.broadcast_receiver.NotificationBroadcastReceiver;
import com.tallato.vicevi.background_process.broadcast_receiver.SyncBroadcastReceiver;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.ui.activity.AboutActivity;
import com.tallato.vicevi.ui.activity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {

    private Application app;
    private PrefSettings settings;
    private SettingsActivity activity;

    @Before
    public void open() {
        app = Host.device();
        settings = new PrefSettings(app);
    }

    @Test
    public void sortDialogChangesTheSortType() {
        // The random option is checked by default, and choosing another one is stored at once,
        // before OK is pressed.
        Dialog dialog = click("pref_sorting");
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbtnRandom)).isChecked());
        dialog.findViewById(R.id.rbtnTheNewest).performClick();
        assertEquals("the_newest", settings.getJokeSortType());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fontDialogChangesTheFontSize() {
        Dialog dialog = click("pref_font_size");
        assertTrue(((RadioButton) dialog.findViewById(R.id.rbtnNormalFont)).isChecked());
        dialog.findViewById(R.id.rbtnBigFont).performClick();
        // The big font option stores the size "25".
        assertEquals("25", settings.getFontSize());
    }

    @Test
    public void syncPeriodReschedulesAndSwitchCancelsTheSyncAlarm() {
        click("pref_sync_period").findViewById(R.id.rbtnOneHour).performClick();
        assertEquals(1, settings.getSyncPeriod());
        // The one-hour choice reschedules the sync alarm to 3600 * 1000 = 3,600,000 ms.
        assertEquals(3600 * 1000L, StartAndSyncTest.alarm(app, SyncBroadcastReceiver.class).interval);
        // Tapping the switch row toggles sync; switching it off removes the alarm and shows a
        // toast.
        click("pref_turn_sync");
        assertFalse(settings.getTurnSync());
        assertNull(StartAndSyncTest.alarm(app, SyncBroadcastReceiver.class));
        assertEquals("Sinhronizacija isključena!", ShadowToast.getTextOfLatestToast());
        click("pref_turn_sync");
        assertTrue(settings.getTurnSync());
        // Switching it on again restores the one-hour interval, so the chosen period survives the
        // off state.
        assertEquals(3600 * 1000L, StartAndSyncTest.alarm(app, SyncBroadcastReceiver.class).interval);
    }

    @Test
    public void notificationPeriodReschedulesAndSwitchCancelsTheNotificationAlarm() {
        click("pref_notification_period").findViewById(R.id.rbtnSixHours).performClick();
        assertEquals(6, settings.getNotificationPeriod());
        assertEquals("Najbolji vic u poslednjih 6h!!!", settings.getNotificationText());
        // Six hours gives 6 * 3600 * 1000 = 21,600,000 ms, and the notification text follows the
        // period.
        assertEquals(6 * 3600 * 1000L, StartAndSyncTest.alarm(app, NotificationBroadcastReceiver.class).interval);
        click("pref_turn_notification");
        assertFalse(settings.getTurnNotification());
        assertNull(StartAndSyncTest.alarm(app, NotificationBroadcastReceiver.class));
        assertEquals("Obaveštenja isključena!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void suggestionNeedsBothFieldsAndReachesTheServer() {
        Dialog dialog = click("pref_improvement");
        // Submitting with empty fields keeps the dialog open and only shows the warning toast.
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Molimo popunite sva polja!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        String message = "Dodajte viceve o plavušama " + System.nanoTime();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("testd@vicevi.example");
        ((EditText) dialog.findViewById(R.id.etMessage)).setText(message);
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertFalse(dialog.isShowing());
        // The thanks toast arrives asynchronously, so it is awaited.
        Host.await(() -> "Hvala na predlogu!".equals(ShadowToast.getTextOfLatestToast()));
        // The suggestion must also show up in target/server.log, read relative to the working
        // directory, with the sender's email and the message.
        Host.await(() -> new String(Files.readAllBytes(Paths.get("target/server.log")), StandardCharsets.UTF_8)
                .contains("Suggestion from testd@vicevi.example: " + message));
    }

    @Test
    public void resetBringsTheDefaultsBackAfterItsDialog() {
        settings.setJokeSortType("the_newest");
        settings.setFontSize("30");
        settings.setTurnSync(false);
        // Cancel leaves the non-default values as they are.
        click("pref_reset_settings").findViewById(R.id.btnCancel).performClick();
        assertEquals("the_newest", settings.getJokeSortType());
        click("pref_reset_settings").findViewById(R.id.btnSubmit).performClick();
        assertEquals("random", settings.getJokeSortType());
        assertEquals("20", settings.getFontSize());
        assertTrue(settings.getTurnSync());
        // Confirming restores the default sort, the font size "20" and sync switched on, then
        // finishes the settings screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutConditionsVersionsMoreApplicationsAndRate() {
        // The about row opens no dialog but starts AboutActivity, whose action bar title comes
        // from the string resource.
        assertNull(click("pref_about_application"));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AppCompatActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals(app.getString(R.string.about_application), aboutActivity.getSupportActionBar().getTitle());

        Dialog dialog = click("pref_conditions");
        assertEquals("Uslovi korišćenja", shadowOf(dialog).getTitle());
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        // The versions row opens a dialog with its own title.
        assertEquals("Verzije aplikacije", shadowOf(click("pref_version_application")).getTitle());

        dialog = click("pref_more_applications");
        // Choosing an app in the list starts a store intent and closes the dialog.
        dialog.findViewById(R.id.llNatureWallpapers).performClick();
        assertEquals("market://details?id=com.devstudio.wallpapers", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
        // The rate row opens no dialog; it starts a view intent for the app's store page.
        click("pref_rate_application");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.tallato.vicevi", rate.getDataString());
    }

    /** Taps the preference's row in the settings list, as a user does; returns the dialog it opened, if any. */
    private Dialog click(String key) {
        // The activity is built once per test, and the idle lets its preference fragment finish
        // attaching before it is looked up.
        if (activity == null) {
            activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        Preference preference = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // The dialog that was latest before the tap is remembered, so an older dialog is not
        // returned as if this tap had opened it.
        Dialog before = ShadowDialog.getLatestDialog();
        // Rows are matched by identity and clicked with a view built by the adapter, which runs
        // the same click handling as a tap; a key with no row clicks nothing.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference)
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the tap opened no new dialog.
        return dialog == before ? null : dialog;
    }
}
