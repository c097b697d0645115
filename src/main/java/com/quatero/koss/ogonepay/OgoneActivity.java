/*
 * Runs a card payment screen on top of the payment library's OPActivity. onCreate reads the price,
 * order reference and request id from the launching Intent, builds the pay data and the card list,
 * and starts the request. The library then calls back into onResultSuccess, onResultError or
 * onResultCancel. On success the activity returns RESULT_OK with the reference and requestId
 * extras, and first posts the card alias to the backend when the response reports a saved alias.
 * Cancel returns RESULT_CANCELED with no extras, and an error only shows a toast and leaves the
 * screen open.
 */
package com.quatero.koss.ogonepay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.gson.JsonElement;
import com.quatero.koss.R;
import com.quatero.koss.common.KossApplication;
import com.quatero.koss.common.UserSession;
import com.quatero.koss.data.DataController;
import com.galvifen.utils.ToastUtils;
import com.op.android.activities.OPActivity;
import com.op.android.card.OPCardListItem;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPServerResponse;
import com.op.android.utils.OPTextStyle;
import com.op.android.utils.OPVisualMaster;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OgoneActivity extends OPActivity {

    /**
     * Order reference from the launching Intent; it is the order id sent for payment and is also
     * handed back in the success result.
     */
    private String reference;
    /**
     * Not used in the payment itself; it is echoed back unchanged in the result Intent so the
     * caller can match the result to its request.
     */
    private String requestId;

    private UserSession userSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userSession = ((KossApplication) getApplicationContext()).getUserSession();

        String price = getIntent().getStringExtra("price");
        requestId = getIntent().getStringExtra("requestId");

        // The price extra must be a whole-number string: "25" becomes 25 and then 2500 in
        // setAmount, while null or "12.50" makes Integer.parseInt throw NumberFormatException
        // before any request is sent.
        int somme = Integer.parseInt(price);

        OPCredentials credentials = new OPCredentials();
        credentials.initOPParams("YOUR_PSPID", "YOUR_USER_ID", "YOUR_PASSWORD", "YOUR_SHA_PASSPHRASE");
        reference = getIntent().getStringExtra("reference");
        OPPayData payData = new OPPayData();
        payData.setPayType(OPPayType.NewPayment);
        // amount is sent in cents
        payData.setAmount(somme * 100);
        payData.setOrderId(reference);
        payData.setCurrency("EUR");

        ArrayList<OPCardListItem> paymethods = new ArrayList<>();
        paymethods.add(OPCardListItem.createVisaCard());
        paymethods.add(OPCardListItem.createMasterCard());

        // Visa and MasterCard are the only cards offered, and the request goes to the production
        // backend.
        sendNewRequest(payData, credentials, paymethods, Backend.PRODUCTION);
    }

    /**
     * These overrides only delegate to OPActivity and change no behaviour.
     */
    @Override
    public void sendNewRequest(OPPayData payData, OPCredentials credentials, List<OPCardListItem> cards, Backend value) {
        super.sendNewRequest(payData, credentials, cards, value);
    }

    @Override
    public void sendHiddenNewRequest(OPPayData payData, OPCredentials credentials, Backend value) {
        super.sendHiddenNewRequest(payData, credentials, value);
    }

    @Override
    public void sendNewRequest(OPPayData payData, OPCredentials credentials, Backend value) {
        super.sendNewRequest(payData, credentials, value);
    }

    @Override
    public void setError(OPServerResponse response) {

        super.setError(response);
    }

    @Override
    protected OPVisualMaster getVisualMaster() {
        // The parent's scheme is discarded; the scheme returned is built fresh below, with one
        // text style stored under the "card_text_style" key.
        super.getVisualMaster();

        OPVisualMaster visual = new OPVisualMaster();
        OPTextStyle style = new OPTextStyle();
        style.setColor(ContextCompat.getColor(this, R.color.pink));
        style.setTextSize(16);
        style.setTypeface("fonts/ProximaNova-Bold.otf");
        visual.getVisualScheme().putExtra("card_text_style", style);

        return visual;
    }

    @Override
    public void setResponse(OPServerResponse response) {
        super.setResponse(response);
    }

    @Override
    protected void onResultError(OPPayType opPayType, OPErrorAction opErrorAction) {
        // No result is set and finish is not called, so the payment screen stays open after an
        // error.
        ToastUtils.shortToast(this, R.string.toast_error_ogonepay);
    }

    @Override
    protected void onResultSuccess(OPServerResponse opServerResponse) {
        switch (opServerResponse.getActionType()) {
            // Only a payment that also saved a card alias is reported to the backend; every other
            // success type finishes at once through the default branch.
            case NewPaymentWithSaveAlias:

                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://app.sample-service.example")
                        .build();

                DataController dataController = restAdapter.create(DataController.class);
                // Sends the user id, card brand, alias, holder, masked number, expiry and session
                // token; the activity finishes only inside this callback, so the caller's result
                // waits for the request to end.
                dataController.updateAlias(userSession.getUserObject().getUserId(), opServerResponse.getBrand().toString(), opServerResponse.getAlias(), opServerResponse.getCardHolder(), opServerResponse.getMaskedCard(), opServerResponse.getExpireDate(), userSession.getToken(), new Callback<JsonElement>() {
                    @Override
                    public void success(JsonElement result, Response response) {
                        Intent finishIntent = new Intent();
                        finishIntent.putExtra("reference", reference);
                        finishIntent.putExtra("requestId", requestId);
                        setResult(RESULT_OK, finishIntent);
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                        // The payment went through: only its card alias is not saved
                        success(null, null);
                    }
                });

                break;
            default:
                // Builds the same result Intent as the alias callback, so callers see one result
                // shape for every success.
                Intent finishIntent = new Intent();
                finishIntent.putExtra("reference", reference);
                finishIntent.putExtra("requestId", requestId);
                setResult(RESULT_OK, finishIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onResultCancel() {
        // The Intent carries no extras, so the caller gets neither reference nor requestId on
        // cancel.
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
