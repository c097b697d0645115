// Stand-in for the Facebook SDK's CallbackManager (a sign-in service that can't be had here).
// It hands the result of a login activity to the callback that LoginManager registered.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new LoginCallbackManager();
        }
    }

    class LoginCallbackManager implements CallbackManager {

        private FacebookCallback<LoginResult> loginCallback;

        public void setLoginCallback(FacebookCallback<LoginResult> callback) {
            loginCallback = callback;
        }

        /**
         * A login answered RESULT_OK with a current token is a success; any other answer a cancel.
         */
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != LoginManager.LOGIN_REQUEST_CODE || loginCallback == null) {
                return false;
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (resultCode == Activity.RESULT_OK && accessToken != null) {
                loginCallback.onSuccess(new LoginResult(accessToken));
            } else {
                loginCallback.onCancel();
            }
            return true;
        }
    }
}
