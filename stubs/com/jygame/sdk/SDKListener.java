// Stand-in for the channel SDK's listener (com.jygame.sdk), which no registry serves: only the
// callbacks that the stand-in SDK makes.
package com.jygame.sdk;

public interface SDKListener {
    void onAdInitComplete();

    void onRewardVideoComplete();

    void onAdClose(String adType);
}
