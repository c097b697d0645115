/*
 * Base screen for secondary pages: a header with a title, a back button and a shop badge above a
 * content frame that subclasses fill through setBodyView. It has no navigation drawer. The back
 * button uses this activity as its click listener and just finishes it. Like TemplateActivity, it
 * fetches the shared UserSession and builds its own Retrofit DataController client in onCreate.
 */
package com.quatero.koss.common.template;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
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
import com.quatero.koss.data.DataController;
import com.quatero.koss.services.DetailShopActivity;

import java.util.Locale;

import retrofit.RestAdapter;

public class TemplatePinkActivity extends FragmentActivity implements View.OnClickListener {

    protected UserSession userSession;

    protected TextView headerTitleTextView;
    protected ImageButton headerBackButton;
    protected RelativeLayout headerShopLayout;
    protected TextView headerShopNotificationTextView;
    protected FrameLayout contentFrameLayout;

    /**
     * Public so code holding the activity can make API calls; set at the end of onCreate.
     */
    public DataController dataController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_template_pink);

        userSession = ((KossApplication) getApplicationContext()).getUserSession();

        headerBackButton = (ImageButton) findViewById(R.id.header_back_button);
        // Only this button is registered with this listener, and onClick checks for it all the
        // same.
        headerBackButton.setOnClickListener(this);

        headerTitleTextView = (TextView) findViewById(R.id.header_title_textview);
        headerShopLayout = (RelativeLayout) findViewById(R.id.header_shop_layout);
        headerShopNotificationTextView = (TextView) findViewById(R.id.header_shop_notification_textview);

        contentFrameLayout = (FrameLayout) findViewById(R.id.template_content_frame);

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

    @Override
    public void onClick(View v) {
        // Clicks from any other view registered with this listener are ignored.
        if(v.equals(headerBackButton)) {
            finish();
        }
    }

    public void openShop(View view) {
        Intent intent = new Intent(this, DetailShopActivity.class);
        // Unlike TemplateActivity.openShop, this opens the shop for a result with request code
        // 1000, returned to onActivityResult here or in a subclass.
        startActivityForResult(intent, 1000);
    }

    public void setHeaderTitle(int titleId){
        // titleId is a string resource id, not text.
        headerTitleTextView.setText(titleId);
    }

    public void setHeaderColor(int colorId){
        // colorId is a color resource id resolved through ContextCompat, and it colors only the
        // title text.
        headerTitleTextView.setTextColor(ContextCompat.getColor(this, colorId));
    }

    public void setBodyView(int layoutResId){
        // Appends on each call. With no parent given, the root's layout params are dropped.
        contentFrameLayout.addView(LayoutInflater.from(this).inflate(layoutResId, null));
    }

    public void setUserShop(int size){
        // Shows the badge and writes the count; for example, 12 becomes "12". The badge stays
        // visible afterwards.
        headerShopLayout.setVisibility(View.VISIBLE);
        headerShopNotificationTextView.setText(String.format(Locale.FRANCE, "%d", size));
    }
}
