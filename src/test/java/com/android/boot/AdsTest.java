package com.android.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.jygame.sdk.JYAds;
import com.jygame.sdk.JYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String NATIVE = "show native";
    private static final String VIDEO = "show full screen video";

    /**
     * The store in which Ads keeps firstEnterTime. One test seeds it before launch, and the others
     * read it back.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences(Constants.PERSISTENCE_NAME, Context.MODE_PRIVATE);

    @Before
    public void setClock() {
        // Sets the same device clock that StartActivityTest uses, so that the start-up here
        // follows the same path as there.
        StartActivityTest.setDeviceClock();
    }

    /** Starts the app with its permissions granted up to the game's activity; the SDK reports ads ready. */
    private static ActivityController<MainActivity> launchGame() {
        // With every listed permission granted, the start-up goes straight to its loading overlay.
        // This skips the dialog that StartActivityTest's launchThroughPermissions has to click
        // through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(JYSDK.getPermissions());
        // setup runs create, start and resume on the game's activity. That resume is when the stub
        // SDK reports ads ready.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class,
                StartActivityTest.assertEntersGame(StartActivityTest.launch())).setup();
        // Drops the splash and start-up logs, so shown() starts empty at the moment ads are ready.
        ShadowLog.clear();
        return game;
    }

    private static void idle(long ms) {
        // Moves the virtual clock forward by ms and runs every main-looper task that falls due
        // within it.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** What the SDK showed and what the game received, in order, since the last clear. */
    private static List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Other tags, such as crazyAds, are left out, so only ads and the game's reward
            // results are compared.
            if (item.tag.equals("JYAds") || item.tag.equals("Unity")) shown.add(item.msg);
        }
        return shown;
    }

    private static void assertOneInterstitial() {
        List<String> shown = shown();
        // Either kind counts, because one interstitial may be a native ad or a full-screen video.
        assertTrue(shown.toString(), shown.equals(Arrays.asList(NATIVE)) || shown.equals(Arrays.asList(VIDEO)));
        ShadowLog.clear();
    }

    private static int interstitials() {
        int count = 0;
        // The banner is not counted, so the loop tests count only loop ads.
        for (String s : shown()) if (s.equals(NATIVE) || s.equals(VIDEO)) count++;
        return count;
    }

    @Test
    public void gameActivityShowsNativeAdOnResumeOnceThePauseIntervalHasPassed() {
        ActivityController<MainActivity> game = launchGame();
        game.pause();
        idle(7000);
        // The banner came at 6 s. The activity was in the background then, and the banner still
        // showed.
        ShadowLog.clear(); // the banner, 6 s after ads are ready
        game.resume();
        // Resuming at 7 s puts the banner only 1 s back, which is inside the pause interval, so no
        // ad is shown.
        idle(1000);
        assertEquals(Arrays.asList(), shown());
        game.pause();
        idle(11000);
        // The resume now comes at 19 s, 13 s after the banner. The native ad follows one second
        // after the resume, not at the resume itself.
        game.resume();
        idle(999);
        assertEquals(Arrays.asList(), shown());
        idle(1);
        assertEquals(Arrays.asList(NATIVE), shown());
        ShadowLog.clear();
        game.pause();
        idle(13000);
        // After the native ad at 20 s, the same 13 s gap passes again, but audit now keeps the
        // resume ad from showing.
        JYSDK.audit = true;
        game.resume();
        idle(1000);
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void adsReadyShowBannerStoreFirstLaunchAndStartTheLoop() {
        launchGame();
        // Starting the activity's frames has already run the clock a little past the moment ads were ready.
        idle(5900);
        assertEquals(Arrays.asList(), shown());
        idle(100);
        assertEquals(Arrays.asList("show banner"), shown());
        // Ads dates the first launch by the wall clock (Date), which the test's virtual clock does not move.
        assertTrue(Math.abs(new Date().getTime() - preferences.getLong("firstEnterTime", 0)) < 60000);
        idle(1000);
        assertEquals(Arrays.asList("show banner"), shown()); // no native ad on the first day
        // The banner is the last ad: a loop ad once it is older than 58 s, checked each second from 61 s.
        idle(64000 - 7000);
        assertEquals(0, interstitials());
        // At 65 s the banner is 59 s old, and the first loop ad shows.
        idle(1000);
        assertEquals(1, interstitials());
        // One loop ad shown: the threshold is 58 + 3.8 s.
        idle(61000);
        assertEquals(1, interstitials());
        // At 127 s it is 62 s old, which passes 61.8 s.
        idle(1000);
        assertEquals(2, interstitials());
    }

    @Test
    public void nativeAdOnceTwelveHoursHavePassedSinceTheStoredFirstLaunch() {
        // The time is 12 h and one minute before the wall clock, so the stored first launch is
        // just past the 12-hour mark.
        long firstLaunch = new Date().getTime() - 12 * 60 * 60 * 1000L - 60000;
        preferences.edit().putLong("firstEnterTime", firstLaunch).apply();
        launchGame();
        idle(7000);
        assertEquals(Arrays.asList("show banner", NATIVE), shown());
        // An existing first-launch time is kept, not overwritten by this launch.
        assertEquals(firstLaunch, preferences.getLong("firstEnterTime", 0));
    }

    @Test
    public void noBannerInAudit() {
        launchGame();
        // Audit is set after ads are ready but before the banner is due, so the banner is checked
        // against audit when it comes due.
        JYSDK.audit = true;
        idle(7000);
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void noLoopAdInTheBackground() {
        launchGame().pause();
        // 200 s in the background is far past the 65 s at which a loop ad showed in the
        // foreground.
        idle(200000);
        assertEquals(Arrays.asList("show banner"), shown());
    }

    @Test
    public void noLoopAdBeforeAnyAd() {
        // The game's activity without the start-up's splash: no ad has been shown.
        JYSDK.onStartGame(Robolectric.buildActivity(StartActivity.class).get(), () -> { });
        // Audit while ads become ready keeps the banner back, so no ad at all has been shown.
        JYSDK.audit = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(7000);
        // Audit is lifted, so nothing but the absence of an earlier ad holds back the loop ad
        // during the next 200 s.
        JYSDK.audit = false;
        idle(200000);
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void listedGameEventsShowAnInterstitialOneSecondLater() {
        launchGame();
        AdHelper.Event("interPause");
        idle(999);
        assertEquals(Arrays.asList(), shown());
        idle(1);
        assertOneInterstitial();
        AdHelper.Event("interGameOver");
        idle(1000);
        assertOneInterstitial();
        AdHelper.Event("levelStart");
        idle(1000);
        // Events outside the list, such as levelStart, show nothing.
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void interstitialUnitsShowNoneANativeAdOrEitherAtRandom() {
        launchGame();
        // showInterstitial shows at once, with no one-second delay.
        Ads.showInterstitial("interLevel");
        assertOneInterstitial();
        Ads.showInterstitial("interGame");
        assertEquals(Arrays.asList(), shown());
        Ads.showInterstitial("exitGame");
        assertEquals(Arrays.asList(NATIVE), shown());
        ShadowLog.clear();
        JYSDK.audit = true;
        Ads.showInterstitial("exitGame");
        Ads.showInterstitial("interLevel");
        assertEquals(Arrays.asList(), shown());
    }

    @Test
    public void rewardGoesToTheGameBeforeTheVideo() {
        launchGame();
        // True because JYAds.rewardVideoReady starts true.
        assertTrue(Ads.isRewardReady());
        Ads.showRewardVideo();
        // The Unity line comes first: outside audit, the game gets its reward before the video
        // plays.
        assertEquals(Arrays.asList("onRewardVideoComplete true", "show reward video"), shown());
    }

    @Test
    public void rewardInAuditWaitsForTheCloseOnListedPlatformsAndFailsWithoutAVideo() {
        launchGame();
        JYSDK.audit = true;
        JYSDK.platform = "vivo";
        Ads.showRewardVideo();
        // On vivo in audit, the reward comes only after the stub's video ends and closes.
        assertEquals(Arrays.asList("show reward video", "onRewardVideoComplete true"), shown());
        ShadowLog.clear();
        JYSDK.platform = "meizu";
        Ads.showRewardVideo();
        // On meizu in audit, the reward goes ahead of the video, as it does outside audit.
        assertEquals(Arrays.asList("onRewardVideoComplete true", "show reward video"), shown());
        ShadowLog.clear();
        assertNull(ShadowToast.getLatestToast());
        JYAds.rewardVideoReady = false;
        // Audit is still on, so a video that is not ready gives a failed reward and a toast.
        Ads.showRewardVideo();
        assertEquals(Arrays.asList("onRewardVideoComplete false"), shown());
        assertEquals("暂无广告！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitShowsTheExitAdThenExitsHalfASecondLater() {
        MainActivity game = launchGame().get();
        Ads.exitGame();
        // The exit ad is the native ad, and it is shown at once.
        assertEquals(Arrays.asList(NATIVE), shown());
        idle(499);
        assertFalse(game.isFinishing());
        idle(1);
        assertTrue(game.isFinishing());
    }

    @Test
    public void callStaticMethodMatchesPrimitivesAndGivesNullOnFailure() {
        assertEquals(5, Ads.callStaticMethod("java.lang.Math", "max", 3, 5));
        assertEquals(5L, Ads.callStaticMethod("java.lang.Math", "max", 3L, 5L));
        assertEquals("true", Ads.callStaticMethod("java.lang.String", "valueOf", true));
        // Mixed int and long arguments match no max overload, so null comes back rather than a
        // widened call.
        assertNull(Ads.callStaticMethod("java.lang.Math", "max", 3, 5L));
        // A class that is not found also gives null instead of an exception.
        assertNull(Ads.callStaticMethod("java.lang.NoSuchClass", "max", 3, 5));
    }
}
