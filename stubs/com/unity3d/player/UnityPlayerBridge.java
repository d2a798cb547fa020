// Stand-in for the Unity game's bridge, which is not in this source: it logs the reward result
// that Ads hands to the game, under the tag Unity.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayerBridge {
    public static void onRewardVideoComplete(boolean success) {
        Log.i("Unity", "onRewardVideoComplete " + success);
    }
}
