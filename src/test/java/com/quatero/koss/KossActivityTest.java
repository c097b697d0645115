package com.quatero.koss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.quatero.koss.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KossActivityTest {

    @Test
    public void launcherOpensHomeSignedOut() {
        KossActivity koss = Robolectric.buildActivity(KossActivity.class).setup().get();
        Intent next = shadowOf(koss).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("Screen opened: " + next.getComponent().getShortClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.header_back_button).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.header_nav_menu_button).getVisibility());
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.home_drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
    }
}
