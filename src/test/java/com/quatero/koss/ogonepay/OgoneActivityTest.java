/*
 * Checks the card payment screen built from a price, an order reference and a request id. The base
 * class clears the card SDK's next payment answer, so by default no payment is made. A test can
 * set a paid answer that asks to save a card alias. The tests then read the payment data, the
 * result code and extras, and the alias the server stored for the user.
 */
package com.quatero.koss.ogonepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.op.android.activities.OPActivity;
import com.op.android.card.OPPayType;
import com.op.android.net.OPServerResponse;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OgoneActivityTest extends KossTest {

    private static OgoneActivity pay() {
        // Price "45" in the currency unit, reference "1_JDupont_1234" and request id "7".
        Intent intent = new Intent().putExtra("price", "45").putExtra("reference", "1_JDupont_1234").putExtra("requestId", "7");
        return Robolectric.buildActivity(OgoneActivity.class, intent).setup().get();
    }

    @Test
    public void unpaidPaymentToasts() {
        signIn();
        OgoneActivity ogone = pay();
        // 45 becomes 4500, the amount in cents.
        assertEquals(4500, ogone.getPayData().getAmount());
        assertEquals("EUR", ogone.getPayData().getCurrency());
        assertEquals("1_JDupont_1234", ogone.getPayData().getOrderId());

        // With no payment answer set, the screen shows the payment error toast and stays open.
        idleUntilToast(string(R.string.toast_error_ogonepay));
        assertFalse(ogone.isFinishing());
    }

    @Test
    public void paymentWithSavedAliasReachesTheServer() {
        String userId = signIn().get("user_id").getAsString();
        // A payment whose alias should be saved for later use.
        OPActivity.answerNextPaymentWith(new OPServerResponse(OPPayType.NewPaymentWithSaveAlias, "VISA", "alias-1", "Jeanne Dupont", "XXXX1111", "12/30"));
        OgoneActivity ogone = pay();
        idleUntil(ogone::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(ogone).getResultCode());
        assertEquals("1_JDupont_1234", shadowOf(ogone).getResultIntent().getStringExtra("reference"));
        assertEquals("7", shadowOf(ogone).getResultIntent().getStringExtra("requestId"));
        // The alias ends up stored on the server under "aliasAndroid" for the signed-in user.
        assertEquals("alias-1", server.getAlias(userId).get("aliasAndroid").getAsString());

        // The paid order is reported even when its alias can't be saved
        offline = true;
        OPActivity.answerNextPaymentWith(new OPServerResponse(OPPayType.NewPaymentWithSaveAlias, "VISA", "alias-2", "Jeanne Dupont", "XXXX1111", "12/30"));
        OgoneActivity offlinePayment = pay();
        idleUntil(offlinePayment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(offlinePayment).getResultCode());
    }

    @Test
    public void cancelReturnsCanceled() {
        signIn();
        OgoneActivity ogone = pay();
        // Leaving by back before any payment returns RESULT_CANCELED.
        ogone.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ogone).getResultCode());
    }
}
