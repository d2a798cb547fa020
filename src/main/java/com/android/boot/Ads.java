package com.android.boot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.jygame.sdk.JYAds;
import com.jygame.sdk.JYSDK;
import com.jygame.sdk.SDKListener;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.Random;

/**
 * Static ad controller. init must run before any method that reads mContext, which includes every
 * call to checkNet.
 */
public class Ads {

    private static final String TAGLOG = "crazyAds";
    private static final String KEY_FIRSTENTERTIME = "firstEnterTime";
    private static Activity mContext;

    public static void init(Activity mActivity) {
        mContext = mActivity;
        checkNet();
    }

    static public SDKListener mSDKListener = new SDKListener() {

        public void onAdInitComplete() {
            Log.i(TAGLOG, "onAdInitComplete");
            // Both intervals are in milliseconds: 26 s between ads and 12 s between pause ads.
            JYSDK.setAdsInterval(26000);
            JYSDK.setPauseAdsInterval(12000);
            JYAds.setBannerLayout(2.4f, -1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, Integer.MIN_VALUE);
            JYAds.setNativeAdPriority(true);
            Ads.onInitComplete();
        }

        public void onLoginComplete(String userID, String token, Bundle extraInfo) {
        }

        // Set when a reward video finishes and read on close, so a close without completion
        // reports false.
        private boolean bEnd = false;

        public void onRewardVideoComplete() {
            bEnd = true;
        }

        public void onAdClose(String adType) {
            // The reward is reported at close only in audit mode on the four listed platforms.
            // Elsewhere, showRewardVideo reports it before the video plays.
            if (JYSDK.isAudit() && isListedPlatform()) {
                mContext.runOnUiThread(new Runnable() {
                    public void run() {
                        Ads.onRewardVideoComplete(bEnd);
                    }
                });
            }
            // Cleared on every close, so the next video starts unrewarded.
            bEnd = false;
        }

        public void onAdLoadSuccess(String adType) {
        }

        public void onAdLoadFail(String adType) {
        }

        public void onAdPlay(String adType) {
        }

        public void onInitComplete() {
        }
    };

