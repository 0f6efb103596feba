/*
 * Typed getters and setters for app state kept in the default SharedPreferences store. This state
 * covers the signed-in user's id and profile, the remember-me and logged-in flags, the help and
 * run flags, the saved list position, and a last-update timestamp per synced table. Each getter
 * supplies a default when its key is absent. Each setter writes one key and commits it
 * synchronously, so unless commit fails the value is stored once the setter returns. This is the
 * same store PrefSettings uses for part of its settings, and PrefSettings.clearData wipes it,
 * returning every getter here to its default. The public TAG_ constants are the keys, plus a few
 * default and privilege values.
 */
package com.tallato.vicevi.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class is used for storing some values inside
 * {@code SharedPreferences}. Stored data inside this class
 * is not shown inside PreferenceActivity.
 */
public class PrefShared {

    private SharedPreferences prefs;
    private Context context;

    private Boolean isAppRun;
    private Boolean everyAppRun;
    private Boolean turnHelpMain;
    private Boolean turnHelpLogin;
    private Boolean turnHelpJokeDetail;
    private Boolean turnHelpAddJoke;
    private Boolean userRememberMe;
    private String userName;
    private String userLastname;
    private String userUsername;
    private String userEmail;
    private String userPassword;
    private String userPrivilege;
    private Long userId;
    private int listPosition;
    private Boolean isUserLogged;
    private Boolean isConditionsRun;
    private Boolean isFirstSync;
    private String categoryLastUpdate;
    private String jokeLastUpdate;
    private String commentLastUpdate;
    private String userLastUpdate;


