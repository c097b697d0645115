/*
 * Checks that the address screen refuses blank text and addresses the geocoder cannot place. It
 * also checks that a placed address starts CalendarActivity for a result, carrying the address
 * text and its coordinates. The geocoder is the screen's own field, whose Robolectric shadow is
 * given one result before the last attempt.
 */
package com.quatero.koss.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.Locale;

public class AddressActivityTest extends KossTest {

    /**
     * Types the address and presses next, so each call is one attempt.
     */
    private static void next(AddressActivity screen, String address) {
        ((EditText) screen.findViewById(R.id.address_edittext)).setText(address);
        click(screen, R.id.address_next_button);
    }

    @Test
    public void placedAddressOpensTheDayAndHour() {
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();

        // Blank text and an address the geocoder returns nothing for both give the same toast and
        // start no screen.
        next(screen, "  ");
        idleUntilToast(string(R.string.toast_address));
        next(screen, "nulle part");
        idleUntilToast(string(R.string.toast_address));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // The device's geocoder knows this address
        Address place = new Address(Locale.FRANCE);
        place.setLatitude(48.86);
        place.setLongitude(2.34);
        // From here the shadow geocoder answers every lookup with this one place, so the next
        // attempt succeeds.
        shadowOf(screen.geocoder).setFromLocation(Collections.singletonList(place));
        next(screen, "1 rue de Rivoli, Paris");

        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1 rue de Rivoli, Paris", intent.getStringExtra("address"));
        // The coordinates travel as a LatLng parcelable inside a nested bundle stored under
        // "bundle".
        LatLng position = ((Bundle) intent.getParcelableExtra("bundle")).getParcelable("currentLocalisation");
        assertEquals(48.86, position.latitude, 1e-9);
        assertEquals(2.34, position.longitude, 1e-9);
    }
}
