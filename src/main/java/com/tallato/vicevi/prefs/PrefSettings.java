/*
 * Typed getters and setters for user settings, spread across two SharedPreferences stores: the
 * app's default store, and a private file named by AppProperties.sharedPrefsSettings. Both stores
 * are opened once in the constructor. Each getter returns a hard-coded default when its key is
 * absent. Each setter writes a single key and calls commit(), which writes synchronously; its
 * boolean result is discarded. The comment above each getter names the store its pair uses, and a
 * key written to one store is not seen by the other. The public TAG_ constants are the keys, plus
 * the allowed values for font size and sort type.
 */
package com.tallato.vicevi.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class is used for storing some values inside
 * {@code SharedPreferences} (called {@code prefSettings}).
 * <p/>
 * Default SharedPreferences (called {@code prefs}) is used in few cases.
 *
 * @see PrefShared
 */
public class PrefSettings {

    // Default SharedPreferences
    private SharedPreferences prefs;

    // SharedPreferences stored under AppProperties.sharedPrefsSettings
    private SharedPreferences prefSettings;

    private String fontSize;
    private String lastSync;
    private String jokeSortType;
    private int notificationPeriod;
    private int syncPeriod;
    private Boolean turnSync;
    private Boolean turnNotification;
    private Boolean turnCommentNotification;
    private Boolean skipSplashScreen;

    private Context context;


    /**
     * Opens both stores up front. The default store is the same one PrefShared uses, so keys there
     * share one namespace across both classes.
     */
    public PrefSettings(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefSettings = this.context.getSharedPreferences(AppProperties.sharedPrefsSettings, Context.MODE_PRIVATE);
    }


    // {prefSettings}
    public Boolean getSkipSplashScreen() {
        return prefSettings.getBoolean(PrefSettings.TAG_SKIP_SPLASH_SCREEN, Boolean.FALSE);
    }

    public void setSkipSplashScreen(Boolean skipSplashScreen) {
        // putBoolean takes a primitive, so passing a null Boolean here or to any other Boolean
        // setter throws NullPointerException on unboxing.
        prefSettings.edit().putBoolean(PrefSettings.TAG_SKIP_SPLASH_SCREEN, skipSplashScreen).commit();
    }


    // {prefSettings}
    public Boolean getTurnSync() {
        return prefSettings.getBoolean(PrefSettings.TAG_TURN_SYNC, Boolean.TRUE);
    }

    public void setTurnSync(Boolean isSync) {
        prefSettings.edit().putBoolean(PrefSettings.TAG_TURN_SYNC, isSync).commit();
    }


    // {prefs}
    public int getSyncPeriod() {
        // Defaults to 24 when unset. getInt throws ClassCastException if the key was stored as
        // another type, such as a String.
        return prefs.getInt(PrefSettings.TAG_SYNC_PERIOD, 24);
    }

    public void setSyncPeriod(int syncPeriod) {
        prefs.edit().putInt(PrefSettings.TAG_SYNC_PERIOD, syncPeriod).commit();
    }


    // {prefs}
    public String getLastSync() {
        // The default is the literal text "Last Sync", not a date, so code that parses this value
        // as a date meets that string until a sync is recorded.
        return prefs.getString(PrefSettings.TAG_LAST_SYNC, "Last Sync");
    }

    public void setLastSync(String date) {
        prefs.edit().putString(PrefSettings.TAG_LAST_SYNC, date).commit();
    }


    // {prefSettings}
    public Boolean getTurnNotification() {
        return prefSettings.getBoolean(PrefSettings.TAG_TURN_NOTIFICATION, Boolean.TRUE);
    }

    public void setTurnNotification(Boolean isNotification) {
        prefSettings.edit().putBoolean(PrefSettings.TAG_TURN_NOTIFICATION, isNotification).commit();
    }


    // {prefSettings}
    public Boolean getTurnCommentNotification() {
        return prefSettings.getBoolean(PrefSettings.TAG_TURN_COMMENT_NOTIFICATION, Boolean.TRUE);
    }

    public void setTurnCommentNotification(Boolean isNotification) {
        prefSettings.edit().putBoolean(PrefSettings.TAG_TURN_COMMENT_NOTIFICATION, isNotification).commit();
    }

