/*
 * Checks BookActivity's summary and its two order paths. When a deposit is needed, a confirm
 * dialog leads to a hosted checkout in PaymentWebActivity, whose outcome is handed back through
 * receiveResult. A small order is booked directly. Each test signs in, fills the cart with
 * putInCart and builds the screen from the extras CalendarActivity passes.
 */
package com.quatero.koss.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookActivityTest extends KossTest {

    /**
     * Two days ahead, computed once when the class loads, so every booking and expectation in a
     * run uses the same day.
     */
    private static final String DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(new Date(System.currentTimeMillis() + 86400000L * 2));

    /**
     * Persons is passed as an int and timefare as a string amount that appears as a second price
     * line.
     */
    private static BookActivity book(int persons, String timefare) {
        Bundle args = new Bundle();
        args.putParcelable("currentLocalisation", new LatLng(48.86, 2.34));
        Intent intent = new Intent().putExtra("address", "1 rue de Rivoli, Paris").putExtra("date", DAY).putExtra("hour", "8:05")
                .putExtra("persons", persons).putExtra("timefare", timefare).putExtra("bundle", args);
        return Robolectric.buildActivity(BookActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    /**
     * Ends the hosted checkout the booking opened, on its end page or by back
     */
    private static void endCheckout(BookActivity book, boolean paid, boolean back) {
        // Takes the checkout start the order recorded; its hostedCheckoutId extra names the
        // payment to mark paid on the server.
        ShadowActivity.IntentForResult payment = shadowOf(book).getNextStartedActivityForResult();
        assertEquals(PaymentWebActivity.class.getName(), payment.intent.getComponent().getClassName());
        if (paid) {
            server.markPaid(payment.intent.getStringExtra("hostedCheckoutId"));
        }
        PaymentWebActivity web = Robolectric.buildActivity(PaymentWebActivity.class, payment.intent).setup().get();
        if (back) {
            // Back leaves the checkout without reaching its end page.
            web.onBackPressed();
        } else {
            WebView webView = (WebView) web.findViewById(R.id.webView);
            // Handing the end-page URL to the web view client stands in for the provider's
            // redirect after payment, which ends the checkout.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://payment.pay.example/kosspay/fin?RETURNMAC=1");
        }
        idleUntil(web::isFinishing);
        // The web activity runs apart from the booking screen, so its result code and intent are
        // delivered back by hand.
        shadowOf(book).receiveResult(payment.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    private static void orderAndConfirmDeposit(BookActivity book) {
        click(book, R.id.detail_service_order_button);
        // The confirm dialog appears after an asynchronous step, so the helper waits for it, then
        // for the checkout to be started.
        idleUntil(() -> latestAlert() != null);
        AlertDialog confirm = latestAlert();
        assertEquals(string(R.string.alert_dialog_confirm), message(confirm));
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> shadowOf(book).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void depositIsPaidThroughTheHostedCheckout() {
        signIn();
        putInCart("11", 1);
        BookActivity book = book(2, "10");
        assertEquals("- Coupe et brushing\n", text(book, R.id.book_product_name_textview));
        // The price line shows the amount, then a second line with the time fare, here the "10"
        // passed as timefare.
        assertEquals("100 €\n" + string(R.string.timefareadd) + " : 10 €", text(book, R.id.book_product_price_textview));
        assertEquals("2", text(book, R.id.book_product_persons_textview));
        assertEquals(DAY + " à 8:05", text(book, R.id.book_product_date_textview));
        assertEquals("1 rue de Rivoli, Paris", text(book, R.id.book_product_address_textview));

        // Unpaid: back from the checkout books nothing
        orderAndConfirmDeposit(book);
        endCheckout(book, false, true);
        idle();
        assertFalse(book.isFinishing());
        // Backing out leaves request "2" stored but not valid ("0"), still for two persons.
        JsonObject request = server.getRequest("2");
        assertEquals("0", request.get("valid").getAsString());
        assertEquals("2", request.get("numberPers").getAsString());

        // A check that can't reach the server says so and leaves the checkout
        orderAndConfirmDeposit(book);
        offline = true;
        endCheckout(book, false, true);
        // With the server unreachable, the check made after back gives the try-later toast.
        idleUntilToast(string(R.string.toast_error_try_later));
        offline = false;

        // Paid: the checkout's end page confirms the request
        orderAndConfirmDeposit(book);
        // A paid checkout ended on its end page validates the request, empties the cart and
        // finishes the booking with RESULT_OK.
        endCheckout(book, true, false);
        idleUntil(book::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertNull(session.getItemsShop());
        assertEquals("1", server.getRequest("4").get("valid").getAsString());
    }

    @Test
    public void smallOrderIsBookedWithoutDeposit() {
        signIn();
        // An empty cart is priced at 0 €, with no fare line since timefare is "0".
        assertEquals("0 €", text(book(1, "0"), R.id.book_product_price_textview));
        putInCart("11", 0);
        BookActivity book = book(1, "0");
        click(book, R.id.detail_service_order_button);
        idleUntil(book::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertNull(session.getItemsShop());
        assertEquals("1", server.getRequest("2").get("valid").getAsString());
        // No checkout was started: the order went straight to the server.
        assertTrue(shadowOf(book).peekNextStartedActivityForResult() == null);
    }
}
