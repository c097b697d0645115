/*
 * Walks the shopping path: home screen to sub-categories and products, then a product's detail
 * page with its add/remove toggle. It also checks the cart screen, which deletes rows and goes on
 * to the address step. The cart is the JSON array kept in the session's shop items, counted by
 * cartSize, and the header badge is expected to follow it. Lists load asynchronously, so
 * loadedList waits for an expected row count before they are used.
 */
package com.quatero.koss.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;
import com.quatero.koss.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ShoppingTest extends KossTest {

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /**
     * Waits until the adapter holds exactly count rows, then returns the list.
     */
    private static ListView loadedList(Activity activity, int listId, int count) {
        ListView list = (ListView) activity.findViewById(listId);
        idleUntil(() -> list.getAdapter().getCount() == count);
        return list;
    }

    private int cartSize() {
        // Parses the session's stored cart on each call, so the size reflects the latest add or
        // delete.
        return JsonParser.parseString(session.getItemsShop()).getAsJsonArray().size();
    }

    @Test
    public void categoryToSubCategoryToProductIntoTheCart() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.services_for_her_button);
        HealthActivity health = next(home, HealthActivity.class);
        // Two sub-categories are expected; the second is the one opened.
        ListView subCategories = loadedList(health, R.id.list_listview, 2);
        assertEquals("Manucure", subCategories.getAdapter().getItem(1));

        subCategories.performItemClick(null, 1, 1);
        ProductActivity products = next(health, ProductActivity.class);
        ListView productList = loadedList(products, R.id.product_listview, 2);
        // getView without a recycled view builds a fresh row from the adapter's data.
        View row = productList.getAdapter().getView(1, null, productList);
        assertEquals("Manucure complète", text(row, R.id.cell_product_textview));
        assertEquals("45 min", text(row, R.id.cell_product_time_textview));
        assertEquals("35 €", text(row, R.id.cell_product_price_textview));

        // Ordering an empty cart is refused
        click(products, R.id.product_order_button);
        idleUntilToast(string(R.string.toast_shop));

        productList.performItemClick(null, 1, 1);
        ProductDetailActivity detail = next(products, ProductDetailActivity.class);
        // The whole page reaches the web view, past the '#' of its colours
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.endsWith("</html>"));
        Button add = (Button) detail.findViewById(R.id.detail_product_add_button);
        assertEquals(string(R.string.add), add.getText().toString());
        // The same button toggles: the first press adds the product and relabels it to remove, the
        // second press takes it out again.
        click(detail, R.id.detail_product_add_button);
        assertEquals(1, cartSize());
        assertEquals(string(R.string.remove), add.getText().toString());
        // The header badge is expected to show the cart size after each toggle.
        assertEquals("1", text(detail.getWindow().getDecorView(), R.id.header_shop_notification_textview));

        click(detail, R.id.detail_product_add_button);
        assertEquals(0, cartSize());
        assertEquals("0", text(detail.getWindow().getDecorView(), R.id.header_shop_notification_textview));

        // Leaving the products while they load closes the loading dialog
        Robolectric.buildActivity(ProductActivity.class, new Intent().putExtra("categoryId", "11")).create().start().resume().pause();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cartDeletesRowsAndGoesOnToTheAddress() {
        putInCart("11", 0, 1);
        DetailShopActivity cart = Robolectric.buildActivity(DetailShopActivity.class).setup().get();
        ListView rows = (ListView) cart.findViewById(R.id.detail_shop_listview);
        assertEquals(2, rows.getAdapter().getCount());

        // Deleting the first row leaves the other, which then sits at position 0.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cell_product_delete_textview).performClick();
        assertEquals(1, cartSize());
        assertEquals("Coupe et brushing", text(rows.getAdapter().getView(0, null, rows), R.id.cell_product_textview));

        click(cart, R.id.detail_shop_valid_button);
        // A non-empty cart goes on to AddressActivity for a result.
        assertEquals(AddressActivity.class.getName(), shadowOf(cart).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Deleting the last row empties the cart, so validation then gives the empty-cart toast
        // instead.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.cell_product_delete_textview).performClick();
        click(cart, R.id.detail_shop_valid_button);
        idleUntilToast(string(R.string.toast_shop));
        assertEquals(0, cartSize());
    }
}
