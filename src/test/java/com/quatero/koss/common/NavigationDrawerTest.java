/*
 * Checks the navigation drawer's six rows, the logout button on the parameters screen and the
 * header's cart badge. Each test builds a screen, clicks through it and reads the intent that
 * screen asked Android to start. Only the logout test goes on to launch that screen, through the
 * base class's next helper.
 */
package com.quatero.koss.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quatero.koss.KossTest;
import com.quatero.koss.R;
import com.quatero.koss.historical.HistoricalActivity;
import com.quatero.koss.home.HomeActivity;
import com.quatero.koss.meeting.MeetingActivity;
import com.quatero.koss.parameters.ParametersActivity;
import com.quatero.koss.profile.ProfileActivity;
import com.quatero.koss.request.RequestActivity;
import com.quatero.koss.services.DetailShopActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavigationDrawerTest extends KossTest {

    /**
     * Clicks a drawer row by position, passing null as the view and the position as the row id.
     */
    private static void clickRow(Activity activity, int position) {
        // The fragment's list takes the id of its <fragment> tag
        ListView rows = (ListView) activity.findViewById(R.id.home_navigation_drawer);
        // A menu with more or fewer rows fails here, before a row position can point at the wrong
        // screen.
        assertEquals(6, rows.getAdapter().getCount());
        rows.performItemClick(null, position, position);
    }

    @Test
    public void eachRowOpensItsScreen() {
        signIn();
        Class<?>[] screens = {HomeActivity.class, RequestActivity.class, MeetingActivity.class,
                HistoricalActivity.class, ProfileActivity.class, ParametersActivity.class};
        for (int row = 0; row < screens.length; row++) {
            // Each row is tried from a screen other than its own
            Class<? extends Activity> fromClass = row == 0 ? ParametersActivity.class : HomeActivity.class;
            Activity from = Robolectric.buildActivity(fromClass).setup().get();
            clickRow(from, row);
            // Opening a screen from the drawer finishes the current one.
            assertTrue(from.isFinishing());
            // The intent is read without being launched, so none of the six target screens runs.
            assertEquals(screens[row].getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutFromParametersShowsHomeSignedOut() {
        signIn();
        ParametersActivity parameters = Robolectric.buildActivity(ParametersActivity.class).setup().get();
        click(parameters, R.id.parameters_logout_button);

        // Logout clears both the token and the stored user.
        assertNull(session.getToken());
        assertNull(session.getUserString());
        HomeActivity home = next(parameters, HomeActivity.class);
        // A visible back button is the signed-out state of the home header.
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_back_button).getVisibility());
    }

    @Test
    public void shopBadgeOpensTheCart() {
        // No one is signed in here, so the badge opens the cart even when signed out.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.header_shop_layout);
        next(home, DetailShopActivity.class);
    }
}