    /**
     * Reads the default store, like the sync period, and also defaults to 24.
     */
    public int getNotificationPeriod() {
        return prefs.getInt(PrefSettings.TAG_NOTIFICATION_PERIOD, 24);
    }

    public void setNotificationPeriod(int notificationPeriod) {
        prefs.edit().putInt(PrefSettings.TAG_NOTIFICATION_PERIOD, notificationPeriod).commit();
    }


    // {prefs}
    public String getNotificationText() {
        return prefs.getString(PrefSettings.TAG_NOTIFICATION_TEXT, "Vic dana!!!");
    }

    public void setNotificationText(String text) {
        prefs.edit().putString(PrefSettings.TAG_NOTIFICATION_TEXT, text).commit();
    }


    // {prefs}
    public String getJokeSortType() {
        // The default "random" equals TAG_RANDOM, one of the four sort values below.
        return prefs.getString(PrefSettings.TAG_JOKE_SORT_TYPE, "random");
    }

    public void setJokeSortType(String jokeSortType) {
        prefs.edit().putString(PrefSettings.TAG_JOKE_SORT_TYPE, jokeSortType).commit();
    }


    // {prefs}
    public String getFontSize() {
        // Font size is kept as a String. The default "20" equals TAG_NORMAL_FONT.
        return prefs.getString(PrefSettings.TAG_FONT_SIZE, "20");
    }

    public void setFontSize(String fontSize) {
        prefs.edit().putString(PrefSettings.TAG_FONT_SIZE, fontSize).commit();
    }


    // Clear all data inside shared preferences
    public void clearData() {
        // Clears both stores. This also erases every value PrefShared keeps, such as login state
        // and last-update dates, which then read back as their defaults.
        prefs.edit().clear().commit();
        prefSettings.edit().clear().commit();
    }


    public static final String TAG_JOKE_SORT_TYPE = "pref_joke_sort_type";
    public static final String TAG_TURN_SYNC = "pref_turn_sync";
    public static final String TAG_TURN_NOTIFICATION = "pref_turn_notification";
    public static final String TAG_TURN_COMMENT_NOTIFICATION = "pref_turn_comment_notification";
    public static final String TAG_SKIP_SPLASH_SCREEN = "pref_skip_splash_screen";

    public static final String TAG_FONT_SIZE = "pref_font_size";
    public static final String TAG_SYNC_PERIOD = "pref_sync_period";
    public static final String TAG_LAST_SYNC = "pref_last_sync";
    public static final String TAG_NOTIFICATION_PERIOD = "pref_notification_period";
    public static final String TAG_NOTIFICATION_TEXT = "pref_notification_text";

    /**
     * These keys have no getter or setter in this class.
     */
    public static final String TAG_SORTING = "pref_sorting";
    public static final String TAG_IMPROVEMENT = "pref_improvement";
    public static final String TAG_RATE_APPLICATION = "pref_rate_application";

    public static final String TAG_MY_ACCOUNT = "pref_my_account";
    public static final String TAG_MORE_APPLICATIONS = "pref_more_applications";
    public static final String TAG_CONDITIONS = "pref_conditions";
    public static final String TAG_ABOUT_APPLICATION = "pref_about_application";
    public static final String TAG_RESET_SETTINGS = "pref_reset_settings";
    public static final String TAG_VERSION_APPLICATION = "pref_version_application";

    /**
     * String values for TAG_FONT_SIZE, from 10 to 30 in steps of 5.
     */
    public static final String TAG_SMALL_FONT = "15";
    public static final String TAG_NORMAL_FONT = "20";
    public static final String TAG_BIG_FONT = "25";
    public static final String TAG_EXTRA_SMALL_FONT = "10";
    public static final String TAG_EXTRA_BIG_FONT = "30";

    /**
     * String values for TAG_JOKE_SORT_TYPE.
     */
    public static final String TAG_RANDOM = "random";
    public static final String TAG_NEWEST = "the_newest";
    public static final String TAG_BIGGEST_MARK = "the_biggest_mark";
    public static final String TAG_MOST_FAMOUS = "the_most_famous";

}
