/*
 * Base screen for the drawer-based activities. It inflates a shared layout with a header, a
 * navigation drawer and a content frame, and subclasses add their own body through setBodyView.
 * The UserSession's offline flag decides the header: either an unlocked drawer with a menu button,
 * or a locked drawer with a back button. As the drawer's callback host, it changes screens by
 * finishing itself and starting the chosen activity, unless it already is that activity. It also
 * builds a Retrofit client for the DataController API, exposed as a public field.
 */
package com.quatero.koss.common.template;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatero.koss.R;
import com.quatero.koss.common.KossApplication;
import com.quatero.koss.common.UserSession;
import com.quatero.koss.common.fragment.NavigationDrawerFragment;
import com.quatero.koss.data.DataController;
import com.quatero.koss.historical.HistoricalActivity;
import com.quatero.koss.home.HomeActivity;
import com.quatero.koss.login.ConnexionActivity;
import com.quatero.koss.meeting.MeetingActivity;
import com.quatero.koss.parameters.ParametersActivity;
import com.quatero.koss.profile.ProfileActivity;
import com.quatero.koss.request.RequestActivity;
import com.quatero.koss.services.DetailShopActivity;
import com.galvifen.utils.L;

import java.util.Locale;

import retrofit.RestAdapter;

public class TemplateActivity extends FragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallback {

    /**
     * Retrofit proxy created at the end of onCreate; null before then.
     */
    public DataController dataController;

    protected UserSession userSession;

    protected RelativeLayout homeArrowDrawerLayout;
    protected FrameLayout contentFrameLayout;
    protected RelativeLayout headerShopLayout;
    protected TextView headerShopNotificationTextView;
    /**
     * Declared in the layout and found by id, not added in code.
     */
    protected NavigationDrawerFragment navigationDrawer;
    protected ImageButton headerNavMenuButton;
    protected ImageButton headerBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_template);

        // The session must be fetched before setModeNavMenu below, which reads its offline flag.
        userSession = ((KossApplication) getApplicationContext()).getUserSession();

        // Found through getFragmentManager because NavigationDrawerFragment is an
        // android.app.Fragment, not a support fragment.
        this.navigationDrawer = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.home_navigation_drawer);
        // Must run before setModeNavMenu, which calls setDrawerLockMode on the stored
        // DrawerLayout.
        this.navigationDrawer.setUp((DrawerLayout) findViewById(R.id.home_drawer_layout));

        homeArrowDrawerLayout = (RelativeLayout) findViewById(R.id.home_arrow_drawer_layout);
        contentFrameLayout = (FrameLayout) findViewById(R.id.home_content_frame);
        headerShopLayout = (RelativeLayout) findViewById(R.id.header_shop_layout);
        headerShopNotificationTextView = (TextView) findViewById(R.id.header_shop_notification_textview);

        headerNavMenuButton = (ImageButton) findViewById(R.id.header_nav_menu_button);
        headerBackButton = (ImageButton) findViewById(R.id.header_back_button);

        // Needs userSession, navigationDrawer and both header buttons assigned above. Called any
        // earlier, it would dereference null fields.
        setModeNavMenu();

        // Each activity instance builds its own RestAdapter against the same endpoint.
        dataController = new RestAdapter.Builder().setEndpoint("https://app.service.example").build().create(DataController.class);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Takes a View, so it matches the signature that a layout's android:onClick needs.
     */
    public void openNavMenu(View view) {
        navigationDrawer.openDrawer();
    }


    public void openShop(View view) {
        Intent intent = new Intent(this, DetailShopActivity.class);
        startActivity(intent);
    }

    public void openConnexion(View view) {
        Intent intent = new Intent(this, ConnexionActivity.class);
        // Request code 2000 comes back through onActivityResult of this activity or a subclass.
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onNavigationDrawerPositionUpdate() {

    }

    @Override
    public void onNavigationDrawerSelectBook() {
        // Tapping the current screen's own item does nothing here.
        if(!(this instanceof  HomeActivity)) {
            // finish() only marks this activity to close, and startActivity below still runs. The
            // new screen therefore replaces this one rather than stacking on top of it.
            finish();

            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectInProgress() {
        if(!(this instanceof  RequestActivity)) {
            finish();

            Intent intent = new Intent(this, RequestActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectMeeting() {
        if(!(this instanceof  MeetingActivity)) {
            finish();

            Intent intent = new Intent(this, MeetingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectHistorical() {
        if(!(this instanceof  HistoricalActivity)) {
            finish();

            Intent intent = new Intent(this, HistoricalActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectMyAccount() {
        if(!(this instanceof  ProfileActivity)) {
            finish();

            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectParameters() {
        if(!(this instanceof  ParametersActivity)) {
            finish();

            Intent intent = new Intent(this, ParametersActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onNavigationDrawerSelectLogout() {
        // Unlike the other items there is no instanceof check, so logout always starts
        // HomeActivity, even from HomeActivity itself.
        finish();
        // Clears every stored key and the cached user. The next screen's getUserOffline then
        // returns its default true, and the drawer is locked.
        userSession.logOut();

        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    public void setBodyView(int layoutResId){
        // Inflates with a null parent, so the root's layout_* attributes are dropped. Each call
        // appends another view instead of replacing the previous one.
        contentFrameLayout.addView(LayoutInflater.from(this).inflate(layoutResId, null));
    }

    public void setModeNavMenu(){
        L.d("userSession.getUserOffline() = " + userSession.getUserOffline());
        // When offline, which is also the default with no stored flag, the drawer is locked
        // closed, the menu button is hidden and the back button is shown.
        if(userSession.getUserOffline()){
            navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // INVISIBLE rather than GONE keeps each button's space, so the header layout does not
            // shift.
            headerNavMenuButton.setVisibility(View.INVISIBLE);
            headerBackButton.setVisibility(View.VISIBLE);
        }
        else{
            navigationDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            headerNavMenuButton.setVisibility(View.VISIBLE);
            headerBackButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Makes the shop badge visible and shows the count; for example, 3 is shown as "3". Nothing
     * here hides the badge again, even for 0.
     */
    public void setUserShop(int size){
        headerShopLayout.setVisibility(View.VISIBLE);
        // A fixed locale keeps the text independent of the device's locale.
        headerShopNotificationTextView.setText(String.format(Locale.FRANCE, "%d", size));
    }
}
