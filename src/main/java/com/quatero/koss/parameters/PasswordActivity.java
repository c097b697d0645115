/*
 * Lets the user change their password. The click handler checks the typed current password against
 * the one stored on the session's user, then requires the new and confirmation fields to be
 * non-empty and equal. Only then does it show a blocking progress dialog and send the new password
 * with the session token. A "success" value of "1" rewrites the stored user JSON with the new
 * password and closes the screen; any other value or a network failure shows a try-later toast and
 * keeps the screen open.
 */
package com.quatero.koss.parameters;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.quatero.koss.data.DataController;
import com.quatero.koss.data.models.User;
import com.galvifen.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PasswordActivity extends TemplatePinkActivity {

    @Bind(R.id.password_edittext)
    protected EditText passwordEditText;
    @Bind(R.id.password_new_edittext)
    protected EditText passwordNewEditText;
    @Bind(R.id.password_confirm_edittext)
    protected EditText passwordConfirmEditText;

    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBodyView(R.layout.activity_password);

        setHeaderTitle(R.string.parameters_modify_password);
        setHeaderColor(R.color.pink);

        ButterKnife.bind(this);

        // userSession is inherited from the template base class; the user is read once here and
        // compared against on every click.
        user = userSession.getUserObject();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick(R.id.password_modify_button)
    public void onModifClicked() {
        // Three outcomes: a wrong current password gives toast_error_wrong_password, blank or
        // differing new fields give toast_error_password, and only input passing every check
        // reaches the network call; for example "abc" twice passes, while "abc" and "abd" fails.
        if (user.getPassword().equals(passwordEditText.getText().toString())) {
            if (passwordNewEditText.getText().length() != 0 && passwordConfirmEditText.getText().length() != 0 && passwordNewEditText.getText().toString().equals(passwordConfirmEditText.getText().toString())) {
                final ProgressDialog mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setMessage(getText(R.string.loading));
                // Not cancelable, so back or an outside touch cannot close it; each of the two
                // callbacks dismisses it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();

                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://app.sample-service.example")
                        .build();

                DataController dataController = restAdapter.create(DataController.class);
                dataController.updatePassword(userSession.getToken(), passwordNewEditText.getText().toString(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Success is judged by the body rather than the HTTP status: the server
                        // must answer with a JSON object whose "success" field reads "1".
                        if (result.getAsJsonObject().get("success").getAsString().equals("1")) {
                            // The session's user keeps the new password for later changes and profile updates
                            JsonObject stored = new JsonParser().parse(userSession.getUserString()).getAsJsonObject();
                            stored.addProperty("password", passwordNewEditText.getText().toString());
                            userSession.setUser(stored.toString());
                            finish();
                            ToastUtils.shortToast(PasswordActivity.this, R.string.toast_success_password);
                        } else {
                            ToastUtils.shortToast(PasswordActivity.this, R.string.toast_error_try_later);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Network and HTTP errors end here; the screen stays open with the typed
                        // fields kept, so the user can try again.
                        ToastUtils.shortToast(PasswordActivity.this, R.string.toast_error_try_later);
                        error.printStackTrace();
                    }
                });
            } else {
                ToastUtils.shortToast(this, R.string.toast_error_password);
            }
        } else {
            ToastUtils.shortToast(this, R.string.toast_error_wrong_password);
        }

    }
}
