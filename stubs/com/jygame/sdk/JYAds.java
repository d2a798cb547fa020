// Stand-in for the channel SDK's ads (com.jygame.sdk), which no registry serves. No ad network is
// reached: each ad is logged under the tag JYAds and its time is kept as the last ad's.
package com.jygame.sdk;

import android.app.Activity;
import android.util.Log;

public class JYAds {

    /** What isRewardVideoReady answers; a test may set it. */
    public static boolean rewardVideoReady = true;

    public static void setBannerLayout(float scale, int width, int gravity, int x, int y) {
    }

    public static void setNativeAdPriority(boolean nativeFirst) {
    }

    private static void show(String kind) {
        Log.i("JYAds", "show " + kind);
        JYSDK.lastAdTime = System.currentTimeMillis();
    }

    public static void showBanner() {
        show("banner");
    }

    public static void showNativeAd() {
        show("native");
    }

    public static void showFullScreenVideo() {
        show("full screen video");
    }

    public static boolean isRewardVideoReady() {
        return rewardVideoReady;
    }

    /** Plays the video to its end, then closes it. */
    public static void showRewardVideo() {
        show("reward video");
        JYSDK.listener.onRewardVideoComplete();
        JYSDK.listener.onAdClose("reward");
    }

    public static void showSplash(Activity activity, AdsWrapper.SplashListener listener) {
        show("splash");
        listener.onCallback();
    }
}
