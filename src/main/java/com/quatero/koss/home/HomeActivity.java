/*
 * Home screen offering four service categories. On creation it sends the user to the rules screen
 * until the terms have been accepted. On each resume it clears the button highlights, loads or
 * seeds the stored cart and asks the server for the current version. For a user who is not offline
 * it also checks the session token, logging out and restarting itself when an answer is unusable.
 * A tapped button is highlighted, its view tag becomes the category id, and HealthActivity opens
 * under request code 1000; onActivityResult then reacts to codes 1000, 2000 and 3000.
 */
package com.quatero.koss.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplateActivity;
import com.quatero.koss.login.SignUpActivity;
import com.quatero.koss.parameters.ReglementActivity;
import com.quatero.koss.services.HealthActivity;
import com.galvifen.utils.ToastUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomeActivity extends TemplateActivity {

    @Bind(R.id.services_for_her_button)
    protected ImageButton servicesForHerButton;
    @Bind(R.id.services_for_him_button)
    protected ImageButton servicesForHimButton;
    @Bind(R.id.services_between_girlfriends_button)
    protected ImageButton servicesBetweenGirlfriendsButton;
    @Bind(R.id.services_our_package_button)
    protected ImageButton servicesOurPackageButton;

    /**
     * Category id of the last tapped button, read by nextStep.
     */
    private String tag;
    /**
     * Cart items parsed from the session's JSON string; here only their count is used.
     */
    private JsonArray itemsArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_home);

        SharedPreferences settings = getSharedPreferences("com.quatero.koss", Context.MODE_PRIVATE);
        // Defaults to false, so ReglementActivity opens on every launch until the flag is stored
        // as true.
        boolean cguAccepted = settings.getBoolean("cgu_accepted", false);

        if(cguAccepted == false) {
            Intent intent = new Intent(this, ReglementActivity.class);
            // HomeActivity is not finished here, so it shows again once the rules screen closes.
            startActivity(intent);
        }

        // Binding after setBodyView lets the binder find the required buttons in the inflated body
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the pink highlight set by a click handler, so no button looks selected after
        // returning from the next screen.
        servicesForHerButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        servicesForHimButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        servicesBetweenGirlfriendsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        servicesOurPackageButton.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

        // A stored cart string must be a JSON array, otherwise getAsJsonArray throws.
        if(userSession.getItemsShop() !=  null){
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(userSession.getItemsShop());
            itemsArray = element.getAsJsonArray();
        } else {
            // Seeds the session with "[]" so that later reads find a valid empty array.
            itemsArray = new JsonArray();
            userSession.setItemsShop(itemsArray.toString());
        }

        // The same dialog serves both requests below, and each callback dismisses it only if it is
        // still showing.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);

        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        dataController.checkVersion(userSession.getToken(), new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A body without version is treated as an unusable answer, which leads to the
                // logout and restart in the else branch.
                if (obj.getAsJsonObject().get("version") != null) {
                    // Versions compare part by part as numbers: 1.10 comes after 1.9
                    String[] site_version = obj.getAsJsonObject().get("version").getAsString().split("\\.");
                    String[] version_num = "1.7".split("\\.");
                    int compare = 0;
                    // Example: server "1.10" against local "1.7" compares 1 with 1 to get 0, then
                    // 10 with 7 to get 1, so the loop stops and the update dialog appears; "1.7.0"
                    // equals "1.7" because a missing part counts as 0. Every part must parse as an
                    // integer.
                    for (int i = 0; compare == 0 && i < Math.max(site_version.length, version_num.length); i++)
                        compare = Integer.compare(i < site_version.length ? Integer.parseInt(site_version[i]) : 0, i < version_num.length ? Integer.parseInt(version_num[i]) : 0);
                    if (compare > 0) {
                        new AlertDialog.Builder(HomeActivity.this)
                        .setTitle("Mise à jour disponible")
                        .setMessage(getString(R.string.newVersion))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
                    }
                }else {
                    // The new instance starts only after this callback returns, so logOut has
                    // already run when its onCreate and onResume execute.
                    finish();
                    Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                    startActivity(intent);
                    userSession.logOut();
                    ToastUtils.shortToast(HomeActivity.this,R.string.toast_error_try_later);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                ToastUtils.shortToast(HomeActivity.this, R.string.toast_error_try_later);
                error.printStackTrace();
            }
            
        });

        // Passes the cart item count to the template; a freshly seeded cart gives 0.
        setUserShop(itemsArray.size());
        // Offline users skip the session check, so only the version check runs for them.
        if (!userSession.getUserOffline()) {
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getText(R.string.loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            dataController.checkSessionWithToken(userSession.getToken(), new retrofit.Callback<JsonElement>() {
                @Override
                public void success(JsonElement obj, Response response) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    // status "0" means the server no longer accepts the token, and the screen
                    // restarts logged out.
                    if (obj.getAsJsonObject().get("status").getAsString().equals("0")) { //disconnect
                        finish();
                        Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                        startActivity(intent);
                        userSession.logOut();
                        ToastUtils.shortToast(HomeActivity.this, R.string.toast_error_session_expired);
                    } else {
                        try {
                            // Stores the user object as a JSON string; if data or user is missing
                            // this throws, and the catch logs the user out.
                            userSession.setUser(obj.getAsJsonObject().get("data").getAsJsonObject().get("user").toString());
                        } catch (Exception e) {
                            userSession.logOut();
                            ToastUtils.shortToast(HomeActivity.this, "Merci de vous reconnecter");
                        }
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    ToastUtils.shortToast(HomeActivity.this, R.string.toast_error_try_later);
                    error.printStackTrace();
                }
            });

        }

    }

    @OnClick(R.id.services_for_her_button)
    public void onForHerClicked() {
        // The layout tag of the button is the category id passed on; a button without a tag would
        // throw here.
        tag = servicesForHerButton.getTag().toString();
        servicesForHerButton.setBackgroundColor(ContextCompat.getColor(this, R.color.pink));
        nextStep();
    }
    @OnClick(R.id.services_for_him_button)
    public void onForHimClicked() {
        tag = servicesForHimButton.getTag().toString();
        servicesForHimButton.setBackgroundColor(ContextCompat.getColor(this, R.color.pink));
        nextStep();
    }
    @OnClick(R.id.services_between_girlfriends_button)
    public void onBetweenGirlfriendsClicked() {
        tag = servicesBetweenGirlfriendsButton.getTag().toString();
        servicesBetweenGirlfriendsButton.setBackgroundColor(ContextCompat.getColor(this, R.color.pink));
        nextStep();
    }
    @OnClick(R.id.services_our_package_button)
    public void onOurPackageClicked() {
        tag = servicesOurPackageButton.getTag().toString();
        servicesOurPackageButton.setBackgroundColor(ContextCompat.getColor(this, R.color.pink));
        nextStep();
    }

    public void nextStep(){
        Intent intent = new Intent(this, HealthActivity.class);
        intent.putExtra("categoryId", tag);
        // Request code 1000 routes the result of this flow to the first branch of
        // onActivityResult.
        startActivityForResult(intent, 1000);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            // savedAlias chooses which of the two success messages is shown.
            if(data.getBooleanExtra("savedAlias", false)){
                new AlertDialog.Builder(this)
                .setMessage(R.string.toast_success_order_alias)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
            } else {
                new AlertDialog.Builder(this)
                .setMessage(R.string.toast_success_order)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
            }
        } else if(requestCode == 2000 && resultCode == RESULT_OK) {
            // A result carrying facebookId opens SignUpActivity with the Facebook details already
            // filled in, again under code 2000, so its result returns to this same branch. Without
            // that extra, setModeNavMenu is called instead.
            if(data.hasExtra("facebookId")) {
                Intent intent = new Intent(this, SignUpActivity.class);
                intent.putExtra("email", data.getStringExtra("email"));
                intent.putExtra("lastname", data.getStringExtra("lastname"));
                intent.putExtra("firstname", data.getStringExtra("firstname"));
                intent.putExtra("facebookId", data.getStringExtra("facebookId"));
                startActivityForResult(intent, 2000);
            } else {
                setModeNavMenu();
            }
        } else if(requestCode == 3000 && resultCode == RESULT_OK) {
            // A successful result under code 3000 closes the home screen.
            finish();
        }
    }


}
