/*
 * Checks the sign-in screen: a good login, field checks, the forgot-password dialog and the path
 * to sign-up through the terms. Accounts are made on the backend server with signUp, then fields
 * are typed and buttons clicked. Answers from the server arrive on other threads, so the tests
 * wait with idleUntil or idleUntilToast. Where home starts sign-in for a result, the test hands
 * sign-in's result back to home itself, as Android would.
 */
package com.quatero.koss.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;
import com.quatero.koss.home.HomeActivity;
import com.quatero.koss.parameters.ReglementActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ConnexionActivityTest extends KossTest {

    private static ConnexionActivity connexion() {
        return Robolectric.buildActivity(ConnexionActivity.class).setup().get();
    }

    /**
     * The click only runs the looper once; the server's answer arrives later and must be waited
     * for.
     */
    private static void login(ConnexionActivity connexion, String email, String password) {
        ((EditText) connexion.findViewById(R.id.connexion_email_edittext)).setText(email);
        ((EditText) connexion.findViewById(R.id.connexion_password_edittext)).setText(password);
        click(connexion, R.id.connexion_valid_button);
    }

    @Test
    public void goodCredentialsSignInAndHomeUnlocksDrawer() {
        JsonObject user = signUp("jeanne@mail.example", "secret", "");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // On a signed-out home, the header's back button starts sign-in for a result.
        click(home, R.id.header_back_button);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        // Built from home's own intent, so that its result can be handed back to home below.
        ConnexionActivity connexion = Robolectric.buildActivity(ConnexionActivity.class, intent).setup().get();

        login(connexion, "jeanne@mail.example", "secret");
        idleUntil(connexion::isFinishing);

        assertEquals(user.get("token").getAsString(), session.getToken());
        // The password must travel only in request bodies, never in a URL.
        assertNoUrlHolds("secret");
        ShadowActivity result = shadowOf(connexion);
        // Hands sign-in's result back to home, which then unlocks the drawer.
        shadowOf(home).receiveResult(intent, result.getResultCode(), result.getResultIntent());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED,
                ((DrawerLayout) home.findViewById(R.id.home_drawer_layout)).getDrawerLockMode(Gravity.START));
    }

    @Test
    public void missingOrWrongCredentialsToast() {
        signUp("jeanne@mail.example", "secret", "");
        ConnexionActivity connexion = connexion();

        // An empty email is refused first; then an empty password.
        login(connexion, "", "secret");
        idleUntilToast(string(R.string.sign_up_email_forgot));
        login(connexion, "jeanne@mail.example", "");
        idleUntilToast(string(R.string.sign_up_password_forgot));
        login(connexion, "jeanne@mail.example", "wrong");
        // Wrong credentials are compared with a literal text, not a string resource.
        idleUntilToast("Veuillez vérifier vos identifiants");
        // Failed attempts leave the screen open.
        assertFalse(connexion.isFinishing());
    }

    /**
     * The button shows an alert with an email field; its positive button sends the request.
     */
    private static void forgotPassword(ConnexionActivity connexion, String email) {
        click(connexion, R.id.connexion_forgot_password_button);
        AlertDialog dialog = latestAlert();
        ((EditText) dialog.findViewById(R.id.alert_info_forgot_password_edittext)).setText(email);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void forgotPasswordForKnownAndUnknownEmail() {
        signUp("jeanne@mail.example", "secret", "");
        ConnexionActivity connexion = connexion();

        forgotPassword(connexion, "jeanne@mail.example");
        idleUntilToast(string(R.string.toast_success_forgot_password));
        // An unknown address gets the same try-later toast as a network failure. Each wait needs a
        // new toast, since the previous one was cleared.
        forgotPassword(connexion, "nobody@mail.example");
        idleUntilToast(string(R.string.toast_error_try_later));
        // The request now fails as if there were no network, for a known address.
        offline = true;
        forgotPassword(connexion, "jeanne@mail.example");
        idleUntilToast(string(R.string.toast_error_try_later));
    }

    @Test
    public void newClientReadsTermsFirstThenSignsUp() {
        acceptTerms(false);
        ConnexionActivity connexion = connexion();
        // Terms not accepted, so "new client" opens the terms screen instead of sign-up.
        click(connexion, R.id.connexion_new_client_button);
        assertEquals(ReglementActivity.class.getName(), shadowOf(connexion).getNextStartedActivity().getComponent().getClassName());

        acceptTerms(true);
        click(connexion, R.id.connexion_new_client_button);
        Intent signUp = shadowOf(connexion).getNextStartedActivityForResult().intent;
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());

        // Set before the result so that the assertion below shows a successful sign-up cleared it.
        session.setUserOffline(true);
        shadowOf(connexion).receiveResult(signUp, Activity.RESULT_OK, new Intent());
        assertFalse(session.getUserOffline());
        // A finished sign-up also closes the sign-in screen.
        assertTrue(connexion.isFinishing());
    }
}
