/*
 * Entry screen. When Firebase has a device token it stores it in preferences under "deviceToken";
 * otherwise it logs the previously stored value. It then reads the shared UserSession from
 * KossApplication and marks the user online if a session token is stored, or offline if not. In
 * both cases it opens HomeActivity and finishes itself, so Back never returns here.
 */
package com.quatero.koss;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quatero.koss.common.KossApplication;
import com.quatero.koss.common.UserSession;
import com.quatero.koss.home.HomeActivity;
import com.galvifen.utils.L;
import com.galvifen.utils.PreferenceUtils;

/**
 *
 * Activité d'entrée de l'application
 */
public class KossActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_koss);

        // getToken() is null until a token has been generated, so the stored value is only
        // overwritten with a real one.
        if(FirebaseInstanceId.getInstance().getToken() != null) {
            PreferenceUtils.setPref(this, "deviceToken", FirebaseInstanceId.getInstance().getToken());
        }
        else{
            L.d("DeviceToken = " + PreferenceUtils.getPref(this, "deviceToken"));
        }

        Intent intent;
        UserSession userSession = ((KossApplication) getApplicationContext()).getUserSession();

        if(userSession.getToken() != null){
            // TemplateActivity.setModeNavMenu reads this flag later to lock or unlock the drawer.
            userSession.setUserOffline(false);
            intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
        else{
            userSession.setUserOffline(true);
            intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
