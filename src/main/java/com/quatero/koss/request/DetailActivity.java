/*
 * Shows one request or history entry, passed as JSON text in the "detailObj" extra. The screen
 * lists product names, the summed price, persons, address and a date range, and shows a map
 * centred on the entry's coordinates. The "isRequest" extra picks the title and the action
 * offered: a cancel button for open requests, or a rating bar for unrated history entries. Rating
 * and cancelling each post through dataController behind a blocking dialog. A reply status other
 * than "1" logs out and returns to HomeActivity. onMapReady reads detailObject, which onCreate
 * sets before requesting the map.
 */
package com.quatero.koss.request;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.quatero.koss.home.HomeActivity;
import com.galvifen.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailActivity extends TemplatePinkActivity implements
        OnMapReadyCallback,
        RatingBar.OnRatingBarChangeListener {

    @Bind(R.id.detail_product_name_textview)
    protected TextView detailProductNameTextView;

    @Bind(R.id.detail_product_price_textview)
    protected TextView detailProductPriceTextView;

    @Bind(R.id.detail_product_persons_textview)
    protected TextView detailProductPersonsTextView;

    @Bind(R.id.detail_product_date_textview)
    protected TextView detailProductDateTextView;

    @Bind(R.id.detail_product_address_textview)
    protected TextView detailProductAddressTextView;

    @Bind(R.id.detail_cancel_button)
    protected Button detailCancelButton;

    @Bind(R.id.detail_ratingbar_layout)
    protected LinearLayout detailRatingBarLayout;

    @Bind(R.id.detail_ratingbar)
    protected android.widget.RatingBar detailRatingBar;

    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" FIELDS ">

    private String productNames = "";
    /**
     * Sum of every product's product_price as ints; it starts at 0.
     */
    private int productPrices;

    /**
     * Parsed from the "detailObj" extra in onCreate. Every later step, the callbacks included,
     * reads its keys.
     */
    private JsonObject detailObject;

    public MapFragment mapFragment;

    // </editor-fold>
    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" LIFE CYCLE ">

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_detail);

        // A missing "isRequest" extra counts as true, so the screen then acts as an open request.
        boolean isRequest = getIntent().getBooleanExtra("isRequest", true);

        setHeaderTitle(isRequest ? R.string.requests_detail_title : R.string.historical_subtitle);
        setHeaderColor(R.color.pink);

        ButterKnife.bind(this);


        // The extra is required, since every following step reads detailObject.
        if (getIntent().hasExtra("detailObj")) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(getIntent().getStringExtra("detailObj"));
            detailObject = element.getAsJsonObject();
        }

        // The empty default means an entry without "products" shows no names and "0 €".
        JsonArray itemsArray = new JsonArray();
        if (this.detailObject.has("products")) {
            itemsArray = this.detailObject.get("products").getAsJsonArray();

        }

        // For example, products [{A, 10}, {B, 25}] build "- A\n- B\n" and a total of 35, shown as
        // "35 €". Each array entry must be a JSON object.
        for (int i = 0; i < itemsArray.size(); i++) {
            JsonObject obj = (JsonObject) itemsArray.get(i);
            productNames = productNames + String.format(Locale.FRANCE, "- %s\n", obj.get("product_name").getAsString());
            productPrices = productPrices + obj.get("product_price").getAsInt();
        }

        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.detail_map_fragment);
        // onMapReady runs later and takes its coordinates from detailObject, which is already set
        // at this point.
        mapFragment.getMapAsync(this);

        detailProductNameTextView.setText(productNames);
        detailProductPriceTextView.setText(String.format(Locale.FRANCE, "%d €", productPrices));

        detailProductPersonsTextView.setText(this.detailObject.get("numberPers").getAsString());

        detailProductAddressTextView.setText(this.detailObject.get("adresse").getAsString());

        // The date is shown only when "jour" is present and not JSON null. It is converted from
        // yyyy-MM-dd to dd-MM-yyyy.
        if (this.detailObject.has("jour") && !this.detailObject.get("jour").isJsonNull()) {

            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE);
            Date startDate = null;
            try {
                startDate = fmt.parse(this.detailObject.get("jour").getAsString());
                fmt = new SimpleDateFormat("dd-MM-yyyy", Locale.FRANCE);

                // The text reads "<date> <between> <heure_debut> et <heure_fin>". A parse failure
                // is only logged and leaves the date view as laid out.
                detailProductDateTextView.setText(String.format("%s %s %s et %s", fmt.format(startDate), getText(R.string.between),
                        this.detailObject.get("heure_debut").getAsString(), this.detailObject.get("heure_fin").getAsString()));

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // From here on, every rating change posts a rate, and fromUser is not checked.
        detailRatingBar.setOnRatingBarChangeListener(this);

        // Rating is offered only for history entries whose status is not "3" and whose rate is
        // "0". Otherwise the layout keeps its default visibility.
        if (!isRequest) {
            if (!this.detailObject.get("status").getAsString().equals("3")) {
                if (this.detailObject.get("rate").getAsString().equals("0")) {
                    detailRatingBarLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // The cancel button shows only for a request with status "1" and is hidden in every other
        // case.
        detailCancelButton.setVisibility(isRequest ? this.detailObject.get("status").getAsString().equals("1") ? View.VISIBLE : View.GONE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // </editor-fold>
    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" ACTIVITY LIFE CYCLE METHODS ">

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // </editor-fold>
    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" RATING AND CLICKS ">

    @Override
    public void onRatingChanged(android.widget.RatingBar ratingBar, float rating, boolean fromUser) {

        // A non-cancelable dialog blocks input until one of the callbacks dismisses it.
        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Posts demande_id, the rating as text (4.0f becomes "4.0"), the session token and the
        // locale string resource.
        this.dataController.postRate(this.detailObject.get("demande_id").getAsString(), Float.toString(rating), userSession.getToken(), getResources().getString(R.string.locale), new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement json, Response response) {

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (json.getAsJsonObject().get("status").getAsString().equals("1")) {
                    ToastUtils.longToast(DetailActivity.this, R.string.toast_succes_rate);
                    // INVISIBLE hides the rating bar but keeps its space in the layout.
                    detailRatingBarLayout.setVisibility(View.INVISIBLE);
                } else {

                    // Any status other than "1" ends the screen, opens HomeActivity and clears the
                    // session.
                    finish();
                    Intent intent = new Intent(DetailActivity.this, HomeActivity.class);
                    startActivity(intent);
                    userSession.logOut();


                    ToastUtils.shortToast(DetailActivity.this, R.string.toast_error_try_later);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                error.printStackTrace();
                // The stars go back to none without posting again, so that the user can rate anew
                detailRatingBar.setOnRatingBarChangeListener(null);
                detailRatingBar.setRating(0);
                detailRatingBar.setOnRatingBarChangeListener(DetailActivity.this);
                ToastUtils.shortToast(DetailActivity.this, R.string.toast_error_try_later);
            }
        });
    }

    @OnClick(R.id.detail_cancel_button)
    public void onCancelClicked() {

        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // Sends "0" for this demande_id with the token and locale. On status "1", the toast is
        // shown and finish() returns to the previous screen.
        this.dataController.updateRequest(this.detailObject.get("demande_id").getAsString(), "0", userSession.getToken(), getResources().getString(R.string.locale), new retrofit.Callback<JsonElement>() {
            @Override
            public void success(JsonElement json, Response response) {

                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                if (json.getAsJsonObject().get("status").getAsString().equals("1")) {
                    ToastUtils.longToast(DetailActivity.this, R.string.toast_succes_canceled);

                    finish();

                } else {

                    // As in the rating callback, any other status logs out and returns to
                    // HomeActivity.
                    finish();
                    Intent intent = new Intent(DetailActivity.this, HomeActivity.class);
                    startActivity(intent);
                    userSession.logOut();


                    ToastUtils.shortToast(DetailActivity.this, R.string.toast_error_try_later);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // A network failure leaves the request and the screen as they were; the user is
                // only told to try later.
                error.printStackTrace();
                ToastUtils.shortToast(DetailActivity.this, R.string.toast_error_try_later);
            }
        });
    }

    // </editor-fold>
    // ----------------------------------------------------------------------------------------------------------------
    // <editor-fold desc=" MAP CALLBACK ">

    @Override
    public void onMapReady(GoogleMap mMap) {

        // Rotation and zoom gestures are off, so the map stays at zoom 14 on the address.
        // adress_lat and adress_long arrive as strings and go through Double.parseDouble, which
        // throws on non-numeric text.
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(false);

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // Map clicks are ignored
            }
        });

        // move camera to zoom on map
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(detailObject.get("adress_lat").getAsString()), Double.parseDouble(detailObject.get("adress_long").getAsString())), 14.0f));
        // Add marker at the address
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(Double.parseDouble(detailObject.get("adress_lat").getAsString()), Double.parseDouble(detailObject.get("adress_long").getAsString()))));

    }

    // </editor-fold>
}
