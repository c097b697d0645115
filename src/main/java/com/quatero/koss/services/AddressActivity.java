/*
 * Reads the typed address and geocodes it to at most one match; if one is found, it opens
 * CalendarActivity with the address and its position. An empty address, no match or a geocoder
 * error only shows a toast. On API 33 and later the geocoder answers through a listener whose
 * callbacks are moved to the UI thread with runOnUiThread; earlier versions make the blocking call
 * directly. When CalendarActivity ends with RESULT_OK, its savedAlias flag is passed back to this
 * screen's caller and the screen closes.
 */
package com.quatero.koss.services;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.galvifen.utils.ToastUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Booking step that takes the address of the service and places it with the device's geocoder:
 * its listener form where the device has it, else the blocking call.
 */
public class AddressActivity extends TemplatePinkActivity {

    private EditText addressEditText;
    Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_address);
        setHeaderTitle(R.string.address);
        setHeaderColor(R.color.black);

        addressEditText = (EditText) findViewById(R.id.address_edittext);
        // Locale.FRANCE sets the language the geocoder uses for its results.
        geocoder = new Geocoder(this, Locale.FRANCE);
        findViewById(R.id.address_next_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The template's handler has already run for every click; only the next button goes on to
        // geocoding.
        if (v.getId() != R.id.address_next_button) {
            return;
        }
        // Trimming makes an entry of only spaces count as empty, so it goes straight to the toast
        // without a lookup.
        final String address = addressEditText.getText().toString().trim();
        if (address.length() == 0) {
            placed(address, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // One result is enough, because placed uses only the first match.
            geocoder.getFromLocationName(address, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(final List<Address> addresses) {
                    runOnUiThread(() -> placed(address, addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    // A geocoder error is treated like no match.
                    runOnUiThread(() -> placed(address, null));
                }
            });
        } else {
            try {
                placed(address, geocoder.getFromLocationName(address, 1));
            } catch (IOException e) {
                e.printStackTrace();
                placed(address, null);
            }
        }
    }

    /**
     * Goes on to the day and hour with the address's position, or refuses an address not found
     */
    private void placed(String address, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            ToastUtils.shortToast(this, R.string.toast_address);
        } else {
            Intent intent = new Intent(this, CalendarActivity.class);
            Bundle args = new Bundle();
            // Only the first match's latitude and longitude are kept; the LatLng goes inside a
            // nested Bundle under "bundle", so the receiver must read it from there.
            args.putParcelable("currentLocalisation", new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude()));
            intent.putExtra("address", address);
            intent.putExtra("bundle", args);
            // Request code 1000 is the one onActivityResult checks for.
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CalendarActivity's result goes back to the cart with its savedAlias
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Intent resultIntent = new Intent();
            // If CalendarActivity sets no savedAlias, false is passed on.
            resultIntent.putExtra("savedAlias", data.getBooleanExtra("savedAlias", false));
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    }
}
