// Stand-in for the channel SDK's ad callbacks (com.jygame.sdk), which no registry serves.
package com.jygame.sdk;

public class AdsWrapper {
    public interface SplashListener {
        void onCallback();
    }
}
