package com.android.boot;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cbjy.dtkp.R;

public class LoadingViewUtils {
    /**
     * Covers the screen with the splash image, then after 2.2 s hides it and runs runnable on the
     * main thread. The view stays attached, only GONE. runnable may be null.
     */
    public static void addLoadingView(Activity activity, Runnable runnable) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final ImageView loadingImage = new ImageView(activity);
        Drawable splash = activity.getResources().getDrawable(R.drawable.unity_static_splash);
        loadingImage.setImageDrawable(splash);
        loadingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        activity.addContentView(loadingImage, params);


        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            loadingImage.setVisibility(View.GONE);
            if (runnable != null) runnable.run();
        }, 2200);
    }
}
