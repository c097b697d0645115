/*
 * Collects the details for a new account, optionally prefilled from Facebook, checks them and
 * sends them to the server. The form can be prefilled in three ways: from intent extras passed by
 * the caller, from a Graph "me" request when a Facebook token already existed at creation, or from
 * a Facebook login whose result comes back through onActivityResult into the callback registered
 * in onCreate. The birth date and gender come from a date picker and a two-item dialog, which
 * store them in fields that onValidClicked later reads. When the server returns status "1",
 * onValidClicked fills the user session, sets RESULT_OK and finishes the activity.
 */
package com.quatero.koss.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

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
import com.quatero.koss.common.fragment.BirthDatePickerFragment;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.quatero.koss.data.models.User;
import com.galvifen.utils.PreferenceUtils;
import com.galvifen.utils.StringUtils;
import com.galvifen.utils.ToastUtils;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignUpActivity extends TemplatePinkActivity implements DatePickerDialog.OnDateSetListener {

    @Bind(R.id.sign_up_email_edittext)
    protected EditText signUpEmailEditText;

    @Bind(R.id.sign_up_password_edittext)
    protected EditText signUpPasswordEditText;

    @Bind(R.id.sign_up_lastname_edittext)
    protected EditText signUpLastNameEditText;

    @Bind(R.id.sign_up_firstname_edittext)
    protected EditText signUpFirstNameEditText;

    @Bind(R.id.sign_up_birth_date_textview)
    protected TextView signUpBirthDateTextView;

    @Bind(R.id.sign_up_gender_textview)
    protected TextView signUpGenderTextView;

    @Bind(R.id.sign_up_phone_edittext)
    protected EditText signUpPhoneEditText;

    /**
     * Set only by onDateSet, as day-month-year without zero padding; it stays null until a date is
     * picked, and onValidClicked checks for that.
     */
    private String birthDate;
    /**
     * Holds the localized label picked in onGenderClicked rather than a code; onValidClicked maps
     * it to M or F.
     */
    private String gender;

    /**
     * Created in onCreate; onActivityResult forwards the Facebook login result to it, so it must
     * exist before any result arrives.
     */
    CallbackManager callbackManager;

    /**
     * Comes from the intent extra or a Graph response; onValidClicked sends an empty string when
     * neither supplied it.
     */
    private String facebookId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_sign_up);
        setHeaderTitle(R.string.sign_up);
        setHeaderColor(R.color.pink);
        // Binding happens after the body layout is set, because bind needs every bound id to be
        // found in the view hierarchy.
        ButterKnife.bind(this);

        // Only the facebookId extra is tested; the email and name extras are read whenever it is
        // present, and a missing one is read as null.
        if (getIntent().hasExtra("facebookId")) {
            facebookId = getIntent().getStringExtra("facebookId");

            signUpEmailEditText.setText(getIntent().getStringExtra("email"));
            signUpLastNameEditText.setText(getIntent().getStringExtra("lastname"));
            signUpFirstNameEditText.setText(getIntent().getStringExtra("firstname"));
        }

        callbackManager = CallbackManager.Factory.create();
        // The tracker does nothing on token changes, and accessToken is read only once here, so a
        // login completed later in this screen does not change it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };
        accessToken = AccessToken.getCurrentAccessToken();

        // Receives the result of a login started by onFacebookClicked when no token existed. On
        // success it fetches the profile and fills the form in the same way onFacebookClicked does
        // with an existing token; cancel and error do nothing.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                   public void onSuccess(LoginResult loginResult) {
                       if (loginResult.getAccessToken() != null){
                           GraphRequest request = GraphRequest.newMeRequest(
                                   loginResult.getAccessToken(),
                                   new GraphRequest.GraphJSONObjectCallback() {
                                       @Override
                                       public void onCompleted(JSONObject user, GraphResponse response) {
                                           System.out.println("User = " + user);
                                           System.out.println("Response = " + response);
                                           try {
                                               // The full name is split on spaces, with the first
                                               // word going to first name and the second to last
                                               // name; for example, "Jean Dupont" fills first name
                                               // Jean and last name Dupont.
                                               String[] name = user.get("name").toString().split(" ");
                                               // Keys are read in the order name, id, email, so a
                                               // JSONException on email still leaves facebookId
                                               // set.
                                               facebookId = user.get("id").toString();
                                               signUpEmailEditText.setText(user.get("email").toString());
                                               signUpLastNameEditText.setText(name[1]);
                                               signUpFirstNameEditText.setText(name[0]);

                                           } catch (JSONException e) {
                                               e.printStackTrace();
                                           }
                                       }
                                   });

                           Bundle parameters = new Bundle();
                           // Asks the Graph API for only these profile fields.
                           parameters.putString("fields", "id,name,email,birthday");
                           request.setParameters(parameters);
                           request.executeAsync();
                       }
                   }

                   @Override
                   public void onCancel() {
                   }

                   @Override
                   public void onError(FacebookException exception) {
                   }
               });
    }

    AccessTokenTracker accessTokenTracker;
    AccessToken accessToken;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login started in onFacebookClicked answers here
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, hence the +1; for example, year 1990, month 0 and day
        // 5 give "5-1-1990".
        birthDate =  String.format(Locale.FRANCE, "%d-%d-%d",dayOfMonth, monthOfYear + 1, year);
        signUpBirthDateTextView.setText(birthDate);
        // The text turns black once a date has been chosen.
        signUpBirthDateTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    @OnClick(R.id.sign_up_birth_date_textview)
    public void onBirthDateClicked() {
        // This activity is passed to the fragment as the DatePickerDialog.OnDateSetListener that
        // receives the chosen date.
        DialogFragment newFragment = BirthDatePickerFragment.newInstance(this);
        newFragment.show(getFragmentManager(), "date");
    }

    @OnClick(R.id.sign_up_gender_textview)
    public void onGenderClicked() {
        // The order of items matters: index 0 is the man label and index 1 the woman label, and
        // the chosen label text is what gets stored in gender.
        final String[] items = {getText(R.string.man).toString(), getText(R.string.woman).toString()};
        new AlertDialog.Builder(this)
                .setTitle(R.string.gender)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        gender = items[item];
                        signUpGenderTextView.setText(gender);
                        signUpGenderTextView.setTextColor(ContextCompat.getColor(SignUpActivity.this, R.color.black));
                    }
                }).show();
    }

    @OnClick(R.id.sign_up_valid_button)
    public void onValidClicked() {
        // The checks run in this order, and the first one that fails shows its toast and stops;
        // the request is sent only when all of them pass.
        if (signUpEmailEditText.getText().length() != 0) {
            if (StringUtils.emailValid(signUpEmailEditText.getText().toString())) {
                if (signUpPasswordEditText.getText().length() != 0) {
                    if (signUpLastNameEditText.getText().length() != 0) {
                        if (signUpFirstNameEditText.getText().length() != 0) {
                            if (birthDate != null) {
                                if (signUpGenderTextView.getText().length() != 0) {
                                    // The phone number needs at least 10 characters; for example,
                                    // 0612345678 passes, while a 9-character entry shows the phone
                                    // toast.
                                    if (signUpPhoneEditText.getText().length() >= 10) {
                                        if (facebookId == null)
                                            facebookId = "";

                                        // The dialog cannot be cancelled, so it stays up while the
                                        // request runs; the success and failure callbacks both
                                        // dismiss it.
                                        final ProgressDialog mProgressDialog = new ProgressDialog(this);
                                        mProgressDialog.setIndeterminate(true);
                                        mProgressDialog.setMessage(getText(R.string.loading));
                                        mProgressDialog.setCancelable(false);
                                        mProgressDialog.show();

                                        // Gender is sent as M only when the stored label equals
                                        // "Homme", and any other label becomes F. The device token
                                        // is read from preferences, with an empty string as the
                                        // default. All other values are taken from the form as
                                        // typed.
                                        dataController.signUp(facebookId,
                                                signUpEmailEditText.getText().toString(),
                                                signUpPasswordEditText.getText().toString(),
                                                signUpLastNameEditText.getText().toString(),
                                                signUpFirstNameEditText.getText().toString(),
                                                birthDate,
                                                gender.equals("Homme") ? "M" : "F",
                                                signUpPhoneEditText.getText().toString(),
                                                PreferenceUtils.getPrefOrDefault(this, "deviceToken", "").toString(),
                                                "1",
                                                new retrofit.Callback<JsonElement>() {
                                                    @Override
                                                    public void success(JsonElement obj, Response response) {
                                                        if (mProgressDialog.isShowing())
                                                            mProgressDialog.dismiss();

                                                        // Only status "1" is acted on; any other status just
                                                        // closes the dialog, leaving the form as it was.
                                                        if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {
                                                            ToastUtils.shortToast(SignUpActivity.this, R.string.toast_success_create_account);
                                                            // The same data.user object is parsed into a User to
                                                            // supply the email, id and token, and it is also
                                                            // saved to the session as raw JSON text.
                                                            User user = new Gson().fromJson(obj.getAsJsonObject().get("data").getAsJsonObject().get("user"), User.class);

                                                            userSession.setEmail(user.getEmail());
                                                            userSession.setUserId(user.getUserId());
                                                            userSession.setUserToken(user.getToken());
                                                            userSession.setUser(obj.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
                                                            userSession.setUserOffline(false);

                                                            Intent resultIntent = new Intent();
                                                            // RESULT_OK tells the caller that the account was
                                                            // created and the session has been filled.
                                                            setResult(android.app.Activity.RESULT_OK, resultIntent);
                                                            finish();
                                                        }
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        // Network and HTTP errors arrive here and get a
                                                        // generic "try later" toast.
                                                        if (mProgressDialog.isShowing())
                                                            mProgressDialog.dismiss();

                                                        ToastUtils.shortToast(SignUpActivity.this, R.string.toast_error_try_later);
                                                        error.printStackTrace();
                                                    }
                                                });
                                    } else {
                                        ToastUtils.shortToast(this, R.string.sign_up_phone_forgot);
                                    }
                                } else {
                                    ToastUtils.shortToast(this, R.string.sign_up_sex_forgot);
                                }
                            } else {
                                ToastUtils.shortToast(this, R.string.sign_up_birthdate_forgot);
                            }
                        } else {
                            ToastUtils.shortToast(this, R.string.sign_up_firstname_forgot);
                        }
                    } else {
                        ToastUtils.shortToast(this, R.string.sign_up_lastname_forgot);
                    }
                } else {
                    ToastUtils.shortToast(this, R.string.sign_up_password_forgot);
                }
            } else {
                ToastUtils.shortToast(this, R.string.sign_up_email_invalid);
            }
        } else {
            ToastUtils.shortToast(this, R.string.sign_up_email_forgot);
        }
    }

    @OnClick(R.id.sign_up_fb_button)
    public void onFacebookClicked() {
        // accessToken is the token captured in onCreate. When it exists, the profile is fetched
        // directly; otherwise a login is started, and its result reaches the callback from
        // onCreate through onActivityResult.
        if (accessToken != null) {
            final ProgressDialog mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getText(R.string.loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject user, GraphResponse response) {
                            // The dialog is dismissed as soon as the response arrives and before
                            // parsing, so a parsing error still clears it.
                            if (mProgressDialog.isShowing())
                                mProgressDialog.dismiss();

                            System.out.println("User = " + user);
                            System.out.println("Response = " + response);
                            try {
                                String[] name = user.get("name").toString().split(" ");
                                facebookId = user.get("id").toString();
                                signUpEmailEditText.setText(user.get("email").toString());
                                signUpLastNameEditText.setText(name[1]);
                                signUpFirstNameEditText.setText(name[0]);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,email,birthday");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            // Starts a Facebook login that asks for read access to the public profile, the email
            // address and photos.
            LoginManager.getInstance()
                    .logInWithReadPermissions(
                            this,
                            (Arrays.asList("public_profile", "email", "user_photos"))
                    );
        }
    }
}
