package com.android.boot;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.cbjy.dtkp.R;
import com.jygame.sdk.AdsWrapper;
import com.jygame.sdk.JYAds;
import com.jygame.sdk.JYSDK;
import com.jygame.sdk.PrivacyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Startup order: privacy, permissions if due, splash ad, SDK start, loading overlay, then
 * MainActivity.
 */
public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window w = getWindow();
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        setContentView(R.layout.activity_start);
        JYSDK.showPrivacyView(this, new PrivacyListener() {
            @Override
            public void onAccept(int priVersion) {
                // Only version 0 continues. Any other value leaves this screen waiting.
                if (priVersion == 0)
                    goNext();
            }

        });
    }

    private void goNext() {
        // Runtime permissions exist from API 23. The SDK check comes first so older devices never
        // write the timestamp.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && isPermissionsTimeExpire())
            checkAndRequestPermission();
        else
            showSplash();
    }

    private void showSplash() {
        JYAds.showSplash(this, new AdsWrapper.SplashListener() {
            @Override
            public void onCallback() {
                onStartGame();
            }
        });
    }

    private void onStartGame() {

        Log.i("StartActivity", "onStartGame");
        JYSDK.onStartGame(this, () -> runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addLoadingView();
            }
        }));
    }

    final void addLoadingView() {
        Log.i("StartActivity", "onStartGame addLoadingView");
        LoadingViewUtils.addLoadingView(this, () -> enterGame());
    }

    private void enterGame() {
        Log.i("StartActivity", "enterGame");

        // initContext runs before MainActivity starts, which happens 1 s later.
        App.App.initContext();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }
        }, 1000);
    }

    private boolean isPermissionsTimeExpire() {
        SharedPreferences preferences = getSharedPreferences(Constants.PERSISTENCE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first run always counts as expired.
        long lastTime = preferences.getLong("permissionTime", 0);
        long timeInterval = JYSDK.getPermissionTimeInterval();
        if (System.currentTimeMillis() - lastTime < timeInterval)
            return false;
        // Records the time whenever it returns true, so the next interval starts even if the user
        // denies.
        preferences.edit().putLong("permissionTime", System.currentTimeMillis()).apply();
        preferences.edit().commit();
        return true;
    }

    @Override
    protected void onResume() {
        Log.i("StartActivity", "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i("StartActivity", "onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("StartActivity", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the user can't leave mid-startup.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    private void showPermissionDialog() {
        Dialog permissionDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("游戏需要获取必需权限，如不同意则游戏可能无法正常运行。")
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The dialog can't be cancelled, so the request always follows
                                // confirmation.
                                permissionRequest();
                            }
                        }).create();
        permissionDialog.show();
    }

    private String permissions[];

    private void permissionRequest() {
        // 1024 must match the check in onRequestPermissionsResult.
        requestPermissions(permissions, 1024);
    }

    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();

        String needPermissions[] = JYSDK.getPermissions();
        for (String item : needPermissions) {
            if (checkSelfPermission(item) != PackageManager.PERMISSION_GRANTED)
                lackedPermission.add(item);
        }
        // If everything is already granted, the dialog is skipped.
        if (lackedPermission.size() == 0) {
            showSplash();
            return;
        }

        // Kept in a field so permissionRequest can use it after the dialog closes.
        permissions = new String[lackedPermission.size()];
        lackedPermission.toArray(permissions);

        showPermissionDialog();
    }

    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            // An empty result array, as returned for an interrupted request, counts as all
            // granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches continue to the splash; a denial only adds a toast.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            showSplash();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请在应用设置里打开所需要的的权限！", Toast.LENGTH_SHORT).show();
            showSplash();
        }
    }
}
