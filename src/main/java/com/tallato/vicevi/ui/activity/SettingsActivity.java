/*
 * Hosts the app's settings screen: the activity sets up an action bar with an up arrow and places
 * a preference fragment in its content area. The fragment loads the preference hierarchy from XML,
 * looks up each entry by key and attaches a click handler to it. Several handlers open a small
 * Dialog. In the four radio-button dialogs the buttons are pre-checked from PrefSettings, and each
 * change is written back through PrefSettings the moment a button is checked, so OK only closes
 * the dialog. The sync and notification handlers also start or stop their broadcast receivers so a
 * change takes effect at once, while other entries open activities, send a suggestion over REST,
 * open store pages or clear all settings.
 */
package com.tallato.vicevi.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tallato.vicevi.R;
import com.tallato.vicevi.background_process.broadcast_receiver.NotificationBroadcastReceiver;
import com.tallato.vicevi.background_process.broadcast_receiver.SyncBroadcastReceiver;
import com.tallato.vicevi.prefs.PrefSettings;
import com.tallato.vicevi.prefs.PrefShared;
import com.tallato.vicevi.rest.RestSuggestion;
import com.tallato.vicevi.utils.Connection;
import com.tallato.vicevi.utils.GUIUtils;

import java.util.ArrayList;

/**
 * Thin host that holds no settings state of its own; everything the screen reads or writes goes
 * through the nested fragment and the preference helpers it creates.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * The action bar is configured after super.onCreate has set up the AppCompat window, and only
     * then is the fragment attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        restoreActionBar();

        // No setContentView is called; the fragment is placed straight into the window's content
        // frame. Using replace rather than add means that if onCreate runs again, as after a
        // configuration change, the container ends up holding a single fragment instead of two
        // stacked copies.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MyPreferenceFragment()).commit();
    }

    /**
     * Only the action bar's home/up item is handled here: it closes settings with finish() and
     * reports the event as consumed by returning true. Any other item falls through to the
     * AppCompat default, and that result is returned unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bInterceptedEvent = true;

        switch (item.getItemId()) {

            case android.R.id.home: {

                finish();

                break;
            }

            default: {

                bInterceptedEvent = super.onOptionsItemSelected(item);

                break;
            }
        }

        return bInterceptedEvent;
    }

    /**
     * Turns the home icon into an up arrow with the settings title beside it; taps on that arrow
     * reach onOptionsItemSelected with the id android.R.id.home.
     */
    public void restoreActionBar() {

        ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(R.string.action_settings);

        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Static nested class, so the framework can re-create it through its no-argument constructor
     * without a reference to an outer activity instance. Every handler reaches its host through
     * getActivity(), so the handlers depend on the fragment being attached when they run.
     */
    public static class MyPreferenceFragment extends PreferenceFragment {

        // objekti Pref klasa
        private PrefSettings prefSettings;

        /**
         * Read only once, to pre-fill the e-mail field of the suggestion dialog.
         */
        private PrefShared prefShared;

        /**
         * Used by rateApplication and goToMarketApp to test connectivity before opening a store
         * page. The suggestion dialog builds its own Connection instead of using this one.
         */
        private Connection connection;

        /**
         * Handles to entries of my_preference_screen, looked up by key in onCreate. Each handle is
         * dereferenced right after the lookup, so every key must exist in that XML.
         */
        private Preference prefMyAccount, prefImprovement, prefSorting, prefFontSize;

        /**
         * Checkbox entries are cast to CheckBoxPreference in onCreate. That cast fails at runtime
         * if the XML declares a different preference type under these keys.
         */
        private CheckBoxPreference prefTurnSync;

        private Preference prefSyncPeriod;

        private CheckBoxPreference prefTurnNotification;

        /**
         * prefLastSync has no click handler. Its summary is set once in onCreate from
         * PrefSettings.getLastSync() and is not refreshed while the screen stays open.
         */
        private Preference prefLastSync, prefNotificationPeriod, prefConditions;

        private Preference prefVersionApplication, prefRateApplication, prefMoreApplications, prefAboutApplication;

        /**
         * Reassigned by each of the four radio dialogs when it opens, so it points at the group of
         * whichever dialog was opened most recently. The change listeners get their group as a
         * parameter and never read this field.
         */
        private RadioGroup radioGroup;

        /**
         * setSharedPreferencesName must run before addPreferencesFromResource. The inflated
         * entries bind to, and persist their values in, whatever file the manager names at
         * inflation time, which here is pref_settings rather than the default file.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            getPreferenceManager().setSharedPreferencesName("pref_settings");

            addPreferencesFromResource(R.xml.my_preference_screen);

            prefSettings = new PrefSettings(getActivity());

            prefShared = new PrefShared(getActivity());

            connection = new Connection(getActivity());

            // These keys must match android:key in my_preference_screen. findPreference returns
            // null for an unknown key, and the setOnPreferenceClickListener call below would then
            // throw.
            prefMyAccount = getPreferenceManager().findPreference("pref_my_account");

            prefImprovement = getPreferenceManager().findPreference("pref_improvement");

            prefSorting = getPreferenceManager().findPreference("pref_sorting");

            prefFontSize = getPreferenceManager().findPreference("pref_font_size");

            prefTurnSync = (CheckBoxPreference) getPreferenceManager().findPreference("pref_turn_sync");

            prefSyncPeriod = getPreferenceManager().findPreference("pref_sync_period");

            prefTurnNotification = (CheckBoxPreference) getPreferenceManager().findPreference("pref_turn_notification");

            prefLastSync = getPreferenceManager().findPreference("pref_last_sync");

            prefNotificationPeriod = getPreferenceManager().findPreference("pref_notification_period");

            prefConditions = getPreferenceManager().findPreference("pref_conditions");

            prefVersionApplication = getPreferenceManager().findPreference("pref_version_application");

            prefRateApplication = getPreferenceManager().findPreference("pref_rate_application");

            prefMoreApplications = getPreferenceManager().findPreference("pref_more_applications");

            prefAboutApplication = getPreferenceManager().findPreference("pref_about_application");

            // Every click handler in onCreate returns false, so the click is not marked as
            // consumed and the framework's default processing of the preference still runs after
            // the handler.
            prefMyAccount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // MyAccount opens on top of settings, which stay on the back stack underneath
                    // it.
                    Intent myAccountIntent = new Intent(getActivity(), MyAccount.class);

                    startActivity(myAccountIntent);

                    return false;
                }
            });

            prefImprovement.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    improveMyApplication();

                    return false;
                }
            });

            prefSorting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    jokeSorting();

                    return false;
                }
            });

            prefFontSize.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    changeSizeOfFonts();

                    return false;
                }
            });

            // The framework toggles and persists a CheckBoxPreference before it calls the click
            // listener. This handler therefore relies on getTurnSync() already reporting the state
            // after the tap: a change from off to on starts the sync receiver, and from on to off
            // stops it.
            prefTurnSync.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // prilikom promene stanja za prefTurnSync
                    SyncBroadcastReceiver syncBroadcastReceiver = new SyncBroadcastReceiver();

                    // A new receiver object is created for each tap. The toast confirms the state
                    // that was just applied.
                    if (prefSettings.getTurnSync() == true) {

                        syncBroadcastReceiver.start(getActivity());

                        Toast.makeText(getActivity(), "Sinhronizacija uključena!", Toast.LENGTH_SHORT).show();
                    } else {

                        syncBroadcastReceiver.stop(getActivity());

                        Toast.makeText(getActivity(), "Sinhronizacija isključena!", Toast.LENGTH_SHORT).show();
                    }

                    return false;
                }
            });

            prefSyncPeriod.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    syncSettings();

                    return false;
                }
            });

            // Same toggle-then-listener order as the sync checkbox: the stored notification flag
            // already holds the state after the tap, and that flag decides between starting and
            // stopping the notification receiver.
            prefTurnNotification.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // prilikom promene stanja za prefTurnNotification
                    NotificationBroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();

                    if (prefSettings.getTurnNotification() == true) {

                        notificationBroadcastReceiver.start(getActivity());

                        Toast.makeText(getActivity(), "Obaveštenja uključena!", Toast.LENGTH_SHORT).show();
                    } else {

                        notificationBroadcastReceiver.stop(getActivity());

                        Toast.makeText(getActivity(), "Obaveštenja isključena!", Toast.LENGTH_SHORT).show();
                    }

                    return false;
                }
            });

            // Ažuriraj sumarni prikaz za prefLastSync
            prefLastSync.setSummary(prefSettings.getLastSync());

            prefNotificationPeriod.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    notificationSettings();

                    return false;
                }
            });

            prefConditions.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    readConditions();

                    return false;
                }
            });

            prefVersionApplication.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    versionNews();

                    return false;
                }
            });

            prefRateApplication.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    rateApplication();

                    return false;
                }
            });

            prefMoreApplications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    moreApplications();

                    return false;
                }
            });

            prefAboutApplication.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent aboutIntent = new Intent(getActivity(), AboutActivity.class);

                    startActivity(aboutIntent);

                    return false;
                }
            });
            // The reset entry is looked up with a key constant held in PrefSettings rather than a
            // string literal. No field keeps it, because it is only needed here to attach the
            // handler.
            getPreferenceManager().findPreference(PrefSettings.TAG_RESET_SETTINGS).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    resetSettings();
                    return false;
                }
            });
        }

        /**
         * Opens a suggestion form pre-filled with the stored user e-mail. The dialog is shown
         * before its views are looked up, which is fine: findViewById on a Dialog works as soon as
         * setContentView has run.
         */
        public void improveMyApplication() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.improve_my_application_dialog);

            dialog.setTitle("Predlozi");

            dialog.show();

            // Both fields are final so the submit listener below can read them when it runs.
            final EditText userEmail = (EditText) dialog.findViewById(R.id.etEmail);

            final EditText userMessage = (EditText) dialog.findViewById(R.id.etMessage);

            // The pre-filled address comes from PrefShared, and the user can still edit it before
            // sending.
            userEmail.setText(prefShared.getUserEmail());

            Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            // Submit checks in a fixed order: connectivity first, then that both fields are
            // filled, and only then does it send. If either check fails, a toast is shown and the
            // dialog stays open with the typed text intact, so the user can try again.
            btnSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A Connection built at click time, separate from the fragment's connection
                    // field.
                    Connection connection = new Connection(getActivity());

                    if (connection.testConnection()) {

                        // lista ID-ova EditText-ova za proveru popunjenosti a ID-ovi su iz odgovarajućeg dijaloga
                        ArrayList<Integer> requiredIDs = new ArrayList<Integer>();

                        // The listed IDs must belong to views in this dialog's layout, because the
                        // check below searches the dialog's view tree for them.
                        requiredIDs.add(R.id.etEmail);

                        requiredIDs.add(R.id.etMessage);

                        // The dialog's decor view is passed as the root to search, not the
                        // activity's view, because these EditTexts live in the dialog's own
                        // window.
                        Boolean populated = GUIUtils.areAllEditViewsFilled(
                                getActivity(),
                                dialog.getWindow().getDecorView(),
                                true,
                                requiredIDs);

                        if (populated == true) {

                            // The text is read only after validation has passed.
                            String email = userEmail.getText().toString();
                            String message = userMessage.getText().toString();

                            // komunikacija sa našim REST servisom preko tranzicionog sloja
                            RestSuggestion restSuggestion = new RestSuggestion(getActivity());

                            // The suggestion is sent through RestSuggestion. The dialog is
                            // dismissed as soon as this call returns; this code does not look at
                            // whether the request succeeded.
                            restSuggestion.createSuggestion(email, message);

                            dialog.dismiss();
                        } else {

                            Toast.makeText(getActivity(), "Molimo popunite sva polja!", Toast.LENGTH_SHORT).show();
                        }
                    } else { // nema internet konekcije

                        Toast.makeText(getActivity(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Cancel discards whatever was typed; nothing is saved or sent.
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

        /**
         * Font size is stored as a string, one of "10", "15", "20", "25" or "30", and each value
         * maps to exactly one radio button in both directions. The buttons are pre-checked before
         * the change listener is attached, so opening the dialog never writes the setting. Every
         * later check writes immediately.
         */
        public void changeSizeOfFonts() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.font_size_dialog);

            dialog.setTitle("Veličina fonta");

            dialog.show();

            radioGroup = (RadioGroup) dialog.findViewById(R.id.rgFont);

            RadioButton rbtnExtraBigFont = (RadioButton) dialog.findViewById(R.id.rbtnExtraBigFont);

            RadioButton rbtnBigFont = (RadioButton) dialog.findViewById(R.id.rbtnBigFont);

            RadioButton rbtnNormalFont = (RadioButton) dialog.findViewById(R.id.rbtnNormalFont);

            RadioButton rbtnSmallFont = (RadioButton) dialog.findViewById(R.id.rbtnSmallFont);

            RadioButton rbtnExtraSmallFont = (RadioButton) dialog.findViewById(R.id.rbtnExtraSmallFont);

            // Example: a stored "25" checks rbtnBigFont. A value outside the five listed falls to
            // default, so the dialog opens with no button checked, and nothing changes until the
            // user picks one.
            switch (prefSettings.getFontSize()) {

                case "30": {

                    rbtnExtraBigFont.setChecked(true);

                    break;
                }

                case "25": {

                    rbtnBigFont.setChecked(true);

                    break;
                }

                case "20": {

                    rbtnNormalFont.setChecked(true);

                    break;
                }

                case "15": {

                    rbtnSmallFont.setChecked(true);

                    break;
                }

                case "10": {

                    rbtnExtraSmallFont.setChecked(true);

                    break;
                }

                default: {

                    break;
                }
            }

            // Converts the checked view ID back to its stored string and saves it on every change.
            // Because of this, closing the dialog by any means, including back, keeps the last
            // choice.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {

                        case R.id.rbtnExtraBigFont: {

                            prefSettings.setFontSize("30");

                            break;
                        }

                        case R.id.rbtnBigFont: {

                            prefSettings.setFontSize("25");

                            break;
                        }

                        case R.id.rbtnNormalFont: {

                            prefSettings.setFontSize("20");

                            break;
                        }

                        case R.id.rbtnSmallFont: {

                            prefSettings.setFontSize("15");

                            break;
                        }

                        case R.id.rbtnExtraSmallFont: {

                            prefSettings.setFontSize("10");

                            break;
                        }

                        default: {

                            break;
                        }
                    }
                }
            });

            // OK has nothing to commit because the choice is already saved; it only dismisses the
            // dialog.
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

        /**
         * Same pattern as the font dialog, but the stored values are the sort keys the_newest,
         * the_most_famous, random and the_biggest_mark. Each literal appears twice, once in the
         * reading switch and once in the writing switch. The two copies must stay identical, or a
         * saved choice will not show as checked the next time the dialog opens.
         */
        public void jokeSorting() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.joke_sorting_dialog);

            dialog.setTitle("Sortiranje");

            dialog.show();

            radioGroup = (RadioGroup) dialog.findViewById(R.id.rgSort);

            RadioButton rbtnTheNewest = (RadioButton) dialog.findViewById(R.id.rbtnTheNewest);

            RadioButton rbtnTheMostFamous = (RadioButton) dialog.findViewById(R.id.rbtnTheMostFamous);

            RadioButton rbtnRandom = (RadioButton) dialog.findViewById(R.id.rbtnRandom);

            RadioButton rbtnTheBiggestMark = (RadioButton) dialog.findViewById(R.id.rbtnTheBiggestMark);

            // A stored key that matches no case leaves every button unchecked.
            switch (prefSettings.getJokeSortType()) {

                case "the_newest": {

                    rbtnTheNewest.setChecked(true);

                    break;
                }

                case "the_most_famous": {

                    rbtnTheMostFamous.setChecked(true);

                    break;
                }

                case "random": {

                    rbtnRandom.setChecked(true);

                    break;
                }

                case "the_biggest_mark": {

                    rbtnTheBiggestMark.setChecked(true);

                    break;
                }

                default: {

                    break;
                }
            }

            // Each check writes its sort key to PrefSettings right away.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {

                        case R.id.rbtnTheNewest: {

                            prefSettings.setJokeSortType("the_newest");

                            break;
                        }

                        case R.id.rbtnTheMostFamous: {

                            prefSettings.setJokeSortType("the_most_famous");

                            break;
                        }

                        case R.id.rbtnRandom: {

                            prefSettings.setJokeSortType("random");

                            break;
                        }

                        case R.id.rbtnTheBiggestMark: {

                            prefSettings.setJokeSortType("the_biggest_mark");

                            break;
                        }

                        default: {

                            break;
                        }
                    }
                }
            });

            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

        /**
         * The period is stored as a whole number of hours, per the comments on the buttons: 1, 2,
         * 6, 12, 24, 48 or 168. Picking a button stores the new period and, only when sync is
         * switched on, calls start on the sync receiver again. When sync is off, the new value is
         * only stored.
         */
        public void syncSettings() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.sync_settings_dialog);

            dialog.setTitle("Sinhronizacija");

            dialog.show();

            radioGroup = (RadioGroup) dialog.findViewById(R.id.rgSync);

            RadioButton rbtnOneHour = (RadioButton) dialog.findViewById(R.id.rbtnOneHour); // 1 ~ 1h

            RadioButton rbtnTwoHours = (RadioButton) dialog.findViewById(R.id.rbtnTwoHours); // 2 ~ 2h

            RadioButton rbtnSixHours = (RadioButton) dialog.findViewById(R.id.rbtnSixHours); // 6 ~ 6h

            RadioButton rbtnTwelweHours = (RadioButton) dialog.findViewById(R.id.rbtnTwelweHours); // 12 ~ 12h

            RadioButton rbtnOneDay = (RadioButton) dialog.findViewById(R.id.rbtnOneDay); // 24 ~ 1d

            RadioButton rbtnTwoDays = (RadioButton) dialog.findViewById(R.id.rbtnTwoDays); // 48 ~ 2d

            RadioButton rbtnOneWeek = (RadioButton) dialog.findViewById(R.id.rbtnOneWeek); // 168 ~ 7d

            // implementacija izvršavanja periodičnog niza akcija
            final SyncBroadcastReceiver syncBroadcastReceiver = new SyncBroadcastReceiver();

            // One receiver is created each time the dialog opens; it is final so the listener
            // below can capture it, and all of that listener's cases share it. Example: a stored
            // 48 checks rbtnTwoDays, while a number such as 3 matches no case and leaves the group
            // unchecked.
            switch (prefSettings.getSyncPeriod()) {

                case 1: {

                    rbtnOneHour.setChecked(true);

                    break;
                }

                case 2: {

                    rbtnTwoHours.setChecked(true);

                    break;
                }

                case 6: {

                    rbtnSixHours.setChecked(true);

                    break;
                }

                case 12: {

                    rbtnTwelweHours.setChecked(true);

                    break;
                }

                case 24: {

                    rbtnOneDay.setChecked(true);

                    break;
                }

                case 48: {

                    rbtnTwoDays.setChecked(true);

                    break;
                }

                case 168: {

                    rbtnOneWeek.setChecked(true);

                    break;
                }

                default: {

                    break;
                }
            }

            // The listener is attached only after the pre-check, so opening the dialog never
            // restarts sync. Each case saves the period first and then tests getTurnSync, so start
            // always runs after the new period is already in PrefSettings.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {

                        case R.id.rbtnOneHour: {

                            prefSettings.setSyncPeriod(1);

                            // This guard on the sync flag means that changing the period never
                            // switches sync on by itself.
                            if (prefSettings.getTurnSync() == true) {

                                syncBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnTwoHours: {

                            prefSettings.setSyncPeriod(2);

                            if (prefSettings.getTurnSync() == true) {

                                syncBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnSixHours: {

                            prefSettings.setSyncPeriod(6);

                            if (prefSettings.getTurnSync() == true) {

                                syncBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnTwelweHours: {

                            prefSettings.setSyncPeriod(12);

                            if (prefSettings.getTurnSync() == true) {

                                syncBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnOneDay: {

                            prefSettings.setSyncPeriod(24);

                            if (prefSettings.getTurnSync() == true) {

                                syncBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnTwoDays: {

                            prefSettings.setSyncPeriod(48);

                            if (prefSettings.getTurnSync() == true) {

                                syncBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnOneWeek: {

                            prefSettings.setSyncPeriod(168);

                            if (prefSettings.getTurnSync() == true) {

                                syncBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        default: {

                            break;
                        }
                    }
                }
            });

            // The period is already saved by the time OK is pressed; the button only closes the
            // dialog.
            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

        /**
         * Mirrors syncSettings for notifications, with one extra step: each period also stores a
         * matching notification text. Period and text therefore change together, and both must be
         * edited when an option is added or changed.
         */
        public void notificationSettings() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.notification_settings_dialog);

            dialog.setTitle("Notifikacije");

            dialog.show();

            radioGroup = (RadioGroup) dialog.findViewById(R.id.rgNotification);

            RadioButton rbtnOneHour = (RadioButton) dialog.findViewById(R.id.rbtnOneHour); // 1 ~ 1h

            RadioButton rbtnTwoHours = (RadioButton) dialog.findViewById(R.id.rbtnTwoHours); // 2 ~ 2h

            RadioButton rbtnSixHours = (RadioButton) dialog.findViewById(R.id.rbtnSixHours); // 6 ~ 6h

            RadioButton rbtnTwelweHours = (RadioButton) dialog.findViewById(R.id.rbtnTwelweHours); // 12 ~ 12h

            RadioButton rbtnOneDay = (RadioButton) dialog.findViewById(R.id.rbtnOneDay); // 24 ~ 1d

            RadioButton rbtnTwoDays = (RadioButton) dialog.findViewById(R.id.rbtnTwoDays); // 48 ~ 2d

            RadioButton rbtnOneWeek = (RadioButton) dialog.findViewById(R.id.rbtnOneWeek); // 168 ~ 7d

            // implementacija izvršavanja periodičnog niza akcija
            final NotificationBroadcastReceiver notificationBroadcastReceiver = new NotificationBroadcastReceiver();

            // Example: a stored 24 checks rbtnOneDay; an unlisted number leaves the group
            // unchecked.
            switch (prefSettings.getNotificationPeriod()) {

                case 1: {

                    rbtnOneHour.setChecked(true);

                    break;
                }

                case 2: {

                    rbtnTwoHours.setChecked(true);

                    break;
                }

                case 6: {

                    rbtnSixHours.setChecked(true);

                    break;
                }

                case 12: {

                    rbtnTwelweHours.setChecked(true);

                    break;
                }

                case 24: {

                    rbtnOneDay.setChecked(true);

                    break;
                }

                case 48: {

                    rbtnTwoDays.setChecked(true);

                    break;
                }

                case 168: {

                    rbtnOneWeek.setChecked(true);

                    break;
                }

                default: {

                    break;
                }
            }

            // Each case runs in the same order: save the period, save the text, then restart the
            // notification receiver only if notifications are on. Both values are therefore stored
            // before start runs.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    switch (checkedId) {

                        case R.id.rbtnOneHour: {

                            prefSettings.setNotificationPeriod(1);

                            // The text is saved alongside the period just set; keep the two in
                            // step when editing a case.
                            prefSettings.setNotificationText("Najbolji vic u poslednjih 1h!!!");

                            // This guard on the notification flag means that changing the period
                            // never turns notifications on by itself.
                            if (prefSettings.getTurnNotification() == true) {

                                notificationBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnTwoHours: {

                            prefSettings.setNotificationPeriod(2);

                            prefSettings.setNotificationText("Najbolji vic u poslednjih 2h!!!");

                            if (prefSettings.getTurnNotification() == true) {

                                notificationBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnSixHours: {

                            prefSettings.setNotificationPeriod(6);

                            prefSettings.setNotificationText("Najbolji vic u poslednjih 6h!!!");

                            if (prefSettings.getTurnNotification() == true) {

                                notificationBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnTwelweHours: {

                            prefSettings.setNotificationPeriod(12);

                            prefSettings.setNotificationText("Najbolji vic u poslednjih 12h!!!");

                            if (prefSettings.getTurnNotification() == true) {

                                notificationBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnOneDay: {

                            prefSettings.setNotificationPeriod(24);

                            prefSettings.setNotificationText("Vic dana!!!");

                            if (prefSettings.getTurnNotification() == true) {

                                notificationBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnTwoDays: {

                            prefSettings.setNotificationPeriod(48);

                            prefSettings.setNotificationText("Najbolji vic u poslednjih 2 dana!!!");

                            if (prefSettings.getTurnNotification() == true) {

                                notificationBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        case R.id.rbtnOneWeek: {

                            prefSettings.setNotificationPeriod(168);

                            prefSettings.setNotificationText("Najbolji vic u poslednjih nedelju dana!!!");

                            if (prefSettings.getTurnNotification() == true) {

                                notificationBroadcastReceiver.start(getActivity());
                            }

                            break;
                        }

                        default: {

                            break;
                        }
                    }
                }
            });

            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

        /**
         * Asks for confirmation before resetting; only the submit button changes anything.
         */
        public void resetSettings() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.reset_settings_dialog);

            dialog.setTitle("Reset podešavanja");

            dialog.show();

            Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);

            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

            btnSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // clearData runs before the host is finished, so the settings are already
                    // cleared when the screen closes. The entries on this screen were loaded
                    // before the clear, and finishing the activity keeps them from staying
                    // visible; the next visit rebuilds them from whatever clearData left.
                    prefSettings.clearData();

                    dialog.dismiss();

                    // getActivity() is the hosting SettingsActivity, so this closes the whole
                    // settings screen, not just the dialog.
                    getActivity().finish();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Cancelling only closes the dialog and leaves every setting as it was.
                    dialog.dismiss(); // ovo je anuliranje
                }
            });
        }

        /**
         * A static information dialog whose layout holds all the content; OK only closes it.
         */
        public void versionNews() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.version_news_dialog);

            dialog.setTitle("Verzije aplikacije");

            dialog.show();

            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

        /**
         * Opens this app's own store page, building the URI from the running package name so that
         * no ID is hard-coded. Connectivity is checked first; when offline, only a toast is shown.
         */
        public void rateApplication() {

            if (connection.testConnection()) {

                String appPackageName = getActivity().getPackageName();

                try {

                    // The market: scheme is tried first so that a store app can handle it. If no
                    // installed activity accepts that URI, startActivity throws
                    // ActivityNotFoundException, and the same page is then opened as an https URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            } else { // nema internet konekcije

                Toast.makeText(getActivity(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Lists four other apps; tapping a row opens that package's store page through
         * goToMarketApp and then closes the list. The list is dismissed even when goToMarketApp
         * only shows the offline toast.
         */
        public void moreApplications() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.more_applications_dialog);

            dialog.setTitle("Više aplikacija");

            dialog.show();

            // Each row is a LinearLayout that is clickable as a whole. The package name passed in
            // each handler is the only data tied to a row in code, so the row in the layout and
            // the string here must match.
            LinearLayout llNatureWallpapers = (LinearLayout) dialog.findViewById(R.id.llNatureWallpapers);

            llNatureWallpapers.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    goToMarketApp("com.devstudio.wallpapers");

                    dialog.dismiss();
                }
            });

            LinearLayout llLoveWallpapers = (LinearLayout) dialog.findViewById(R.id.llLoveWallpapers);

            llLoveWallpapers.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    goToMarketApp("com.devstudio.love_wallpapers");

                    dialog.dismiss();
                }
            });

            LinearLayout llDogWallpapers = (LinearLayout) dialog.findViewById(R.id.llDogWallpapers);

            llDogWallpapers.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    goToMarketApp("com.devstudio.dog_wallpapers");

                    dialog.dismiss();
                }
            });

            LinearLayout llCitatiIStatusi = (LinearLayout) dialog.findViewById(R.id.llCitatiIStatusi);

            llCitatiIStatusi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    goToMarketApp("com.devstudio.citati");

                    dialog.dismiss();
                }
            });

            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }

        public void goToMarketApp(String packageName) {

            if (connection.testConnection()) {

                try {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            } else { // nema internet konekcije

                Toast.makeText(getActivity(), "Molimo proverite vezu sa internetom!", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Shows the conditions of use held in the layout; OK only dismisses the dialog. Nothing is
         * stored, so reading them here records no acceptance.
         */
        public void readConditions() {

            final Dialog dialog = new Dialog(getActivity());

            dialog.setContentView(R.layout.conditions_dialog);

            dialog.setTitle("Uslovi korišćenja");

            dialog.show();

            Button okButton = (Button) dialog.findViewById(R.id.btnOk);

            okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
        }
    }
}
