/*
 * Shows a hosted checkout page in a WebView and, once the page redirects to an end URL or the user
 * presses back, asks the payment API for the checkout's status and closes with a result. onCreate
 * reads the host and hostedCheckoutId extras, builds the https URL and installs a WebViewClient
 * that watches redirects. The screen closes from checkPayment's callback, which sets succ from the
 * response. It finishes with RESULT_OGONE_PAY for a successful payment and RESULT_CANCELED
 * otherwise, so the caller learns the outcome only through onActivityResult.
 */
package com.quatero.koss.services;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatero.koss.R;
import com.quatero.koss.common.customViewFont.CustomTextView;
import com.quatero.koss.common.template.TemplateActivity;
import com.quatero.koss.data.DataController;
import com.galvifen.utils.L;
import com.galvifen.utils.ToastUtils;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Payment web activity.
 *
 */
public class PaymentWebActivity extends TemplateActivity {

    @Bind(R.id.webView)
    protected WebView webView;
    @Bind(R.id.header_textview)
    protected CustomTextView header_textview;

    private String webURl = "";
    private String hostedCheckoutId = "";
    /**
     * Written only in checkPayment's success callback: 1 for a successful payment, 0 for every
     * other case.
     */
    int succ = 0;
    /**
     * Result code sent back for a successful payment.
     */
    private int RESULT_OGONE_PAY = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web);
        ButterKnife.bind(this);

        header_textview.setText("PAIEMENT");
        webURl = "https://"+"payment."+getIntent().getStringExtra("webURl");
        hostedCheckoutId = getIntent().getStringExtra("hostedCheckoutId");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Check the payment once the checkout redirects to its end page
                System.out.println("Redirect Webview : "+url);
                String endPage = "koss/fin";
                String payEndPage = "kosspay/fin";
                // Case-insensitive substring match, so ".../KOSS/FIN?id=1" also triggers the
                // check. The page keeps loading either way.
                if(url.toLowerCase().contains(endPage.toLowerCase())||url.toLowerCase().contains(payEndPage.toLowerCase())) {
                    checkPayment();
                }
                // Returning false lets the WebView load the redirect itself rather than handing it
                // to another app.
                return false;
            }
        });
        webView.loadUrl(webURl);

        System.out.println("My Webview"+webURl);

    }


    @Override
    public void onBackPressed(){
        // Back does not close the screen directly; checkPayment's callback decides the result and
        // finishes.
        checkPayment();
    }

    public void checkPayment(){
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint("https://payment-api.example/ingenico/pay").build();
        DataController dataController = restAdapter.create(DataController.class);
        dataController.checkPayment(this.hostedCheckoutId, new Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {
                L.d("obj = " + obj);
                // "success" must be present as a string. "1" leads to the status check, "0" closes
                // with a toast and no result, and any other value leaves the screen open.
                if(obj.getAsJsonObject().get("success").getAsString().equals("1"))
                {
                    if(obj.getAsJsonObject().get("data").getAsJsonObject().get("response").getAsJsonObject().has("createdPaymentOutput"))
                    {
                        // A JSON null prints as "null", so this separates a real
                        // createdPaymentOutput object from an explicit null.
                        if(!obj.getAsJsonObject().get("data").getAsJsonObject().get("response").getAsJsonObject().get("createdPaymentOutput").toString().equals("null"))
                        {
                            JsonObject createdPaymentOutput = obj.getAsJsonObject().get("data").getAsJsonObject().get("response").getAsJsonObject().get("createdPaymentOutput").getAsJsonObject();
                            // succ becomes 1 only along this path. Each other branch resets it to
                            // 0, so a value from an earlier check does not carry over.
                            if(createdPaymentOutput.get("paymentStatusCategory").getAsString().equals("SUCCESSFUL"))
                            {
                                succ  = 1;
                            }else{
                                succ = 0;
                            }
                        }else {
                            succ =  0;
                        }
                    }else{
                        succ = 0;
                    }

                    if(succ == 1) {
                        final Intent data = new Intent();
                        setResult(RESULT_OGONE_PAY, data);
                        finish();
                    }else{
                        final Intent data = new Intent();
                        setResult(RESULT_CANCELED, data);
                        finish();
                    }
                }else if(obj.getAsJsonObject().get("success").getAsString().equals("0")) {
                    // No setResult here, so the caller receives the default RESULT_CANCELED.
                    finish();
                    ToastUtils.longToast(PaymentWebActivity.this, "Un problème est survenu : Votre paiement n'a pu aboutir. ");

                }
            }

            @Override
            public void failure(RetrofitError error) {
                error.printStackTrace();
                finish();
                ToastUtils.longToast(PaymentWebActivity.this, R.string.toast_error_try_later);
            }
        });
    }
}
