// Stand-in for the Facebook SDK's AccessTokenTracker (a sign-in service that can't be had here).
// Tokens only change by a test's own call, so there is nothing to track.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
    }
}
