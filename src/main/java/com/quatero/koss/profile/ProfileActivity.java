/*
 * Shows the signed-in user's name, age, email and phone from userSession, and sends an edited
 * email and phone to the server. onCreate fills the views once from the session user.
 * onModifyClicked shows a blocking progress dialog and posts the update through dataController. On
 * status "1" the returned user is written back into the session; any other status logs out and
 * returns to HomeActivity. onPostApiCallCompleted stores the user returned by a photo request, and
 * getAge turns a birth date into whole years.
 */
package com.quatero.koss.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplateActivity;
import com.quatero.koss.data.DataControllerVolley;
import com.quatero.koss.data.models.User;
import com.quatero.koss.home.HomeActivity;
import com.galvifen.utils.ToastUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileActivity extends TemplateActivity implements DataControllerVolley.Callback {

    /**
     * The four view fields are set by ButterKnife.bind in onCreate and read only after that call.
     */
    @Bind(R.id.profile_name_textview)
    protected TextView profileNameTextView;

    @Bind(R.id.profile_age_textview)
    protected TextView profileAgeTextView;

    @Bind(R.id.profile_email_edittext)
    protected EditText profileEmailEditText;

    @Bind(R.id.profile_portable_edittext)
    protected EditText profilePortableEditText;

    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" LIFE CYCLE ">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The body layout must be set before ButterKnife.bind, because bind looks these required
        // views up in the activity's hierarchy.
        setBodyView(R.layout.activity_profile);
        ButterKnife.bind(this);

        // With no user object in the session, every view keeps its layout default.
        if (userSession.getUserObject() != null) {
            profileNameTextView.setText(String.format(Locale.FRANCE, "%s %s", userSession.getUserObject().getFirstName(),
                    userSession.getUserObject().getLastName()));
            profileEmailEditText.setText(userSession.getUserObject().getEmail());

            profilePortableEditText.setText(userSession.getUserObject().getPhone());

            // Birthdate is "yyyy-MM-dd"; Calendar months are zero-based
            String[] ages = userSession.getUserObject().getBirthdate().split("-");
            // Only non-empty birthdates are parsed. For example, "1990-07-15" splits to
            // {"1990","07","15"} and calls getAge(1990, 6, 15), which gives text like "33
            // <year_old>".
            profileAgeTextView.setText(userSession.getUserObject().getBirthdate().isEmpty() ? getText(R.string.zero_year_old) : String.format(Locale.FRANCE, "%s %s", getAge(Integer.parseInt(ages[0]), Integer.parseInt(ages[1]) - 1, Integer.parseInt(ages[2])), getText(R.string.year_old)));

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // </editor-fold>
    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" DATACALLBACK ">

    @Override
    public void onPostApiCallCompleted(int requestCode, JsonElement data) {
        // Only the photo request with a non-null payload updates the stored user. The payload must
        // contain data.user as an object.
        if (requestCode == DataControllerVolley.PHOTO &&
                data != null) {
            // The user object is stored as its JSON text, the same form onModifyClicked stores.
            userSession.setUser(data.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
            ToastUtils.shortToast(this, R.string.toast_success_update);
        }
    }

    // </editor-fold>
    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" CLICKS ">

    @OnClick(R.id.profile_modify_button)
    public void onModifyClicked() {

        // The dialog is final so that both callbacks can dismiss it. Being non-cancelable, it
        // blocks further input until the request ends.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // The password comes from the session user rather than from a field, so a session user
        // object is required here. The token also comes from the session.
        this.dataController.updateProfile(profileEmailEditText.getText().toString(), profilePortableEditText.getText().toString(), userSession.getUserObject().getPassword(), userSession.getToken(), new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement json, Response response) {

                // The dialog is dismissed only if it is still shown, so a second dismiss is never
                // attempted.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // Status "1" means success. data.user is parsed into a User for the email, id and
                // token, and is also stored whole as JSON.
                if (json.getAsJsonObject().get("status").getAsString().equals("1")) {
                    User user = new Gson().fromJson(json.getAsJsonObject().get("data").getAsJsonObject().get("user"), User.class);
                    userSession.setEmail(user.getEmail());
                    userSession.setUserId(user.getUserId());
                    userSession.setUserToken(user.getToken());
                    userSession.setUser(json.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
                } else {

                    // Any other status ends this screen, opens HomeActivity and clears the
                    // session. The error toast is shown afterwards.
                    finish();
                    Intent intent = new Intent(ProfileActivity.this, HomeActivity.class);
                    startActivity(intent);
                    userSession.logOut();

                    ToastUtils.shortToast(ProfileActivity.this, R.string.toast_error_try_later);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a network failure the dialog is closed, the error is logged and told. Session
                // data is left unchanged.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                error.printStackTrace();
                ToastUtils.shortToast(ProfileActivity.this, R.string.toast_error_try_later);
            }
        });
    }

    // </editor-fold>
    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" PUBLIC METHODS ">

    public int getAge(int year, int month, int day) {
        // The calendar starts at the current date. Today's year, month and day are read first,
        // because set() then overwrites the same calendar with the birth date.
        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(year, month, day);
        // The age is the difference in years, minus one if the birthday is not yet reached this
        // year. For example, with today in month 2, day 10 and a birth in month 6, day 15 thirty
        // years earlier, the result is 30 - 1 = 29.
        a = y - cal.get(Calendar.YEAR);
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        // A birth date later than today gives a negative count and throws
        // IllegalArgumentException.
        if(a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    // </editor-fold>
}
