/*
 * Drives the login screen, which offers email/password login, Facebook login, a password-reset
 * dialog and a route to sign-up. A successful server login stores the returned user's email, ID,
 * token and raw JSON in userSession and finishes with RESULT_OK. When the server answers a
 * Facebook identity with a status other than "1", the profile is returned to the caller as intent
 * extras instead. Facebook login reuses the token cached at creation if there is one; otherwise it
 * goes through LoginManager, whose result comes back through onActivityResult into callbackManager
 * and then to the callback registered in onCreate. Sign-up runs as a child activity under request
 * code 3000, and its OK result also closes this screen.
 */
package com.quatero.koss.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.quatero.koss.data.models.User;
import com.quatero.koss.home.HomeActivity;
import com.quatero.koss.parameters.ReglementActivity;
import com.galvifen.utils.PreferenceUtils;
import com.galvifen.utils.StringUtils;
import com.galvifen.utils.ToastUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConnexionActivity extends TemplatePinkActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binder and set back to null by
     * that binder's unbind, so they hold views only between those two calls.
     */
    @Bind(R.id.connexion_email_edittext) protected EditText connexionEmailEditText;
    @Bind(R.id.connexion_password_edittext) protected EditText connexionPasswordEditText;

    /**
     * Receives the Facebook login results that onActivityResult forwards to it. It is created
     * before the LoginManager callback is registered against it.
     */
    CallbackManager callbackManager;

    AccessTokenTracker accessTokenTracker;
    /**
     * The Facebook token that was current when onCreate ran, possibly null. Nothing in this class
     * reassigns it, so onFacebookClicked picks its path from that snapshot.
     */
    AccessToken accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The body layout is set before ButterKnife.bind, because bind looks up the email and
        // password views in the existing hierarchy.
        setBodyView(R.layout.activity_connexion);
        setHeaderTitle(R.string.connexion);
        setHeaderColor(R.color.pink);

        ButterKnife.bind(this);

        callbackManager = CallbackManager.Factory.create();

        // Constructing the tracker starts it tracking token changes. Its handler does nothing, and
        // onDestroy stops it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };

        accessToken = AccessToken.getCurrentAccessToken();

        // Handles the outcome of logInWithReadPermissions started from onFacebookClicked. Cancel
        // and error do nothing, so the user stays on this screen.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        if(loginResult.getAccessToken() != null){
                            // Asks the Graph API for the logged-in profile so the email, name and
                            // ID can be sent to the server.
                            GraphRequest request = GraphRequest.newMeRequest(
                                    loginResult.getAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(
                                                JSONObject user,
                                                GraphResponse response) {

                                            System.out.println("User = " + user);
                                            System.out.println("Response = " + response);

                                            try {
                                                System.out.println("User = " + user.get("id").toString());

                                                final String emailFb = user.get("email").toString();
                                                // The name is split on single spaces. For "Ana Maria
                                                // Lopez" the first name is "Ana" and the last name
                                                // is "Maria".
                                                final String firstnameFb = user.get("name").toString().split(" ")[0];
                                                final String lastnameFb = user.get("name").toString().split(" ")[1];
                                                final String facebookId = user.get("id").toString();

                                                // Non-cancelable, so the user can't act on the
                                                // screen while the server login is pending. Both
                                                // server callbacks below dismiss it.
                                                final ProgressDialog mProgressDialog = new ProgressDialog(ConnexionActivity.this);
                                                mProgressDialog.setIndeterminate(true);
                                                mProgressDialog.setMessage(getText(R.string.loading));
                                                mProgressDialog.setCancelable(false);
                                                mProgressDialog.show();

                                                // Sends the email, the Facebook ID, the device token
                                                // saved in preferences (an empty string when none is
                                                // saved) and the constant "1".
                                                dataController.loginFacebook(user.get("email").toString(),
                                                        user.get("id").toString(),
                                                        PreferenceUtils.getPrefOrDefault(ConnexionActivity.this, "deviceToken", "").toString(),
                                                        "1",
                                                        new Callback<JsonElement>() {
                                                            @Override
                                                            public void success(JsonElement obj, Response response) {
                                                                // The dialog is dismissed before any branch runs, so
                                                                // no path leaves it showing, including the paths
                                                                // that finish the activity.
                                                                if (mProgressDialog.isShowing()) {
                                                                    mProgressDialog.dismiss();
                                                                }

                                                                // A status of "1" is handled as an existing account.
                                                                // Any other status is treated as a Facebook user who
                                                                // has no account yet.
                                                                if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {

                                                                    User user = new Gson().fromJson(obj.getAsJsonObject().get("data").getAsJsonObject().get("user"), User.class);

                                                                    userSession.setEmail(user.getEmail());
                                                                    userSession.setUserId(user.getUserId());
                                                                    userSession.setUserToken(user.getToken());
                                                                    // Stores the whole server user object as JSON text,
                                                                    // alongside the parsed email, ID and token.
                                                                    userSession.setUser(obj.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());

                                                                    // If the session was flagged offline, the flag is
                                                                    // cleared and the caller simply resumes with
                                                                    // RESULT_OK. Otherwise HomeActivity is launched
                                                                    // first and then this screen closes.
                                                                    if (userSession.getUserOffline()) {
                                                                        userSession.setUserOffline(false);
                                                                        Intent resultIntent = new Intent();
                                                                        setResult(Activity.RESULT_OK, resultIntent);

                                                                        ConnexionActivity.this.finish();
                                                                    } else {
                                                                        // HomeActivity is started before finish, so it comes
                                                                        // up in this screen's place.
                                                                        Intent intent = new Intent(ConnexionActivity.this, HomeActivity.class);
                                                                        startActivity(intent);

                                                                        Intent finishIntent = new Intent();
                                                                        setResult(Activity.RESULT_OK, finishIntent);

                                                                        ConnexionActivity.this.finish();
                                                                    }

                                                                } else {

                                                                    // Both outcomes finish with RESULT_OK. Only this one
                                                                    // carries the profile extras, which is what tells it
                                                                    // apart in the returned intent.
                                                                    Intent finishIntent = new Intent();
                                                                    finishIntent.putExtra("email", emailFb);
                                                                    finishIntent.putExtra("lastname", lastnameFb);
                                                                    finishIntent.putExtra("firstname", firstnameFb);
                                                                    finishIntent.putExtra("facebookId", facebookId);
                                                                    setResult(Activity.RESULT_OK, finishIntent);

                                                                    ConnexionActivity.this.finish();

                                                                }
                                                            }

                                                            @Override
                                                            public void failure(RetrofitError error) {
                                                                // A failed request shows a toast and keeps this
                                                                // screen open. Nothing is written to userSession.
                                                                if (mProgressDialog.isShowing()) {
                                                                    mProgressDialog.dismiss();
                                                                }

                                                                ToastUtils.shortToast(ConnexionActivity.this, R.string.toast_error_try_later);
                                                                error.printStackTrace();
                                                            }
                                                        });

                                            } catch (JSONException e) {
                                                // A missing email, name or id field in the Graph
                                                // response throws before the progress dialog is
                                                // created. The exception is only logged, so no
                                                // dialog is open and the user stays on this screen.
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // Graph returns only the requested fields. email must be among them
                            // for the callback's user.get("email") to succeed.
                            parameters.putString("fields", "id,name,email,birthday");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException e) {

                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Must run for every result so the Facebook SDK can deliver a LoginManager login to the
        // callback registered in onCreate.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);

        // Request code 3000 is the one onNewClientClicked uses for SignUpActivity. An OK sign-up
        // clears the offline flag and closes this screen with RESULT_OK as well.
        if (requestCode == 3000 && resultCode == Activity.RESULT_OK) {
            userSession.setUserOffline(false);

            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);

            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tracker started in onCreate so it no longer receives token changes after the
        // activity is gone.
        accessTokenTracker.stopTracking();
    }

    @OnClick(R.id.connexion_fb_button)
    public void onFacebookClicked(){

        // With a cached token the profile is fetched directly. Without one, the Facebook login UI
        // opens and the flow continues in the callback registered in onCreate.
        if(accessToken != null){

            // Covers the Graph request. It is dismissed as soon as the profile arrives, before a
            // second dialog is shown for the server call.
            final ProgressDialog mProgressDialog = new ProgressDialog(ConnexionActivity.this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getText(R.string.loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject user,
                                GraphResponse response) {

                            if (mProgressDialog.isShowing()) {
                                mProgressDialog.dismiss();
                            }

                            try {
                                System.out.println("User = " + user.get("email").toString());
                                System.out.println("Response = " + response);

                                final String emailFb = user.get("email").toString();
                                final String firstnameFb = user.get("name").toString().split(" ")[0];
                                final String lastnameFb = user.get("name").toString().split(" ")[1];
                                final String facebookId = user.get("id").toString();

                                // A new dialog declared under the same name shadows the outer one,
                                // so the server callbacks below dismiss this second dialog.
                                final ProgressDialog mProgressDialog = new ProgressDialog(ConnexionActivity.this);
                                mProgressDialog.setIndeterminate(true);
                                mProgressDialog.setMessage(getText(R.string.loading));
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.show();

                                dataController.loginFacebook(user.get("email").toString(),
                                        user.get("id").toString(),
                                        PreferenceUtils.getPrefOrDefault(ConnexionActivity.this, "deviceToken", "").toString(),
                                        "1",
                                        new Callback<JsonElement>() {
                                            @Override
                                            public void success(JsonElement obj, Response response) {
                                                if (mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }

                                                // Unlike the onCreate path, an existing account here
                                                // always clears the offline flag and returns to the
                                                // caller without opening HomeActivity.
                                                if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {

                                                    User user = new Gson().fromJson(obj.getAsJsonObject().get("data").getAsJsonObject().get("user"), User.class);

                                                    userSession.setEmail(user.getEmail());
                                                    userSession.setUserId(user.getUserId());
                                                    userSession.setUserToken(user.getToken());
                                                    userSession.setUser(obj.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
                                                    userSession.setUserOffline(false);

                                                    Intent resultIntent = new Intent();
                                                    setResult(Activity.RESULT_OK, resultIntent);

                                                    ConnexionActivity.this.finish();

                                                } else {

                                                    Intent finishIntent = new Intent();
                                                    finishIntent.putExtra("email", emailFb);
                                                    finishIntent.putExtra("lastname", lastnameFb);
                                                    finishIntent.putExtra("firstname", firstnameFb);
                                                    finishIntent.putExtra("facebookId", facebookId);
                                                    setResult(Activity.RESULT_OK, finishIntent);

                                                    ConnexionActivity.this.finish();

                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                if (mProgressDialog.isShowing()) {
                                                    mProgressDialog.dismiss();
                                                }

                                                ToastUtils.shortToast(ConnexionActivity.this, R.string.toast_error_try_later);
                                                error.printStackTrace();
                                            }
                                        });
                            } catch (JSONException e) {
                                // Reached when email, name or id is absent. At that point the
                                // first dialog is already dismissed and the second has not yet
                                // been shown.
                                e.printStackTrace();
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,birthday");
            request.setParameters(parameters);
            request.executeAsync();

        }else{

            // Requests read permissions for profile, email and photos. The login result arrives
            // through onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_photos"));

        }

    }

    @OnClick(R.id.connexion_forgot_password_button)
    public void onForgotPasswordClicked(){

        // Inflated with a null parent because the dialog supplies its own container.
        View alertContentView = LayoutInflater.from(this).inflate(R.layout.dialog_login_forgot_password, null);
        final EditText edittext = (EditText) alertContentView.findViewById(R.id.alert_info_forgot_password_edittext);

        AlertDialog.Builder alert = new AlertDialog.Builder(this)
                .setTitle(R.string.alert_info_forgot_password_title)
                .setView(alertContentView)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Empty or malformed input triggers nothing further. The dialog
                                // still closes, because the positive button dismisses it after
                                // this handler runs.
                                if (edittext.getText().length() != 0 && StringUtils.emailValid(edittext.getText().toString())) {

                                    final ProgressDialog mProgressDialog = new ProgressDialog(ConnexionActivity.this);
                                    mProgressDialog.setIndeterminate(true);
                                    mProgressDialog.setMessage(getText(R.string.loading));
                                    mProgressDialog.setCancelable(false);
                                    mProgressDialog.show();

                                    // Status "1" shows a success toast. Any other status, or a
                                    // network failure, shows the generic try-later toast. The
                                    // login screen stays open in every case.
                                    dataController.getPassword(edittext.getText().toString(), new Callback<JsonElement>() {

                                        @Override
                                        public void success(JsonElement obj, Response response) {
                                            if (mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }

                                            if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {

                                                ToastUtils.shortToast(ConnexionActivity.this, R.string.toast_success_forgot_password);

                                            } else {

                                                ToastUtils.shortToast(ConnexionActivity.this, R.string.toast_error_try_later);

                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            if (mProgressDialog.isShowing()) {
                                                mProgressDialog.dismiss();
                                            }

                                            ToastUtils.shortToast(ConnexionActivity.this, R.string.toast_error_try_later);
                                            error.printStackTrace();
                                        }
                                    });
                                }
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Canceled.
                            }
                        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();

    }

    @OnClick(R.id.connexion_new_client_button)
    public void onNewClientClicked(){

        // Reads the flag from the app's private preferences file and treats an absent key as not
        // accepted.
        Boolean cguNotAccepted = !getSharedPreferences("com.quatero.koss", MODE_PRIVATE).getBoolean("cgu_accepted", false);

        if (cguNotAccepted) {

            // Started without a request code, so returning from the rules screen doesn't close
            // this one. The user must tap again to reach sign-up.
            Intent intent = new Intent(this, ReglementActivity.class);
            startActivity(intent);

        } else {

            Intent intent = new Intent(this, SignUpActivity.class);
            // The OK result is handled in onActivityResult under code 3000.
            startActivityForResult(intent, 3000);

        }
    }

    @OnClick(R.id.connexion_valid_button)
    public void onValidClicked(){

        // The email field is checked first, so with both fields empty only the email reminder is
        // shown. Only emptiness is checked here, not the email format.
        if (connexionEmailEditText.getText().length() != 0) {

            if (connexionPasswordEditText.getText().length() != 0) {

                final ProgressDialog mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(getText(R.string.loading));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();

                // Sends the same device token and constant "1" as the Facebook login calls.
                dataController.login(connexionEmailEditText.getText().toString(),
                        connexionPasswordEditText.getText().toString(),
                        PreferenceUtils.getPrefOrDefault(this, "deviceToken", "").toString(),
                        "1",
                        new Callback<JsonElement>() {
                            @Override
                            public void success(JsonElement obj, Response response) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }

                                // Status "1" stores the session, clears the offline flag and
                                // returns RESULT_OK. Any other status keeps the screen open and
                                // shows a fixed-text toast asking the user to check their
                                // credentials.
                                if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {

                                    User user = new Gson().fromJson(obj.getAsJsonObject().get("data").getAsJsonObject().get("user"), User.class);

                                    userSession.setEmail(user.getEmail());
                                    userSession.setUserId(user.getUserId());
                                    userSession.setUserToken(user.getToken());
                                    userSession.setUser(obj.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
                                    userSession.setUserOffline(false);

                                    Intent resultIntent = new Intent();
                                    setResult(Activity.RESULT_OK, resultIntent);

                                    ConnexionActivity.this.finish();

                                } else {
                                    ToastUtils.shortToast(ConnexionActivity.this, "Veuillez vérifier vos identifiants");
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }

                                // A network or HTTP failure leaves both fields as typed, so the
                                // user can retry with one tap.
                                ToastUtils.shortToast(ConnexionActivity.this, R.string.toast_error_try_later);

                                error.printStackTrace();
                            }
                        });

            } else {
                ToastUtils.shortToast(this, R.string.sign_up_password_forgot);
            }
        } else {
            ToastUtils.shortToast(this, R.string.sign_up_email_forgot);
        }
    }

}
