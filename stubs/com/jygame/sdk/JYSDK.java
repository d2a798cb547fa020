// Stand-in for the channel SDK (com.jygame.sdk), an ad, privacy and sign-in service that no
// registry serves. It shows no policy, signs in at once and reports ads ready to the listener
// when the game's activity resumes.
package com.jygame.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class JYSDK {

    /** What isAudit, getPlatform and getSubChannel answer; a test may set them. */
    public static boolean audit;
    public static String platform;
    public static String subChannel;

    static SDKListener listener;
    static long lastAdTime;
    private static long pauseAdsInterval;
    private static Activity startActivity;
    private static boolean login;
    private static boolean adsReady;

    public static void onAppCreate(Application app, SDKListener sdkListener) {
        listener = sdkListener;
        audit = false;
        platform = "";
        subChannel = "";
        lastAdTime = 0;
        pauseAdsInterval = 0;
        startActivity = null;
        login = false;
        adsReady = false;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                // Ads are ready once the game's activity, the first after the start, resumes.
                if (login && !adsReady && activity != startActivity) {
                    adsReady = true;
                    listener.onAdInitComplete();
                }
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void showPrivacyView(Activity activity, PrivacyListener privacyListener) {
        privacyListener.onAccept(0);
    }

    public static String[] getPermissions() {
        return new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    public static long getPermissionTimeInterval() {
        return 48 * 60 * 60 * 1000L;
    }

    public static void onStartGame(Activity activity, Runnable callback) {
        startActivity = activity;
        login = true;
        callback.run();
    }

    public static boolean isLogin() {
        return login;
    }

    public static boolean isAudit() {
        return audit;
    }

    public static String getPlatform() {
        return platform;
    }

    public static String getSubChannel() {
        return subChannel;
    }

    public static void setAdsInterval(long ms) {
    }

    public static void setPauseAdsInterval(long ms) {
        pauseAdsInterval = ms;
    }

    public static boolean isTimeCanResumeAd() {
        return System.currentTimeMillis() - lastAdTime >= pauseAdsInterval;
    }

    public static long getLastAdTime() {
        return lastAdTime;
    }

    public static void exitGame(Activity activity) {
        activity.finish();
    }
}
