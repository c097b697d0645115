/*
 * Checks what the launcher screen leads to in three session states: signed out, signed in with a
 * stored push token, and signed in with a token the server rejects. Each test builds KossActivity,
 * then uses the base class's next helper to start the HomeActivity it asked for. The tests then
 * read header views and the drawer lock mode, or wait on the main looper for the session and
 * toasts that the server's answers change.
 */
package com.quatero.koss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.galvifen.utils.PreferenceUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.quatero.koss.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class KossActivityTest extends KossTest {

    /**
     * Only the start-side drawer is read, since that is the one the tests expect to unlock once a
     * user is signed in.
     */
    private static int drawerLockMode(HomeActivity home) {
        return ((DrawerLayout) home.findViewById(R.id.home_drawer_layout)).getDrawerLockMode(Gravity.START);
    }

    @Test
    public void launcherOpensHomeSignedOut() {
        KossActivity koss = Robolectric.buildActivity(KossActivity.class).setup().get();
        HomeActivity home = next(koss, HomeActivity.class);
        System.out.println("Screen opened: " + home.getLocalClassName());

        // The launcher only forwards: it finishes once it has started HomeActivity.
        assertTrue(koss.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_back_button).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.header_nav_menu_button).getVisibility());
        // Signed out, the drawer stays closed and cannot be opened by a swipe.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLockMode(home));
    }

    @Test
    public void launcherSignedInKeepsPushTokenAndChecksSession() {
        // Set before launch so that the token can be stored under "deviceToken", as the assertion
        // below checks.
        FirebaseInstanceId.getInstance().setToken("push-token");
        signIn();
        // Blanks the stored user so that the wait at the end passes only once the app has loaded
        // the user again from the server, which sign-up named Jeanne.
        session.setUser("{}");
        // Starts as offline so that the assertion below shows the launch cleared the flag.
        session.setUserOffline(true);

        HomeActivity home = next(Robolectric.buildActivity(KossActivity.class).setup().get(), HomeActivity.class);

        assertEquals("push-token", PreferenceUtils.getPref(home, "deviceToken"));
        assertFalse(session.getUserOffline());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLockMode(home));
        // The user is fetched on another thread, so the main looper is run until the first name
        // arrives.
        idleUntil(() -> "Jeanne".equals(session.getUserObject().getFirstName()));
    }

    @Test
    public void expiredTokenLogsOut() {
        signIn();
        // Swaps in a token other than the one sign-up returned, so the launch check reports the
        // session as expired.
        session.setUserToken("expired");

        HomeActivity home = next(Robolectric.buildActivity(KossActivity.class).setup().get(), HomeActivity.class);

        idleUntilToast(string(R.string.toast_error_session_expired));
        assertNull(session.getToken());
        // After logging out, the home screen closes itself.
        assertTrue(home.isFinishing());
    }
}
