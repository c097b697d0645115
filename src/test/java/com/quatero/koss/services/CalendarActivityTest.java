/*
 * Checks the day, hour, fare and persons steps of CalendarActivity that lead to BookActivity, by
 * answering the date, time and alert dialogs the screen shows in turn. The first test covers a
 * refused past day, the fare notice, the minimum amount and the extras passed on. The second
 * covers an expired session, a late hour with no fare, and identifying through ConnexionActivity
 * before booking. Helpers set a value on the latest dialog and press its positive button, so calls
 * must follow the order in which the screen shows the dialogs.
 */
package com.quatero.koss.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;
import com.quatero.koss.login.ConnexionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarActivityTest extends KossTest {

    /**
     * Builds the screen with the extras AddressActivity passes and waits for its loading to end
     * before any dialog is used.
     */
    private static CalendarActivity calendar() {
        Bundle args = new Bundle();
        args.putParcelable("currentLocalisation", new LatLng(48.86, 2.34));
        Intent intent = new Intent().putExtra("address", "1 rue de Rivoli, Paris").putExtra("bundle", args);
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        idleUntilLoaded();
        return calendar;
    }

    /**
     * Fails at once if the latest dialog is not exactly the given class, so a helper called out of
     * order shows where.
     */
    private static <T extends Dialog> T latest(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(type, dialog.getClass());
        return type.cast(dialog);
    }

    /**
     * Calendar.add rolls month and year over, so adding days near a month end still gives a valid
     * date.
     */
    private static Calendar inDays(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static void pickDay(Calendar day) {
        DatePickerDialog picker = latest(DatePickerDialog.class);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickHour(int hour, int minute) {
        TimePickerDialog picker = latest(TimePickerDialog.class);
        picker.updateTime(hour, minute);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickPersons(int persons) {
        AlertDialog picker = latestAlert();
        ((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(persons);
        click(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static Intent bookIntent(Activity calendar) {
        Intent intent = shadowOf(calendar).getNextStartedActivityForResult().intent;
        assertEquals(BookActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void dayHourWithFareAndPersonsOpenBooking() {
        signIn();
        putInCart("11", 0);
        CalendarActivity calendar = calendar();

        // A refused past day leaves the accepted one in place
        Calendar day = inDays(2);
        // The day dialog is already showing once the screen is set up, so the first pick needs no
        // click.
        pickDay(day);
        click(calendar, R.id.calendar_textview);
        // A past day is refused with a toast; the date extra checked later proves the earlier day
        // stayed.
        pickDay(inDays(-1));
        idleUntilToast(string(R.string.toast_date));

        click(calendar, R.id.calendar_hour_textview);
        pickHour(8, 5);
        // Picking this hour brings up the fare notice; accepting it is what makes the booking
        // carry timefare "10".
        AlertDialog fare = latestAlert();
        assertEquals(string(R.string.timefare), message(fare));
        click(fare, DialogInterface.BUTTON_POSITIVE);
        // The hour is shown without a leading zero but with two-digit minutes.
        assertEquals("8:05", ((TextView) calendar.findViewById(R.id.calendar_hour_textview)).getText().toString());
        pickPersons(1);

        // One brushing for one person is under the minimum amount
        click(calendar, R.id.calendar_next_button);
        idleUntilToast(string(R.string.limitAmount));
        assertNull(shadowOf(calendar).getNextStartedActivityForResult());

        click(calendar, R.id.calendar_persons_textview);
        pickPersons(2);
        click(calendar, R.id.calendar_next_button);
        Intent book = bookIntent(calendar);
        assertEquals(2, book.getIntExtra("persons", 0));
        assertEquals("10", book.getStringExtra("timefare"));
        assertEquals("8:05", book.getStringExtra("hour"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.FRANCE).format(day.getTime()), book.getStringExtra("date"));
        assertEquals("1 rue de Rivoli, Paris", book.getStringExtra("address"));
    }

    @Test
    public void lateHourWarnsAndSignedOutUserIdentifiesBeforeBooking() {
        // A session the server no longer knows is logged out, and the screen opens again
        session.setUserToken("expired");
        // With an unknown token, the screen is expected to log out and start itself again; the
        // test then continues on a fresh instance.
        next(calendar(), CalendarActivity.class);
        assertNull(session.getToken());

        putInCart("11", 1);
        CalendarActivity calendar = calendar();
        pickDay(inDays(3));
        pickHour(21, 15);
        // Accepts the fare offered for 21:15 before the hour is changed.
        click(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        click(calendar, R.id.calendar_hour_textview);
        pickHour(23, 0);
        // Before 7h or from 23h no fare applies, even after a fare was accepted: the notice shows
        // under the persons picker
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && dialog.isShowing() && string(R.string.timefarelimit).equals(message((AlertDialog) dialog))));
        pickPersons(3);

        // Signed out, next offers a choice whose first item starts ConnexionActivity for a result.
        click(calendar, R.id.calendar_next_button);
        AlertDialog identify = latestAlert();
        shadowOf(identify).clickOnItem(0);
        Intent login = shadowOf(calendar).getNextStartedActivityForResult().intent;
        assertEquals(ConnexionActivity.class.getName(), login.getComponent().getClassName());

        signIn();
        // Returning RESULT_OK after signing in resumes the booking with the earlier choices: three
        // persons and fare "0".
        shadowOf(calendar).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent book = bookIntent(calendar);
        assertEquals(3, book.getIntExtra("persons", 0));
        assertEquals("0", book.getStringExtra("timefare"));
    }
}
