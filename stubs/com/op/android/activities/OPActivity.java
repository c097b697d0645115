// Stand-in for the Ogone payment SDK's OPActivity (a billing service that can't be had here).
// The payment screen shows the amount asked for; no card is charged. Every payment is answered
// unpaid (onResultError) unless a test's own call to answerNextPaymentWith gives the answer of a
// payment. Back cancels the payment (onResultCancel).
package com.op.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.op.android.card.OPCardListItem;
import com.op.android.card.OPCredentials;
import com.op.android.card.OPPayData;
import com.op.android.card.OPPayType;
import com.op.android.net.OPErrorAction;
import com.op.android.net.OPServerResponse;
import com.op.android.utils.OPVisualMaster;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class OPActivity extends Activity {

    public enum Backend {
        PRODUCTION,
        TEST
    }

    private static OPServerResponse nextAnswer;

    private OPPayData payData;
    private TextView amountTextView;

    public static void answerNextPaymentWith(OPServerResponse response) {
        nextAnswer = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amountTextView = new TextView(this);
        getVisualMaster().styleCardText(amountTextView);
        setContentView(amountTextView);
    }

    public OPPayData getPayData() {
        return payData;
    }

    public void sendNewRequest(OPPayData payData, OPCredentials credentials, List<OPCardListItem> cards, Backend value) {
        this.payData = payData;
        amountTextView.setText(String.format(Locale.FRANCE, "%d,%02d %s", payData.getAmount() / 100, payData.getAmount() % 100, payData.getCurrency()));

        new Handler(Looper.getMainLooper()).post(() -> {
            OPServerResponse response = nextAnswer;
            nextAnswer = null;
            if (response == null) {
                onResultError(payData.getPayType(), OPErrorAction.PaymentRefused);
            } else {
                setResponse(response);
                onResultSuccess(response);
            }
        });
    }

    public void sendHiddenNewRequest(OPPayData payData, OPCredentials credentials, Backend value) {
        sendNewRequest(payData, credentials, Collections.<OPCardListItem>emptyList(), value);
    }

    public void sendNewRequest(OPPayData payData, OPCredentials credentials, Backend value) {
        sendNewRequest(payData, credentials, Collections.<OPCardListItem>emptyList(), value);
    }

    /**
     * Called with the server's answer to an error; the SDK's own screen shows nothing more here.
     */
    public void setError(OPServerResponse response) {
    }

    /**
     * Called with the server's answer to a payment, before onResultSuccess.
     */
    public void setResponse(OPServerResponse response) {
    }

    protected OPVisualMaster getVisualMaster() {
        return new OPVisualMaster();
    }

    @Override
    public void onBackPressed() {
        onResultCancel();
    }

    protected abstract void onResultError(OPPayType opPayType, OPErrorAction opErrorAction);

    protected abstract void onResultSuccess(OPServerResponse opServerResponse);

    protected abstract void onResultCancel();
}