    public static void onInitComplete() {
        // The banner appears 6 s after SDK init, unless audit mode is on by then.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (JYSDK.isAudit()) return;
            showBanner();
        }, 6000);

        long curTime = (new Date()).getTime();
        SharedPreferences preferences = mContext.getSharedPreferences(Constants.PERSISTENCE_NAME, Context.MODE_PRIVATE);
        // The first launch stores its time and the key is never rewritten, so later launches
        // always compare against the very first launch.
        if (!preferences.contains(KEY_FIRSTENTERTIME)) {
            preferences.edit().putLong(KEY_FIRSTENTERTIME, curTime).apply();
        } else {
            long lastTime = preferences.getLong(KEY_FIRSTENTERTIME, 0);
            // 12 h is 43,200,000 ms. Only once that much time has passed since the first launch
            // does a native ad show 7 s after init.
            if (curTime - lastTime > 12 * 60 * 60 * 1000) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (JYSDK.isAudit()) return;
                    showNativeAd();
                }, 7000);
            }
        }
        initInterAds();
    }

    private static int showAdTimes = 0;
    private static boolean isBackground = false;
    private static final double adsRefresh = 58 * 1000;
    static private final Handler showAdsHandler = new Handler(Looper.getMainLooper());
    // Shows a loop interstitial once the last ad is older than the growing refresh time
    static private final Runnable showAdsRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long lastAdTime = JYSDK.getLastAdTime();
                // The threshold grows by 3.8 s per loop ad shown. After 5 ads it is 58,000 +
                // 19,000 = 77,000 ms.
                long refreshTime = (long) (adsRefresh + showAdTimes * 3800L);
                // A lastAdTime of 0 means no ad has shown yet, so the loop keeps waiting.
                if (!isBackground && lastAdTime > 0 && System.currentTimeMillis() - lastAdTime > refreshTime) {
                    Ads.showInterstitial();
                }
                // Reposts itself every second. An exception skips this repost and stops the loop
                // for good.
                showAdsHandler.postDelayed(showAdsRunnable, 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private static void showBanner() {
        JYAds.showBanner();
    }

    private static void showRandAd() {
        // nextInt(100) gives 0–99, so nMax is the percent chance of a full-screen video instead of
        // a native ad. The default is 50, and some sub-channels override it.
        int nRandom = new Random().nextInt(100);
        int nMax = 50;
        String sChannel = JYSDK.getSubChannel();
        if ("ml233nxh".equals(sChannel)) nMax = 30;
        else if ("kubi".equals(sChannel) || "zs2345".equals(sChannel)) nMax = 65;
        else if ("amy2345".equals(sChannel)) nMax = 75;
        if (nRandom < nMax) showFullVideoAd();
        else showNativeAd();
    }

    public static void showInterstitial(String unit) {
        Log.d(TAGLOG, "showInterstitial, " + unit);
        checkNet();
        // This unit never shows an ad, even though checkNet has already run.
        if ("interGame".equals(unit)) return;
        if (JYSDK.isAudit()) {
            // In audit mode no unit shows an ad here.
            if ("exitGame".equals(unit)) {
            }
        } else {
            if ("exitGame".equals(unit)) {
                showNativeAd();
            } else {
                showRandAd();
            }
        }
    }

    private static void showFullVideoAd() {
        JYAds.showFullScreenVideo();
    }

    private static void showNativeAd() {
        JYAds.showNativeAd();
    }

    static public boolean isRewardReady() {
        return true;
    }

    static public void showRewardVideo() {
        Log.d(TAGLOG, "showRewardVideo");
        checkNet();
        // Outside audit mode the reward is reported before the video is shown, whether or not it
        // is watched.
        if (!JYSDK.isAudit()) {
            onRewardVideoComplete(true);
            JYAds.showRewardVideo();
            return;
        }

        if (JYAds.isRewardVideoReady()) {
            // On the listed platforms the reward waits for onAdClose and the completion flag.
            if (!isListedPlatform()) {
                onRewardVideoComplete(true);
            }
            JYAds.showRewardVideo();
            return;
        }

        // No video is ready: failure is reported and a toast is shown.
        onRewardVideoComplete(false);
        mContext.runOnUiThread(() -> Toast.makeText(Ads.mContext, "暂无广告！", Toast.LENGTH_SHORT).show());
    }

    private static void onRewardVideoComplete(boolean bSuccess) {
        // The Boolean is matched to a primitive boolean parameter. Failures are only printed.
        callStaticMethod("com.unity3d.player.UnityPlayerBridge", "onRewardVideoComplete", bSuccess);
    }

    public static void onPause() {
        isBackground = true;
    }

    public static void onResume() {
        isBackground = false;
        if (JYSDK.isTimeCanResumeAd() && JYSDK.isLogin()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (JYSDK.isAudit()) return;
                showNativeAd();
            }, 1000);
        }
    }

    public static void onDestroy() {
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;

        final NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected.
        return ni != null && ni.isConnectedOrConnecting();
    }

    private static void checkNet() {
        // With no network this opens wireless settings and finishes the activity, but callers keep
        // running after it returns.
        if (!isNetworkConnected(mContext)) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Ads.mContext, "请打开网络连接！！", Toast.LENGTH_LONG).show();
                }
            });
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            mContext.startActivity(intent);
            mContext.finish();
        }
    }

    public static void exitGame() {
        showInterstitial("exitGame");
        // The exit is delayed 500 ms so the exit ad request goes out first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                JYSDK.exitGame(mContext);
            }
        }, 500);
    }

    private static boolean isListedPlatform() {
        String p = JYSDK.getPlatform();
        return "oppo".equals(p) || "vivo".equals(p) ||
                "xiaomi".equals(p) || "huawei".equals(p);
    }

    private static boolean isHuawei() {
        String p = JYSDK.getPlatform();
        return "huawei".equals(p);
    }

    private static void showInterstitial() {
        Log.d(TAGLOG, "showInterstitial");
        checkNet();
        if (JYSDK.isAudit()) return;
        // Counts loop ads, which stretches the refresh threshold above.
        showAdTimes++;
        showInterstitial("loop");
    }

    private static void initInterAds() {
        // The first loop check runs 61 s after this call.
        showAdsHandler.postDelayed(showAdsRunnable, 61000);
    }

    public static Object callStaticMethod(String className, String method, Object... args) {
        Object ret = null;
        try {
            Class<?> classtype = Class.forName(className);
            Method m = null;
            // Boxed primitives map to primitive parameter types. Other arguments use their runtime
            // class, so a subclass won't match a supertype parameter, and a null argument throws,
            // which the catch swallows.
            if (args != null && args.length > 0) {
                Class[] classes = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    if (args[i] instanceof Integer) {
                        classes[i] = int.class;
                    } else if (args[i] instanceof Boolean) {
                        classes[i] = boolean.class;
                    } else if (args[i] instanceof Character) {
                        classes[i] = char.class;
                    } else if (args[i] instanceof Float) {
                        classes[i] = float.class;
                    } else if (args[i] instanceof Double) {
                        classes[i] = double.class;
                    } else if (args[i] instanceof Long) {
                        classes[i] = long.class;
                    } else if (args[i] instanceof Byte) {
                        classes[i] = byte.class;
                    } else {
                        classes[i] = args[i].getClass();
                    }
                }
                // Finds only methods declared on the class itself, not inherited ones.
                // setAccessible allows private methods.
                m = classtype.getDeclaredMethod(method, classes);
                m.setAccessible(true);
                ret = m.invoke(null, args);
            } else {
                m = classtype.getDeclaredMethod(method);
                m.setAccessible(true);
                ret = m.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means a void method, a null result or a failure; callers can't tell these apart.
        return ret;
    }
}
