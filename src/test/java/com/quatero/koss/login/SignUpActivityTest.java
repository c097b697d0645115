/*
 * Checks sign-up form validation, account creation and the birth date picker. fillForm walks the
 * form's checks in order: each click on the valid button must show the toast for the first field
 * still wrong before that field is filled. Tests then submit the form and read the session, the
 * result code and the requests sent. One test recreates the screen while its date picker is open.
 */
package com.quatero.koss.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SignUpActivityTest extends KossTest {

    private static void type(Activity activity, int viewId, String text) {
        ((EditText) activity.findViewById(viewId)).setText(text);
    }

    /**
     * Each wait clears the toast, so the same message can be expected again on the next click.
     */
    private static void validAndExpect(SignUpActivity signUp, int toastId) {
        click(signUp, R.id.sign_up_valid_button);
        idleUntilToast(string(toastId));
    }

    /**
     * Fills the form field by field, each check refusing the form until its field is filled
     */
    private static SignUpActivity fillForm(String email) {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        validAndExpect(signUp, R.string.sign_up_email_forgot);
        type(signUp, R.id.sign_up_email_edittext, "not-an-email");
        validAndExpect(signUp, R.string.sign_up_email_invalid);
        type(signUp, R.id.sign_up_email_edittext, email);
        validAndExpect(signUp, R.string.sign_up_password_forgot);
        type(signUp, R.id.sign_up_password_edittext, "secret");
        validAndExpect(signUp, R.string.sign_up_lastname_forgot);
        type(signUp, R.id.sign_up_lastname_edittext, "Dupont");
        validAndExpect(signUp, R.string.sign_up_firstname_forgot);
        type(signUp, R.id.sign_up_firstname_edittext, "Paul");
        validAndExpect(signUp, R.string.sign_up_birthdate_forgot);

        click(signUp, R.id.sign_up_birth_date_textview);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, so 4 is May; the field shows day-month-year without padding, as
        // "20-5-1990".
        datePicker.updateDate(1990, 4, 20);
        click(datePicker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("20-5-1990", ((TextView) signUp.findViewById(R.id.sign_up_birth_date_textview)).getText().toString());
        validAndExpect(signUp, R.string.sign_up_sex_forgot);

        click(signUp, R.id.sign_up_gender_textview);
        // Item 0 shows "Homme" here and is sent to the server as "M".
        shadowOf(latestAlert()).clickOnItem(0);
        assertEquals("Homme", ((TextView) signUp.findViewById(R.id.sign_up_gender_textview)).getText().toString());
        // Nine digits are refused with the same toast as an empty phone; ten are accepted.
        type(signUp, R.id.sign_up_phone_edittext, "061234567");
        validAndExpect(signUp, R.string.sign_up_phone_forgot);
        type(signUp, R.id.sign_up_phone_edittext, "0612345678");
        // Returns the form complete but not yet submitted.
        return signUp;
    }

    @Test
    public void completeFormMakesTheAccountAndSignsIn() {
        SignUpActivity signUp = fillForm("paul@mail.example");
        validAndExpect(signUp, R.string.toast_success_create_account);

        assertTrue(signUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertFalse(session.getUserOffline());
        JsonObject user = JsonParser.parseString(session.getUserString()).getAsJsonObject();
        assertEquals("M", user.get("sex").getAsString());
        // The picked date 20-5-1990 reaches the server as "1990-05-20".
        assertEquals("1990-05-20", user.get("birthday_date").getAsString());
        assertNoUrlHolds("secret");

        // A birth date picked after the screen is recreated reaches the new screen
        ActivityController<SignUpActivity> recreated = Robolectric.buildActivity(SignUpActivity.class).setup();
        // Opens the picker, then recreates the screen while it shows.
        click(recreated.get(), R.id.sign_up_birth_date_textview);
        recreated.recreate();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the recreated screen must show "2-1-1991".
        datePicker.updateDate(1991, 0, 2);
        click(datePicker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2-1-1991", ((TextView) recreated.get().findViewById(R.id.sign_up_birth_date_textview)).getText().toString());
    }

    @Test
    public void emailAlreadyUsedIsRefused() {
        // Makes an account with the same email first, so the form's sign-up is refused.
        signUp("paul@mail.example", "other", "");
        SignUpActivity signUp = fillForm("paul@mail.example");
        click(signUp, R.id.sign_up_valid_button);
        // A refusal shows no toast to wait on, so the test waits for the progress dialog to close
        // instead.
        idleUntilLoaded();

        assertFalse(signUp.isFinishing());
        assertTrue(session.getUserOffline());
    }
}
