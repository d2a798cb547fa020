package com.android.boot;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class AdHelper {

    private static String TAG = "crazyHelper";

    private static String[] mArr = {"interPause", "interGameOver"};

    private static ArrayList<String> mEvents = null;

    /**
     * Only events listed in mArr show an interstitial, one second later on the main thread; any
     * other event is only logged.
     */
    public static void Event(final String event) {
        Log.i(TAG, event);
        if (mEvents == null) {
            mEvents = new ArrayList<>();
            for (int i = 0; i < mArr.length; i++) {
                mEvents.add(mArr[i]);
            }
        }
        if (mEvents.contains(event) == false) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Ads.showInterstitial(event);
            }
        }, 1000);
    }
}
