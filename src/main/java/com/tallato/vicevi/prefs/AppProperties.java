package com.tallato.vicevi.prefs;

/**
 * This class includes labels with static values
 * that used in a lot of places in implementation.
 */
public class AppProperties {

    // Insert your app name
    public static final String appName = "Vicevi";

    // Insert your server address
    public static final String serverAddress = "http://www.jokes-server.example/jokes/";

    // Used for time sleep while showing Splash screen
    public static final int splashTime = 1000;

    // In milliseconds. How long to wait for a second back press to close application
    public static final Long backPressDelay = Long.valueOf(2 * 1000);

    // Name of the settings SharedPreferences file
    public static final String sharedPrefsSettings = "pref_settings";


    /**
     * This section is used for LocalDB operations
     * Don't change values
     */
    public static final String databaseName = "Joke.db";
    public static final int    databaseVersion = 1;

    /**
     * Here are formats for date and time
     */
    public static final String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String dateFormat     = "yyyy-MM-dd";
    public static final String timeFormat     = "HH:mm:ss";

    // Default dates with zero values
    public static final String defaultDateTime  = "0000-00-00 00:00:00";
    public static final String defaultDate      = "0000-00-00";
    public static final String defaultTime      = "00:00:00";

}
