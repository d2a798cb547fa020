package com.android.boot;

import android.app.Application;
import android.content.Context;

import com.jygame.sdk.JYSDK;

public class App extends Application {

    public static App App = null;

    private static Context mContext = null;

    private native void fakeDex(Context ctx);
    private native void fakeApp(Application app);

    /**
     * Keeps the base context, which is available before onCreate runs.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App = this;
        JYSDK.onAppCreate(this, Ads.mSDKListener);
    }

    /**
     * Valid only after onCreate has set App. The library must load before the native methods are
     * called.
     */
    public void initContext() {
        System.loadLibrary("native-lib");
        fakeDex(mContext);
        fakeApp(App);
    }
}
