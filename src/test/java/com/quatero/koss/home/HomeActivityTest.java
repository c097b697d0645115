/*
 * Checks the home screen's startup and its links. Startup covers the server version check and the
 * terms screen on a first run. The links cover the cart badge count, a category button that opens
 * its sub-categories, and the dialog shown when the booking chain returns an order.
 */
package com.quatero.koss.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quatero.koss.KossTest;
import com.quatero.koss.R;
import com.quatero.koss.parameters.ReglementActivity;
import com.quatero.koss.services.HealthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends KossTest {

    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void newerServerVersionShowsUpdateDialog() {
        // The test expects the server's version 1.8 to be newer than the app's own.
        server.setVersion("1.8");
        home();
        // The version comes back from the server on another thread, so the looper is run until an
        // alert appears.
        idleUntil(() -> latestAlert() != null);
        assertEquals(string(R.string.newVersion), message(latestAlert()));
    }

    @Test
    public void sameVersionShowsNoDialogAndTermsOpenOnFirstRun() {
        acceptTerms(false);
        HomeActivity home = home();
        // With terms not yet accepted, setup alone starts the terms screen.
        assertEquals(ReglementActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Waiting until the progress dialog closes means the version answer has arrived, so no
        // alert now means none will come.
        idleUntilLoaded();
        assertNull(latestAlert());
    }

    @Test
    public void categoryButtonOpensItsSubCategoriesAndOrderEndsWithDialog() {
        session.setItemsShop("[{\"product_id\":\"111\"},{\"product_id\":\"121\"}]");
        HomeActivity home = home();
        // Two items in the cart put "2" on the badge.
        assertEquals("2", ((TextView) home.findViewById(R.id.header_shop_notification_textview)).getText().toString());

        click(home, R.id.services_for_him_button);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(HealthActivity.class.getName(), intent.getComponent().getClassName());
        // The "for him" button passes category id "2".
        assertEquals("2", intent.getStringExtra("categoryId"));

        // The booking chain comes back with its order
        shadowOf(home).receiveResult(intent, HomeActivity.RESULT_OK, new Intent().putExtra("savedAlias", true));
        assertEquals(string(R.string.toast_success_order_alias), message(latestAlert()));
    }
}
