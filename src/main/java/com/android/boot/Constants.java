package com.android.boot;

public final class Constants {

    /**
     * SharedPreferences file shared by Ads and StartActivity. Renaming it loses the stored
     * first-launch and permission times.
     */
    public static String PERSISTENCE_NAME = "qmjxpk";
}
