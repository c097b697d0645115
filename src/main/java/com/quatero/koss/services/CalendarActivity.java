/*
 * Lets a user pick a day, a start hour and a number of persons for a booking, then passes them,
 * with the address and position it was launched with, to BookActivity. Each resume shows the date
 * picker and fetches fare values. Accepting a date opens the time picker, and setting a time fixes
 * the fare string and opens the persons picker, so the screen leads through date, hour and persons
 * in that order. onNextClicked checks the cart total and the choices, then either starts
 * BookActivity or, without a token, asks for login or sign-up first and continues in
 * onActivityResult.
 */
package com.quatero.koss.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.quatero.koss.common.fragment.DatePickerFragment;
import com.quatero.koss.common.fragment.TimePickerFragment;
import com.quatero.koss.common.template.TemplatePinkActivity;
import com.quatero.koss.login.ConnexionActivity;
import com.quatero.koss.login.SignUpActivity;
import com.galvifen.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CalendarActivity extends TemplatePinkActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    @Bind(R.id.calendar_textview) protected TextView calendarEditText;
    @Bind(R.id.calendar_hour_textview) protected TextView calendarHourTextView;
    @Bind(R.id.calendar_persons_textview) protected TextView calendarPersonsTextView;

    private LatLng currentLocalisation;
    private String address;
    /**
     * Picked day as year-month-day with two-digit month and day, set by onDateSet only when the
     * day is accepted; null means no valid day yet, which onNextClicked rejects.
     */
    private String dateSend;
    /**
     * Persons from the picker, 1 to 10 once chosen; stays 0 until the picker's OK is pressed, and
     * 0 fails the checks in onNextClicked.
     */
    private int persons;
    /**
     * Cart items, parsed again from the session JSON each time onNextClicked runs.
     */
    private JsonArray itemsArray;
    /**
     * Midnight of the picked day, parsed in onDateSet; onTimeSet compares it with today for the
     * five-hour rule and treats null as not today.
     */
    Date dateSelected;
    /**
     * This is the fare string sent to BookActivity, where "0" means no extra fare. timefare10h and
     * timefare20h hold the "10h" and "20h" values returned by checkFares.
     */
    private String timefare = "0";
    private String timefare10h = "0";
    private String timefare20h = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_calendar);
        setHeaderTitle(R.string.day);
        setHeaderColor(R.color.black);
        ButterKnife.bind(this);

        // GET BUNDLE
        currentLocalisation = ((Bundle) getIntent().getParcelableExtra("bundle")).getParcelable("currentLocalisation");
        address = getIntent().getStringExtra("address");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from login, sign-up or BookActivity, so the
        // date picker reopens each time the screen comes back to the front.
        DialogFragment newFragment = DatePickerFragment.newInstance(this);
        newFragment.show(getFragmentManager(), "date");
        // Non-cancelable spinner that blocks the screen until checkFares answers; both callbacks
        // dismiss it.
        final ProgressDialog mProgressDialog = new ProgressDialog(CalendarActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        dataController.checkFares(userSession.getToken(), new Callback<JsonElement>() {
            @Override
            public void success(JsonElement fares, Response response) {
                System.out.println("URL = " + response.getUrl());
                System.out.println("OBJ  = " + fares);
                if(mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                // A response with "10h" is taken to hold "20h" too; these strings only reach
                // timefare when the user accepts a fare dialog in onTimeSet.
                if( fares.getAsJsonObject().get("10h") != null ) {
                    timefare10h = fares.getAsJsonObject().get("10h").getAsString();
                    timefare20h = fares.getAsJsonObject().get("20h").getAsString();
                } else {
                    // The relaunched screen keeps this screen's address and position, runs onResume
                    // again and requests fares with whatever token the session holds at that point.
                    finish();
                    Intent intent = new Intent(CalendarActivity.this, CalendarActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    userSession.logOut();
                    ToastUtils.shortToast(CalendarActivity.this, R.string.toast_error_try_later);
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // On failure the fares keep their previous values, "0" on a first load, so the
                // morning and evening dialogs would then set timefare to "0".
                if(mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                ToastUtils.shortToast(CalendarActivity.this, R.string.toast_error_try_later);
                error.printStackTrace();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, the savedAlias flag from BookActivity is forwarded to this screen's caller
        // and the screen closes, so the booking chain unwinds.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) { //BookActivity
            Intent resultIntent = new Intent();
            resultIntent.putExtra("savedAlias", data.getBooleanExtra("savedAlias", false));
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else if(requestCode == 2000 && resultCode == Activity.RESULT_OK) { // login or sign up
            Intent intent = new Intent(this, BookActivity.class);
            Bundle args = new Bundle();
            args.putParcelable("currentLocalisation", currentLocalisation);
            // Same extras as onNextClicked, built from the fields as they stand when login or
            // sign-up returns.
            intent.putExtra("timefare", timefare);
            intent.putExtra("address", address);
            intent.putExtra("date", dateSend);
            intent.putExtra("hour", calendarHourTextView.getText().toString());
            intent.putExtra("persons", persons);
            intent.putExtra("bundle", args);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        // Builds the day as unpadded "d M yyyy", which the lenient "dd MM yyyy" parse below still
        // accepts; dayOfMonth 5 and monthOfYear 2 give "5 3" then the year, since monthOfYear
        // counts from 0.
        String date = String.format(Locale.FRANCE, "%d %d %d", dayOfMonth, (monthOfYear+1), year);

        // dateSend takes this day only once the past-date check accepts it.
        String day = String.format(Locale.FRANCE, "%d-%s%d-%s%d", year, (((monthOfYear + 1) < 10) ? "0" : ""), (monthOfYear + 1), ((dayOfMonth < 10) ? "0" : ""), dayOfMonth);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy", Locale.FRANCE);
        // formatter gives the label shown in the field, with the French abbreviated month name.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy", Locale.FRANCE);

        try {
            dateSelected = sdf.parse(date);
            // TODAY.
            Date now = new Date();
            System.out.println("format 1 " + sdf.format(now));
            // Today is tested first because dateSelected is midnight of the picked day, already
            // before now, so the after check below would otherwise reject today.
            if (sdf.format(now).equals(sdf.format(dateSelected))) {
                dateSend = day;
                date = String.format(Locale.FRANCE, "%s", formatter.format(dateSelected));
                calendarEditText.setText(date);
                DialogFragment newFragment = TimePickerFragment.newInstance(this);
                newFragment.show(getFragmentManager(), "timePicker");

            } else
            if (cal.getTime().after(dateSelected)) {
                ToastUtils.longToast(this, R.string.toast_date);
            } else {
                dateSend = day;
                date = String.format(Locale.FRANCE, "%s", formatter.format(dateSelected));
                calendarEditText.setText(date);
                DialogFragment newFragment = TimePickerFragment.newInstance(this);
                newFragment.show(getFragmentManager(), "timePicker");
            }
        } catch (ParseException e) {
            // A parse failure only prints the trace; dateSend and the label keep their previous
            // values.
            e.printStackTrace();
        }
    }


    @Override
    public void onTimeSet(TimePicker view, final int hourOfDay, final int minute) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy", Locale.FRANCE);
        Calendar curcal = Calendar.getInstance();
        // From 23:00 to 6:59 the limit notice is shown, but the hour and the persons picker are
        // set at once without waiting for OK, and timefare is "0".
        if( hourOfDay < 7 || hourOfDay >= 23 ) {
            if( hourOfDay < 7 || hourOfDay >= 23) {
                // ADDITIONAL FARE
                AlertDialog dialog = new AlertDialog.Builder(CalendarActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.timefarelimit)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogx, int which) {
                            }
                        })
                        .create();
                dialog.show();
            }
            timefare = "0";
            // Hours are not padded and minutes are: hourOfDay 9 with minute 5 shows "9:05".
            calendarHourTextView.setText(String.format(Locale.FRANCE, "%d:%s%d", hourOfDay, ((minute < 10) ? "0" : ""), minute));
            selectPersons();
        } else {
            boolean timeDialog = true;
            // Get Current Date
            Date today = new Date();
            // TODAY.
            if (dateSelected != null && sdf.format(today).equals(sdf.format(dateSelected))) {
                System.out.println("TOP 1");
                final Calendar cal = Calendar.getInstance();
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                if( hourOfDay < hour + 5 )
                    timeDialog = false;
            }
            // From 7:00 to 9:59 the morning fare is set only when OK is pressed; dismissing the
            // dialog another way leaves the hour text and timefare unchanged and opens no persons
            // picker.
            if (timeDialog && hourOfDay >= 7 && hourOfDay < 10) {
                // ADDITIONAL FARE
                System.out.println("TOP 2");
                AlertDialog dialog = new AlertDialog.Builder(CalendarActivity.this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.timefare)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogx, int which) {
                        timefare = timefare10h;
                        calendarHourTextView.setText(String.format(Locale.FRANCE, "%d:%s%d", hourOfDay, ((minute < 10) ? "0" : ""), minute));
                        selectPersons();
                    }
                })
                .create();
                dialog.show();
            } else if(timeDialog && hourOfDay >= 20 && hourOfDay < 23 ) {
                // ADDITIONAL FARE
                System.out.println("TOP 3");
                AlertDialog dialog = new AlertDialog.Builder(CalendarActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.timefare)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogx, int which) {
                                timefare = timefare20h;
                                calendarHourTextView.setText(String.format(Locale.FRANCE, "%d:%s%d", hourOfDay, ((minute < 10) ? "0" : ""), minute));
                                selectPersons();
                            }
                        })
                        .create();
                dialog.show();
            } else {
                // All other hours, from 10 to 19 (or any hour too close to now today), reset
                // timefare to "0".
                System.out.println("TOP 4");
                timefare = "0";
                calendarHourTextView.setText(String.format(Locale.FRANCE, "%d:%s%d", hourOfDay, ((minute < 10) ? "0" : ""), minute));
                selectPersons();
            }
        }
    }


    @OnClick(R.id.calendar_textview)
    public void onCalendarClicked() {
        DialogFragment newFragment = DatePickerFragment.newInstance(this);
        newFragment.show(getFragmentManager(), "date");
    }

    @OnClick(R.id.calendar_hour_textview)
    public void onStartHourClicked() {
        // Reopens only the time picker; the hour is checked against the current dateSelected,
        // which is still null if no day was accepted.
        DialogFragment newFragment = TimePickerFragment.newInstance(this);
        newFragment.show(getFragmentManager(), "timePicker");
    }

    @OnClick(R.id.calendar_persons_textview)
    public void onPersonsClicked() {
        selectPersons();
    }

    /**
     * Offers 1 to 10 persons without wrap-around; only OK stores the value, in both the label and
     * persons, while cancel keeps the previous choice.
     */
    public void selectPersons() {
        LayoutInflater inflater = LayoutInflater.from(CalendarActivity.this);
        View alertContentView = inflater.inflate(R.layout.dialog_numberpicker, null);
        final NumberPicker numberPicker = (NumberPicker) alertContentView.findViewById(R.id.numberPicker);
        numberPicker.setMaxValue(10);
        numberPicker.setMinValue(1);
        numberPicker.setWrapSelectorWheel(false);

        new AlertDialog.Builder(CalendarActivity.this, R.style.DialogTheme)
                .setTitle(R.string.detail_service_select_person)
                .setView(alertContentView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendarPersonsTextView.setText(String.format(Locale.FRANCE, "%d", numberPicker.getValue()));
                        persons = numberPicker.getValue();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
    }

    @OnClick(R.id.calendar_next_button)
    public void onNextClicked() {
        // When no cart is stored, an empty array is saved so later reads find "[]".
        if(userSession.getItemsShop() != null) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(userSession.getItemsShop());
            itemsArray = element.getAsJsonArray();
        } else {
            itemsArray = new JsonArray();
            userSession.setItemsShop(itemsArray.toString());
        }
        // Sums product_price as whole numbers; every stored item must have that key.
        int totalShop = 0;
        for(int i=0; i<itemsArray.size(); i++) {
            JsonObject jobject = (JsonObject) itemsArray.get(i);
            totalShop += jobject.get("product_price").getAsInt();
        }
        // The amount check comes first, so with persons still 0 the product is 0 and the amount
        // toast shows, not the missing-choice one; 2 persons with a total of 15 give 30, below 35,
        // and also stop here.
        if( persons * totalShop < 35 ) {
            ToastUtils.shortToast(this, R.string.limitAmount);
        }
        else if (dateSend == null || calendarHourTextView.getText().length() == 0 || persons == 0) {
            ToastUtils.longToast(this, R.string.toast_error_select_date);
        } else if (userSession.getToken() != null) {
            Intent intent = new Intent(this, BookActivity.class);
            Bundle args = new Bundle();
            args.putParcelable("currentLocalisation", currentLocalisation);
            intent.putExtra("address", address);
            intent.putExtra("date", dateSend);
            intent.putExtra("hour", calendarHourTextView.getText().toString());
            intent.putExtra("persons", persons);
            intent.putExtra("timefare", timefare);
            intent.putExtra("bundle", args);
            startActivityForResult(intent, 1000);
        } else {
            final CharSequence[] items = {getText(R.string.already_client),
                    getText(R.string.create_my_account), getText(R.string.cancel)};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.identify);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // Choices are matched by their displayed text; login and sign-up both use
                    // request 2000, so a successful one resumes the booking in onActivityResult,
                    // and cancel does nothing.
                    if (items[item].equals(getText(R.string.already_client))) {
                        Intent intent = new Intent(CalendarActivity.this, ConnexionActivity.class);
                        startActivityForResult(intent, 2000);
                    } else if (items[item].equals(getText(R.string.create_my_account))) {
                        Intent intent = new Intent(CalendarActivity.this, SignUpActivity.class);
                        startActivityForResult(intent, 2000);
                    } else if (items[item].equals(getText(R.string.cancel))) {
                    }
                }
            });
            builder.show();
        }
    }
}
