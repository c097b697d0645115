/*
 * Shows a booking summary for the shop items kept in the user session and drives the order and
 * payment flow. onCreate parses the stored item list into a list of product names, a
 * comma-separated id list and a total price, and fills the summary views from intent extras.
 * Tapping order sends the order and keeps the returned demande_id. When the server marks the
 * request as not yet valid, a confirmation dialog leads to payConnect, which opens the hosted
 * payment page for a result. onActivityResult then confirms the request with the same reference
 * and total, so reference, demande_id and productPrices must already be set by the earlier steps.
 */
package com.quatero.koss.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.quatero.koss.data.DataController;
import com.quatero.koss.home.HomeActivity;
import com.galvifen.utils.L;
import com.galvifen.utils.ToastUtils;

import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BookActivity extends TemplatePinkActivity {
    @Bind(R.id.book_product_name_textview)
    protected TextView bookProductNameTextView;

    @Bind(R.id.book_product_price_textview)
    protected TextView bookProductPriceTextView;

    @Bind(R.id.book_product_persons_textview)
    protected TextView bookProductPersonsTextView;

    @Bind(R.id.book_product_date_textview)
    protected TextView bookProductDateTextView;

    @Bind(R.id.book_product_address_textview)
    protected TextView bookProductAddressTextView;

    /**
     * Booking details read from intent extras in onCreate and sent unchanged with the order.
     */
    private String address, date, startHour;
    /**
     * productNames and productIds are appended to across the onCreate loop, so both start as empty
     * strings.
     */
    private String productNames = "";

    /**
     * persons defaults to 1 when the extra is missing; timefare is a whole euro amount added once
     * per booking, not once per person.
     */
    private int persons, timefare;

    private LatLng currentLocalisation;

    private JsonArray itemsArray = new JsonArray();
    private String productIds = "";
    /**
     * Holds the plain sum of item prices during the loop, then onCreate overwrites it with the
     * final total; every later reader sees only that total.
     */
    private int productPrices;
    /**
     * Used as the request code when the payment screen is started, and as the result code that
     * onActivityResult waits for.
     */
    private int RESULT_OGONE_PAY = 1000;

    /**
     * Built in onOrderClicked and reused by payConnect and onActivityResult, so the order, payment
     * and confirmation requests all carry the same value.
     */
    String reference;

    /**
     * Filled from the session's user JSON only when the confirmation dialog's yes button is
     * pressed.
     */
    private JsonObject userObject;

    /**
     * Must be set by a successful order response before onActivityResult passes it to confirmAsk.
     */
    private String demande_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_book);
        setHeaderTitle(R.string.book);
        setHeaderColor(R.color.black);
        ButterKnife.bind(this);

        // The bundle extra is optional; without it currentLocalisation stays null, yet
        // onOrderClicked reads its latitude and longitude.
        if (getIntent().hasExtra("bundle")) {
            Bundle bundle = getIntent().getParcelableExtra("bundle");
            currentLocalisation = bundle.getParcelable("currentLocalisation");
        }

        // The cart is stored as a JSON array string. With no stored cart, itemsArray stays empty,
        // the loop adds nothing and the base price stays 0.
        if (userSession.getItemsShop() != null) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(userSession.getItemsShop());
            itemsArray = element.getAsJsonArray();
        }

        System.out.println("itemsArray : " + itemsArray);

        // Each item must carry product_name, product_price and product_id, which are read here
        // without checks. For items with ids 4 and 9, the first pass appends "4, " and the last
        // pass appends "9", giving "4, 9"; a single item gives just its own id.
        for (int i=0; i<itemsArray.size(); i++) {
            JsonObject object = (JsonObject) itemsArray.get(i);

            productNames += String.format(Locale.FRANCE, "- %s\n",object.get("product_name").getAsString());
            System.out.println("- " + object.get("product_name").getAsString() + "\n");

            productPrices += object.get("product_price").getAsInt();

            if (itemsArray.size() == 1)
                productIds = String.format(Locale.FRANCE, "%s", object.get("product_id").getAsString());

            else
                productIds += (i == itemsArray.size()-1) ?
                    String.format(Locale.FRANCE, "%s", object.get("product_id").getAsString())
                    : String.format(Locale.FRANCE, "%s, ", object.get("product_id").getAsString());
        }

        address = getIntent().getStringExtra("address");
        date = getIntent().getStringExtra("date");
        startHour = getIntent().getStringExtra("hour");
        persons = getIntent().getIntExtra("persons", 1);

        // The timefare extra arrives as a string; parseInt throws NumberFormatException if it is
        // absent or not a whole number.
        timefare = Integer.parseInt(getIntent().getStringExtra("timefare"));
        // Example: items priced 20 and 15, with persons 2 and timefare 5, give (20 + 15) × 2 + 5 =
        // 75.
        productPrices = productPrices * persons + timefare;

        bookProductNameTextView.setText(productNames);
        bookProductPriceTextView.setText(String.format(Locale.FRANCE, "%d €", productPrices));

        // With a surcharge, the price text is replaced by the total plus a second line naming the
        // surcharge, which is already included in that total.
        if (timefare > 0)
            bookProductPriceTextView.setText(String.format(Locale.FRANCE, "%d €", productPrices)
                + "\n" + getString(R.string.timefareadd) + " : " + timefare + " €");

        bookProductPersonsTextView.setText(String.format(Locale.FRANCE, "%d", persons));
        // Date and hour are shown as given in the extras, joined by the localized word from
        // R.string.à.
        bookProductDateTextView.setText(String.format("%s %s %s", date, getText(R.string.à), startHour));
        bookProductAddressTextView.setText(address);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {

        System.out.println("ALICE IS HERE : " + resultCode);

        // Only a result code equal to RESULT_OGONE_PAY sends a confirmation; any other result
        // leaves the activity open and sends nothing.
        if (resultCode == RESULT_OGONE_PAY) {

            System.out.println("ALICE IS HERE 1");

            final ProgressDialog mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage(getText(R.string.loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // Confirms with status "1", the reference from onOrderClicked and the total in whole
            // euros, whereas payConnect sent the amount in cents.
            dataController.confirmAsk(demande_id, "1", reference, String.valueOf(productPrices), userSession.getToken(), new Callback<JsonElement>() {
                @Override
                public void success(JsonElement obj, Response response) {
                    System.out.println("Response: " + obj);

                    System.out.println("Url: " + response.getUrl());

                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    JsonObject jsonObject = obj.getAsJsonObject();
                    // status is compared as a string: "1" is success, and any other value takes
                    // the logout branch.
                    String success = jsonObject.get("status").getAsString();

                    if (success.equals("1")) {
                        userSession.resetItemsShop();

                        Intent resultIntent = new Intent();

                        // Passes the payment screen's savedAlias flag back to the caller,
                        // defaulting to false.
                        resultIntent.putExtra("savedAlias", data.getBooleanExtra("savedAlias", false));

                        setResult(Activity.RESULT_OK, resultIntent);

                        finish();

                        ToastUtils.shortToast(BookActivity.this, R.string.toast_success_product);

                    } else {
                        // A non-"1" status ends this screen, opens HomeActivity and logs the user
                        // out before asking them to retry later.
                        finish();

                        Intent intent = new Intent(BookActivity.this, HomeActivity.class);
                        startActivity(intent);

                        userSession.logOut();

                        ToastUtils.shortToast(BookActivity.this, R.string.toast_error_try_later);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();

                    // On a network or conversion failure the activity stays open, so the user can
                    // return to the payment step.
                    ToastUtils.shortToast(BookActivity.this, R.string.toast_error_try_later);
                    error.printStackTrace();
                }
            });
        }
    }

    @OnClick(R.id.detail_service_order_button)
    public void onOrderClicked() {
        long time = new Date().getTime();
        String tmpStr = String.valueOf(time);

        // Reference is the user id, the first initial, the last name, then the last four digits of
        // the current time in milliseconds. Example: id 12, first name starting with "A", last
        // name "Bc" and a time ending in 3456 give "12_ABc_3456". charAt(0) throws on an empty
        // first name.
        reference = String.format(Locale.FRANCE, "%s_%s%s_%s",
                userSession.getUserObject().getUserId(),
                userSession.getUserObject().getFirstName().charAt(0),
                userSession.getUserObject().getLastName(), tmpStr.substring(tmpStr.length()-4));

        // A non-cancelable dialog blocks input until the callback dismisses it, which also stops a
        // second order while this one is pending.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Every value is sent as a string; productIds is the comma-separated list from onCreate,
        // and the total price is not part of this request.
        dataController.order(Integer.toString(timefare), Double.toString(currentLocalisation.latitude),
                Double.toString(currentLocalisation.longitude), address, startHour,
                date, Integer.toString(persons), productIds, reference, userSession.getToken(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement obj, Response response) {
                        System.out.println("URL = " + response.getUrl());

                        System.out.println("OBJ  = " + obj);

                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        JsonObject jsonObject = obj.getAsJsonObject();
                        String success = jsonObject.get("status").getAsString();

                        if (success.equals("1")) {
                            // On success the request sits at data.demande, and its id is kept for
                            // the later confirmAsk call.
                            JsonObject dataObject = obj.getAsJsonObject().get("data").getAsJsonObject().get("demande").getAsJsonObject();
                            demande_id = dataObject.get("demande_id").getAsString();

                            // A valid value of "0" means the request still needs payment, so the
                            // user is asked before payConnect runs. Any other value clears the
                            // cart and returns RESULT_OK without a payment step.
                            if (dataObject.get("valid").getAsString().equals("0"))
                                showDialogRequest(dataObject.get("demande_id").getAsString(), reference);
                            else {

                            userSession.resetItemsShop();

                            Intent resultIntent = new Intent();

                            setResult(Activity.RESULT_OK, resultIntent);

                            finish();
                        }
                        } else {
                            finish();

                            Intent intent = new Intent(BookActivity.this, HomeActivity.class);
                            startActivity(intent);

                            userSession.logOut();

                            ToastUtils.shortToast(BookActivity.this, R.string.toast_error_try_later);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (mProgressDialog.isShowing())
                            mProgressDialog.dismiss();

                        ToastUtils.shortToast(BookActivity.this, R.string.toast_error_try_later);
                        error.printStackTrace();
                    }
                });
    }

    public void payConnect() {

        // Amount in cents: a total of 75 euros is sent as 7500.
        int toPay = productPrices * 100;

        // A separate Retrofit client aimed at the payment endpoint, visible only inside this
        // method; the dataController used by the other methods is untouched.
        DataController dataController = new RestAdapter.Builder()
                .setEndpoint("https://pay.example/ingenico/kosspay")
                .build()
                .create(DataController.class);

        dataController.hostedPayment(reference, String.valueOf(toPay), new Callback<JsonElement>() {

            @Override
            public void success(JsonElement obj, Response response) {
                System.out.println("url : " + response.getUrl());
                System.out.println("obj : " + obj);
                L.d("obj = " + obj);
                JsonObject jsonObject = obj.getAsJsonObject();
                // This endpoint reports its outcome under "success", not "status".
                String success = jsonObject.get("success").getAsString();

                if (success.equals("1")) {
                    JsonObject dataObject = obj.getAsJsonObject().get("data").getAsJsonObject().get("response").getAsJsonObject();

                    Intent intent = new Intent(BookActivity.this, PaymentWebActivity.class);
                    // The partial redirect URL and checkout id go to PaymentWebActivity, whose
                    // result comes back through onActivityResult.
                    intent.putExtra("webURl", dataObject.get("partialRedirectUrl").getAsString());
                    intent.putExtra("hostedCheckoutId", dataObject.get("hostedCheckoutId").getAsString());

                    startActivityForResult(intent, RESULT_OGONE_PAY);

                } else if (success.equals("0")) {
                    // "0" is treated as an expired session: the screen closes, the user is logged
                    // out and is sent to HomeActivity.
                    finish();

                    userSession.logOut();

                    Intent intent = new Intent(BookActivity.this, HomeActivity.class);
                    startActivity(intent);

                    ToastUtils.shortToast(BookActivity.this, R.string.toast_error_session_expired);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // No progress dialog is shown for this request, so on failure there is only a
                // retry toast to show.
                ToastUtils.shortToast(BookActivity.this, R.string.toast_error_try_later);
                error.printStackTrace();
            }
        });
    }

    /**
     * Yes parses the stored user JSON into userObject when it is present and then starts
     * payConnect. No only closes the dialog and leaves the request unpaid.
     */
    public void showDialogRequest(final String requestId, final String reference) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm)
                .setMessage(R.string.alert_dialog_confirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (userSession.getUserString() != null) {
                            JsonParser parser = new JsonParser();
                            JsonElement element = parser.parse(userSession.getUserString());
                            userObject = element.getAsJsonObject();
                        }
                        payConnect();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create()
                .show();
    }
}