    public PrefShared(Context context) {
        this.context = context;
        // Only the default store is used here; there is no private file as in PrefSettings.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }


    public Long getUserId() {
        // Returns 0 when no id was saved.
        return prefs.getLong(PrefShared.TAG_USER_ID, 0);
    }

    public void setUserId(Long userId) {
        // putLong takes a primitive, so a null Long throws NullPointerException on unboxing. The
        // same holds for the Boolean and int setters below.
        prefs.edit().putLong(PrefShared.TAG_USER_ID, userId).commit();
    }


    public String getUserName() {
        // Name, lastname and username all default to TAG_USER_GUEST, so until values are stored
        // each reads back as that guest label.
        return prefs.getString(PrefShared.TAG_USER_NAME, TAG_USER_GUEST);
    }

    public void setUserName(String name) {
        prefs.edit().putString(PrefShared.TAG_USER_NAME, name).commit();
    }


    public String getUserLastname() {
        return prefs.getString(PrefShared.TAG_USER_LASTNAME, TAG_USER_GUEST);
    }

    public void setUserLastname(String lastname) {
        prefs.edit().putString(PrefShared.TAG_USER_LASTNAME, lastname).commit();
    }


    public String getUserUsername() {
        return prefs.getString(PrefShared.TAG_USER_USERNAME, TAG_USER_GUEST);
    }

    public void setUserUsername(String username) {
        prefs.edit().putString(PrefShared.TAG_USER_USERNAME, username).commit();
    }


    public String getUserEmail() {
        // Defaults to TAG_DEFAULT_EMAIL rather than the guest label used by the name fields.
        return prefs.getString(PrefShared.TAG_USER_EMAIL, TAG_DEFAULT_EMAIL);
    }

    public void setUserEmail(String userEmail) {
        prefs.edit().putString(PrefShared.TAG_USER_EMAIL, userEmail).commit();
    }


    public String getUserPassword() {
        return prefs.getString(PrefShared.TAG_USER_PASSWORD, "");
    }

    public void setUserPassword(String password) {
        prefs.edit().putString(PrefShared.TAG_USER_PASSWORD, password).commit();
    }


    public String getUserPrivilege() {
        // Defaults to TAG_PRIVILEGE_USER, so with nothing stored the privilege reads as user,
        // never admin.
        return prefs.getString(PrefShared.TAG_USER_PRIVILEGE, PrefShared.TAG_PRIVILEGE_USER);
    }

    public void setUserPrivilege(String userPrivilege) {
        prefs.edit().putString(PrefShared.TAG_USER_PRIVILEGE, userPrivilege).commit();
    }


    public Boolean getUserRememberMe() {
        // Defaults to false, as does the logged-in flag.
        return prefs.getBoolean(PrefShared.TAG_REMEMBER_ME, false);
    }

    public void setUserRememberMe(Boolean isRemember) {
        prefs.edit().putBoolean(PrefShared.TAG_REMEMBER_ME, isRemember).commit();
    }


    public Boolean getTurnHelpMain() {
        // Each help flag defaults to true until its setter stores false.
        return prefs.getBoolean(PrefShared.TAG_HELP_MAIN, true);
    }

    public void setTurnHelpMain(Boolean isHelp) {
        prefs.edit().putBoolean(PrefShared.TAG_HELP_MAIN, isHelp).commit();
    }


    public Boolean getTurnHelpLogin() {
        return prefs.getBoolean(PrefShared.TAG_HELP_LOGIN, true);
    }

    public void setTurnHelpLogin(Boolean isHelp) {
        prefs.edit().putBoolean(PrefShared.TAG_HELP_LOGIN, isHelp).commit();
    }

    public Boolean getTurnHelpJokeDetail() {
        return prefs.getBoolean(PrefShared.TAG_HELP_JOKE_DETAIL, true);
    }

    public void setTurnHelpJokeDetail(Boolean isHelp) {
        prefs.edit().putBoolean(PrefShared.TAG_HELP_JOKE_DETAIL, isHelp).commit();
    }


    public Boolean getTurnHelpAddJoke() {
        return prefs.getBoolean(PrefShared.TAG_HELP_ADD_JOKE, true);
    }

    public void setTurnHelpAddJoke(Boolean isHelp) {
        prefs.edit().putBoolean(PrefShared.TAG_HELP_ADD_JOKE, isHelp).commit();
    }


    public String getCategoryLastUpdate() {
        // Defaults to AppProperties.defaultDateTime, the all-zero timestamp, which sorts before
        // any real date in yyyy-MM-dd HH:mm:ss string order. The joke and user timestamps share
        // this default.
        return prefs.getString(PrefShared.TAG_CATEGORY_LAST_UPDATE, AppProperties.defaultDateTime);
    }

    public void setCategoryLastUpdate(String date) {
        prefs.edit().putString(PrefShared.TAG_CATEGORY_LAST_UPDATE, date).commit();
    }


    // Defaults to the current date and time
    public String getCommentLastUpdate() {
        // Unlike the other three timestamps, the default is the time of the call. It is formatted
        // with AppProperties.dateTimeFormat in the device's default locale and time zone, and the
        // formatter is built on every call, even when a value is stored. For example, a first call
        // at 9:05:03 in the evening returns a string ending in 21:05:03, because HH is the 24-hour
        // field.
        SimpleDateFormat sdf = new SimpleDateFormat(AppProperties.dateTimeFormat);
        Date currentDate = new Date();
        return prefs.getString(PrefShared.TAG_COMMENT_LAST_UPDATE, sdf.format(currentDate));
    }

    public void setCommentLastUpdate(String date) {
        prefs.edit().putString(PrefShared.TAG_COMMENT_LAST_UPDATE, date).commit();
    }


    public String getJokeLastUpdate() {
        return prefs.getString(PrefShared.TAG_JOKE_LAST_UPDATE, AppProperties.defaultDateTime);
    }

    public void setJokeLastUpdate(String date) {
        prefs.edit().putString(PrefShared.TAG_JOKE_LAST_UPDATE, date).commit();
    }


    public String getUserLastUpdate() {
        return prefs.getString(PrefShared.TAG_USER_LAST_UPDATE, AppProperties.defaultDateTime);
    }

    public void setUserLastUpdate(String date) {
        prefs.edit().putString(PrefShared.TAG_USER_LAST_UPDATE, date).commit();
    }


    public Boolean getIsUserLogged() {
        return prefs.getBoolean(PrefShared.TAG_IS_USER_LOGGED, false);
    }

    public void setIsUserLogged(Boolean isUserLogged) {
        prefs.edit().putBoolean(PrefShared.TAG_IS_USER_LOGGED, isUserLogged).commit();
    }


    public Boolean getIsFirstSync() {
        // Defaults to true until set to false; clearing the store makes it read true again.
        return prefs.getBoolean(PrefShared.TAG_IS_FIRST_SYNC, true);
    }

    public void setIsFirstSync(Boolean isFirst) {
        prefs.edit().putBoolean(PrefShared.TAG_IS_FIRST_SYNC, isFirst).commit();
    }


    public Boolean getIsAppRun() {
        // This flag, the every-run flag and the conditions flag all default to true.
        return prefs.getBoolean(PrefShared.TAG_IS_APP_RUN, true);
    }

    public void setIsAppRun(Boolean isAppRun) {
        prefs.edit().putBoolean(PrefShared.TAG_IS_APP_RUN, isAppRun).commit();
    }

    public Boolean getEveryAppRun() {
        return prefs.getBoolean(PrefShared.TAG_EVERY_APP_RUN, true);
    }

    public void setEveryAppRun(Boolean everyAppRun) {
        prefs.edit().putBoolean(PrefShared.TAG_EVERY_APP_RUN, everyAppRun).commit();
    }


    public Boolean getIsConditionsRun() {
        return prefs.getBoolean(PrefShared.TAG_IS_CONDITIONS_RUN, true);
    }

    public void setIsConditionsRun(Boolean isConditionsRun) {
        prefs.edit().putBoolean(PrefShared.TAG_IS_CONDITIONS_RUN, isConditionsRun).commit();
    }


    public int getListPosition() {
        // Defaults to 0.
        return prefs.getInt(PrefShared.TAG_LIST_POSITION, 0);
    }

    public void setListPosition(int listPosition) {
        prefs.edit().putInt(PrefShared.TAG_LIST_POSITION, listPosition).commit();
    }


    /**
     * These keys have no accessor in this class.
     */
    public static final String TAG_CATEGORY = "category";
    public static final String TAG_JOKES = "jokes";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_POSITION = "position";

    public static final String TAG_FAVOURITE = "favourite";
    public static final String TAG_LIST_POSITION = "list_position";
    public static final String TAG_FROM_NOTIFICATION = "from_notification";
    public static final String TAG_CURRENT_DATE_TIME = "current_date_time";

    public static final String TAG_EMAIL = "email";

    /**
     * Defaults returned by the user getters above.
     */
    public static final String TAG_DEFAULT_EMAIL = "";
    public static final String TAG_USER_GUEST = "gost";

    /**
     * Privilege values; TAG_PRIVILEGE_USER is also the getter's default.
     */
    public static final String TAG_PRIVILEGE_ADMIN = "admin";
    public static final String TAG_PRIVILEGE_USER = "user";

    /**
     * Keys read and written by the accessors above. They live in the same default store as
     * PrefSettings' pref_ keys, so a new key that repeats one of those would overwrite it.
     */
    public static final String TAG_USER_ID = "user_id";
    public static final String TAG_USER_NAME = "user_name";
    public static final String TAG_USER_LASTNAME = "user_lastname";
    public static final String TAG_USER_USERNAME = "user_username";
    public static final String TAG_USER_EMAIL = "user_email";
    public static final String TAG_USER_PASSWORD = "user_password";
    public static final String TAG_USER_PRIVILEGE = "user_privilege";

    public static final String TAG_REMEMBER_ME = "remember_me";
    public static final String TAG_IS_USER_LOGGED = "is_user_logged";
    public static final String TAG_IS_FIRST_SYNC = "is_first_sync";

    public static final String TAG_IS_APP_RUN = "is_app_run";
    public static final String TAG_EVERY_APP_RUN = "every_app_run";
    public static final String TAG_IS_CONDITIONS_RUN = "is_conditions_run";

    public static final String TAG_HELP_MAIN = "help_main";
    public static final String TAG_HELP_LOGIN = "help_login";
    public static final String TAG_HELP_JOKE_DETAIL = "help_joke_detail";
    public static final String TAG_HELP_ADD_JOKE = "help_add_joke";

    /**
     * One timestamp key for each table in model.entry, each of which has a last_update column.
     */
    public static final String TAG_CATEGORY_LAST_UPDATE = "category_last_update";
    public static final String TAG_COMMENT_LAST_UPDATE = "comment_last_update";
    public static final String TAG_JOKE_LAST_UPDATE = "joke_last_update";
    public static final String TAG_USER_LAST_UPDATE = "user_last_update";
}
