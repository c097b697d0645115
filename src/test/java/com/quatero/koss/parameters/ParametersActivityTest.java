/*
 * Drives the password change reached from the parameters screen, and the contact and conditions
 * buttons, with the sign-in, click, navigation and toast-waiting helpers inherited from KossTest.
 * The password test feeds PasswordActivity through change. It checks each refusal by its toast,
 * then makes a valid change. It then reuses the new password as the old one and asks the server to
 * log in with the newest. The second test unpacks the chooser intent the contact button starts and
 * checks the screen the conditions button opens.
 */
package com.quatero.koss.parameters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.quatero.koss.KossTest;
import com.quatero.koss.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class ParametersActivityTest extends KossTest {

    /**
     * Fills the old, new and confirmation fields, then presses modify, so each call is one full
     * submission; every field is overwritten on each call.
     */
    private static void change(PasswordActivity screen, String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.password_edittext)).setText(old);
        ((EditText) screen.findViewById(R.id.password_new_edittext)).setText(password);
        ((EditText) screen.findViewById(R.id.password_confirm_edittext)).setText(confirm);
        click(screen, R.id.password_modify_button);
    }

    @Test
    public void passwordChangeChecksThenReachesTheServer() {
        signIn();
        ParametersActivity parameters = Robolectric.buildActivity(ParametersActivity.class).setup().get();
        click(parameters, R.id.parameters_modify_password_button);
        PasswordActivity screen = next(parameters, PasswordActivity.class);

        // Refusals come in order: a wrong current password, then an empty new one, then a
        // mismatched confirmation; the last two share one toast.
        change(screen, "wrong", "new-secret", "new-secret");
        idleUntilToast(string(R.string.toast_error_wrong_password));
        change(screen, "secret", "", "");
        idleUntilToast(string(R.string.toast_error_password));
        change(screen, "secret", "new-secret", "other");
        idleUntilToast(string(R.string.toast_error_password));
        // The flag is raised for one submission only and lowered before the screen is checked, so
        // the following submissions reach the server again.
        offline = true;
        change(screen, "secret", "new-secret", "new-secret");
        idleUntilToast(string(R.string.toast_error_try_later));
        offline = false;
        assertFalse(screen.isFinishing());

        change(screen, "secret", "new-secret", "new-secret");
        idleUntilToast(string(R.string.toast_success_password));
        assertTrue(screen.isFinishing());

        // The session keeps the new password as the current one
        click(parameters, R.id.parameters_modify_password_button);
        // The old password given here is the one set just above, so success proves the session
        // kept the new password rather than the one used at sign-in.
        screen = next(parameters, PasswordActivity.class);
        change(screen, "new-secret", "newer-secret", "newer-secret");
        idleUntilToast(string(R.string.toast_success_password));
        // A login status of "1" from the server shows it now holds the newest password.
        assertEquals("1", server.answer("login.php", Map.of("email", "jeanne@mail.example", "password", "newer-secret"))
                .get("status").getAsString());
        // The check expects that no requested URL contains the password text.
        assertNoUrlHolds("secret");
    }

    @Test
    public void contactUsAndConditions() {
        signIn();
        ParametersActivity parameters = Robolectric.buildActivity(ParametersActivity.class).setup().get();
        click(parameters, R.id.parameters_contact_us_button);
        // The contact button starts a chooser that wraps the send-mail intent, so both layers are
        // unpacked.
        Intent chooser = shadowOf(parameters).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"contact@sample-service.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(parameters, R.id.parameters_conditions_button);
        next(parameters, ReglementActivity.class);
    }
}
