package com.quatero.koss.common;

import android.app.Application;

/**
 * Application class: creates the UserSession that every screen reads.
 */
public class KossApplication extends Application {

    private UserSession userSession;

    @Override
    public void onCreate() {
        super.onCreate();
        userSession = new UserSession(this);
    }

    public UserSession getUserSession() {
        return userSession;
    }
}
