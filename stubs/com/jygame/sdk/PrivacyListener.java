// Stand-in for the channel SDK's privacy callback (com.jygame.sdk), which no registry serves.
package com.jygame.sdk;

public interface PrivacyListener {
    void onAccept(int priVersion);
}
