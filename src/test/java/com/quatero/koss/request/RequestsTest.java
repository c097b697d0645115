/*
 * Checks the request list and detail screens. A waiting request shows its products, price, date,
 * address and map, and can be cancelled. An accepted one appears as an appointment without cancel,
 * and a past one can be rated once. An expired token logs the user out. Requests are created
 * directly on the server by order, with the parameters the booking screen sends. openOnlyRequest
 * then opens them from RequestActivity, MeetingActivity or HistoricalActivity, each expected to
 * list exactly one.
 */
package com.quatero.koss.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;
import com.quatero.koss.historical.HistoricalActivity;
import com.quatero.koss.home.HomeActivity;
import com.quatero.koss.meeting.MeetingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RequestsTest extends KossTest {

    /**
     * Formats today plus the given number of 86400000 ms days as year-month-day; a negative count
     * gives a past day, so on the 10th, inDays(2) gives the 12th and inDays(-3) the 7th.
     */
    private static String inDays(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(new Date(System.currentTimeMillis() + 86400000L * days));
    }

    /**
     * Books a brushing and a manicure for two on the server, as BookActivity does
     */
    private String order(String day) {
        Map<String, String> params = new HashMap<>();
        params.put("token", session.getToken());
        params.put("products", "111, 121");
        params.put("numberPers", "2");
        params.put("fare", "0");
        params.put("jour", day);
        params.put("heure_debut", "14:00");
        params.put("adresse", "1 rue de Rivoli, Paris");
        params.put("adress_lat", "48.86");
        params.put("adress_long", "2.34");
        // Returns the id the server assigns, so later steps can read or change that same request.
        return server.answer("demande.php", params).getAsJsonObject("data").getAsJsonObject("demande").get("demande_id").getAsString();
    }

    private static <T extends RequestListActivity> DetailActivity openOnlyRequest(Class<T> screen) {
        T list = Robolectric.buildActivity(screen).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list_listview);
        // The list loads asynchronously; waiting for exactly one row also checks that the screen
        // leaves out the other requests.
        idleUntil(() -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        DetailActivity detail = next(list, DetailActivity.class);
        // Lets the detail screen finish its own loading before the caller reads its views.
        idle();
        return detail;
    }

    private static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void waitingRequestShowsItsDetailAndCanBeCancelled() {
        signIn();
        String day = inDays(2);
        String id = order(day);
        DetailActivity detail = openOnlyRequest(RequestActivity.class);

        assertEquals("- Brushing\n- Pose de vernis\n", text(detail, R.id.detail_product_name_textview));
        assertEquals("45 €", text(detail, R.id.detail_product_price_textview));
        assertEquals("2", text(detail, R.id.detail_product_persons_textview));
        String[] ymd = day.split("-");
        // The day is shown as day-month-year followed by a two-hour window from the start hour, so
        // 14:00 reads as between 14:00 and 16:00.
        assertEquals(ymd[2] + "-" + ymd[1] + "-" + ymd[0] + " entre 14:00 et 16:00", text(detail, R.id.detail_product_date_textview));
        assertEquals("1 rue de Rivoli, Paris", text(detail, R.id.detail_product_address_textview));
        GoogleMap map = detail.mapFragment.getMap();
        LatLng marker = map.getMarkers().get(0).getPosition();
        assertEquals(48.86, marker.latitude, 1e-9);
        assertEquals(2.34, marker.longitude, 1e-9);
        // The camera is centred on the marker at zoom 14, and zoom and rotate gestures are off.
        assertEquals(marker.latitude, map.getCameraTarget().latitude, 1e-9);
        assertEquals(14f, map.getCameraZoom(), 0f);
        assertFalse(map.getUiSettings().isZoomGesturesEnabled() || map.getUiSettings().isRotateGesturesEnabled());

        click(detail, R.id.detail_cancel_button);
        idleUntil(detail::isFinishing);
        // Cancelling is asynchronous, so the test waits for the screen to finish before expecting
        // status "0" on the server.
        assertEquals("0", server.getRequest(id).get("status").getAsString());
    }

    @Test
    public void acceptedRequestIsAnAppointment() {
        signIn();
        String id = order(inDays(1));
        // Once accepted on the server, the request is expected in the appointments list instead of
        // the waiting one.
        server.acceptRequest(id);
        DetailActivity detail = openOnlyRequest(MeetingActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.detail_cancel_button).getVisibility());

        // A request given with no day shows no date
        JsonObject dateless = server.getRequest(id).deepCopy();
        // With a JSON null day, the date line is empty; this detail screen is built straight from
        // the detailObj extra, without a list.
        dateless.add("jour", JsonNull.INSTANCE);
        detail = Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("detailObj", dateless.toString())).setup().get();
        assertEquals("", text(detail, R.id.detail_product_date_textview));
    }

    @Test
    public void pastRequestIsRatedOnce() {
        signIn();
        // The past request should be the only one in the history, with the future one left out, so
        // openOnlyRequest's single row checks that split.
        String id = order(inDays(-3));
        order(inDays(3));
        DetailActivity detail = openOnlyRequest(HistoricalActivity.class);
        View ratingRow = detail.findViewById(R.id.detail_ratingbar_layout);
        assertEquals(View.VISIBLE, ratingRow.getVisibility());

        // A rating that can't reach the server is told and leaves no stars
        RatingBar stars = (RatingBar) detail.findViewById(R.id.detail_ratingbar);
        offline = true;
        // Setting the rating sends it; on failure the test expects the toast and the bar reset to
        // zero.
        stars.setRating(3);
        idleUntilToast(string(R.string.toast_error_try_later));
        assertEquals(0f, stars.getRating(), 0f);
        offline = false;

        stars.setRating(4);
        idleUntilToast(string(R.string.toast_succes_rate));
        // After a stored rating the row is hidden as INVISIBLE at once; reopening later finds it
        // GONE because the server now holds a rate.
        assertEquals(View.INVISIBLE, ratingRow.getVisibility());
        assertEquals("4.0", server.getRequest(id).get("rate").getAsString());

        // Rated, it offers no rating any more
        detail = openOnlyRequest(HistoricalActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.detail_ratingbar_layout).getVisibility());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void expiredTokenLogsOut() {
        signIn();
        // An unknown token makes the list's load fail as expired; the screen is then expected to
        // clear the token, finish and start the home screen.
        session.setUserToken("expired");
        RequestActivity requests = Robolectric.buildActivity(RequestActivity.class).setup().get();
        idleUntilToast(string(R.string.toast_error_session_expired));

        assertTrue(requests.isFinishing());
        assertNull(session.getToken());
        Intent home = shadowOf(requests).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
