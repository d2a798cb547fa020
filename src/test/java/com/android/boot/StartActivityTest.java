/*
 * Checks the launcher flow under Robolectric. On a first run it covers the permission dialog and
 * request, then the toast shown when a permission is denied. It also covers the loading overlay
 * that ends by starting MainActivity and finishing, the consumed back key, and the game's exit to
 * wireless settings without a network. launch, setDeviceClock and assertEntersGame are
 * package-visible, so AdsTest reaches the game by the same path. assertEntersGame expects the next
 * started activity to be the game's, so any earlier started intent must be taken out first.
 */
package com.android.boot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;

import com.jygame.sdk.JYSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setClock() {
        setDeviceClock();
    }

    /** The device's clock stands at a real date, so that a first run is past the permission interval. */
    static void setDeviceClock() {
        SystemClock.setCurrentTimeMillis(1_767_225_600_000L);
    }

    /** The launcher activity that the manifest declares, started as the host starts it. */
    static StartActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This fails if the manifest's launcher is not StartActivity.
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume. On a first run this leaves the permission dialog
        // open for the caller.
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    private StartActivity launchThroughPermissions(int grant) {
        StartActivity activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so the permission request is made before it is read back.
        ShadowLooper.idleMainLooper();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The request asks for every permission that the SDK lists, no more and no fewer.
        assertEquals(JYSDK.getPermissions().length, asked.length);
        int[] results = new int[asked.length];
        Arrays.fill(results, grant);
        // Robolectric records the permission request as a started activity. This removes it so
        // that assertEntersGame finds the game's intent next.
        shadowOf(activity).getNextStartedActivity(); // the system's permission request
        // Robolectric does not answer the request itself, so the result is delivered by hand, with
        // the same grant for every permission.
        activity.onRequestPermissionsResult(1024, asked, results);
        return activity;
    }

    /** Waits out the loading overlay; returns the intent that starts the game's activity. */
    static Intent assertEntersGame(StartActivity activity) {
        // At 3.1 s the overlay is still up. By 3.3 s the game has started and the start activity
        // is finishing.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, MainActivity.class), next.getComponent());
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void firstLaunchAsksPermissionsThenReachesTheGame() {
        StartActivity activity = launchThroughPermissions(PackageManager.PERMISSION_GRANTED);
        // A full grant shows no toast.
        assertNull(ShadowToast.getLatestToast());
        Robolectric.buildActivity(MainActivity.class, assertEntersGame(activity)).setup();
        // Building the game's activity from that intent makes onAdInitComplete the first crazyAds
        // log.
        assertEquals("onAdInitComplete", ShadowLog.getLogsForTag("crazyAds").get(0).msg);
    }

    @Test
    public void deniedPermissionShowsToastAndGoesOn() {
        StartActivity activity = launchThroughPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("应用缺少必要的权限！请在应用设置里打开所需要的的权限！", ShadowToast.getTextOfLatestToast());
        // A denial does not stop the start-up.
        assertEntersGame(activity);
    }

    @Test
    public void secondLaunchInsideTheIntervalShowsNoDialog() {
        // The first run's permission request is within the 48-hour interval of the second run.
        launchThroughPermissions(PackageManager.PERMISSION_DENIED).finish();
        // Forgets the first run's dialog, so that a null below means the second launch opened
        // none.
        ShadowAlertDialog.reset();
        StartActivity second = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEntersGame(second);
    }

    @Test
    public void backIsConsumedWhileStarting() {
        StartActivity activity = launch();
        // true means the key was consumed, and the activity is not finishing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void gameWithoutNetworkOpensWirelessSettingsAndFinishes() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // create alone is enough: without an active network, the game's activity shows the toast,
        // opens wireless settings and finishes.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("请打开网络连接！！", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
        assertTrue(game.isFinishing());
    }
}
