/*
 * Shows the drawer's menu list and turns item taps and drawer slides into calls on the host
 * activity, which must implement NavigationDrawerCallback. The host passes its DrawerLayout
 * through setUp. setUp must run before any tap, lock or open call, because those use the stored
 * layout. The listener is set on attach, set again once the activity is created, and cleared on
 * detach, so callbacks stop after the fragment leaves its activity.
 */
package com.quatero.koss.common.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quatero.koss.R;
import com.quatero.koss.common.KossApplication;
import com.quatero.koss.common.UserSession;

public class NavigationDrawerFragment extends Fragment implements
        AdapterView.OnItemClickListener,
        DrawerLayout.DrawerListener {

    private DrawerLayout drawerLayout;
    private UserSession userSession;
    private NavigationDrawerAdapter adapter;
    /**
     * The host activity. It is null before attach and after onDetach, and then onItemClick and
     * onDrawerSlide do nothing.
     */
    private NavigationDrawerCallback listener;

    /**
     * Protected so subclasses can reach the list.
     */
    protected ListView navDrawerListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.userSession = ((KossApplication) getActivity().getApplicationContext()).getUserSession();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host that does not implement NavigationDrawerCallback fails with ClassCastException
        // here and in onAttach.
        listener = (NavigationDrawerCallback) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Framework fragments only receive onAttach(Context) from API 23 on. The assignment in
        // onActivityCreated also sets the listener on older versions.
        listener = (NavigationDrawerCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        navDrawerListView = (ListView) view.findViewById(R.id.nav_drawer_items_listview);
        // The adapter is built from the application context, not the activity.
        adapter = new NavigationDrawerAdapter(getActivity().getApplicationContext());
        navDrawerListView.setAdapter(adapter);
        navDrawerListView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(listener != null) {
            // Maps list positions to callbacks: 0 book, 1 in progress, 2 meeting, 3 historical, 4
            // my account. Any other position, for example 5, goes to parameters.
            switch (position) {
                case 0 :
                    listener.onNavigationDrawerSelectBook();
                    break;
                case 1 :
                    listener.onNavigationDrawerSelectInProgress();
                    break;
                case 2 :
                    listener.onNavigationDrawerSelectMeeting();
                    break;
                case 3 :
                    listener.onNavigationDrawerSelectHistorical();
                    break;
                case 4 :
                    listener.onNavigationDrawerSelectMyAccount();
                    break;
                default:
                    listener.onNavigationDrawerSelectParameters();
                    break;
            }

            // Closes the drawer after each handled tap. drawerLayout must already be stored by
            // setUp, or this throws NullPointerException.
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if(listener != null){
            // Fires on every slide step, so the host is notified many times during one open or
            // close gesture.
            listener.onNavigationDrawerPositionUpdate();
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    public void setUp(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        // The shadow is on the start-edge drawer, the same Gravity.START used by openDrawer and
        // closeDrawer.
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // Registers this fragment so that onDrawerSlide and the other DrawerListener methods are
        // called.
        this.drawerLayout.addDrawerListener(this);
    }

    public void setDrawerLockMode(int lockMode){
        // lockMode is one of DrawerLayout's LOCK_MODE_* constants. TemplateActivity locks the
        // drawer closed for offline users.
        drawerLayout.setDrawerLockMode(lockMode);
    }

    public void openDrawer(){
        drawerLayout.openDrawer(Gravity.START);
    }

    /**
     * Callbacks for the navigation drawer menu items
     */
    public interface NavigationDrawerCallback{
        public void onNavigationDrawerSelectBook();
        public void onNavigationDrawerSelectInProgress();
        public void onNavigationDrawerSelectMeeting();
        public void onNavigationDrawerSelectHistorical();
        public void onNavigationDrawerSelectMyAccount();
        public void onNavigationDrawerSelectParameters();
        public void onNavigationDrawerSelectLogout();
        /**
         * Called from onDrawerSlide each time the slide offset changes.
         */
        public void onNavigationDrawerPositionUpdate();
    }
}
