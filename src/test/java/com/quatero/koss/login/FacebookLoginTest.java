/*
 * Checks Facebook login from the sign-in and sign-up screens. A test either sets the current
 * Facebook token before the click, or answers the Facebook login the click starts by setting the
 * token and returning RESULT_OK. A Facebook id the server knows signs the user in. An unknown id
 * sends the user back to home, which opens sign-up filled from the Facebook profile. The offline
 * flag from the base class makes the server unreachable for one attempt.
 */
package com.quatero.koss.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.google.gson.JsonObject;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;
import com.quatero.koss.home.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class FacebookLoginTest extends KossTest {

    private static AccessToken token(String facebookId) throws JSONException {
        return new AccessToken("fb-token", new JSONObject().put("id", facebookId).put("name", "Marie Curie").put("email", "marie@mail.example"));
    }

    /**
     * Clicks the Facebook button with nobody signed in to Facebook, then answers the login it
     * starts as signed in
     */
    private static void loginWithFacebook(Activity activity, String facebookId) throws JSONException {
        // The two screens use different button ids for the same login.
        click(activity, activity instanceof SignUpActivity ? R.id.sign_up_fb_button : R.id.connexion_fb_button);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The token is set before the result arrives so that the screen finds it when it handles
        // RESULT_OK.
        AccessToken.setCurrentAccessToken(token(facebookId));
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void knownAccountSignsIn() throws JSONException {
        // The account is tied to Facebook id fb-42, so a login with that id is known to the
        // server.
        JsonObject user = signUp("marie@mail.example", "secret", "fb-42");
        ConnexionActivity connexion = Robolectric.buildActivity(ConnexionActivity.class).setup().get();
        offline = true;
        loginWithFacebook(connexion, "fb-42");
        // With the server unreachable, the attempt ends in the try-later toast and sign-in stays
        // open.
        idleUntilToast(string(R.string.toast_error_try_later));
        offline = false;

        // Clears the token so that the click below starts a new Facebook login, as the helper
        // expects.
        AccessToken.setCurrentAccessToken(null);
        session.setUserOffline(true);
        loginWithFacebook(connexion, "fb-42");
        idleUntil(connexion::isFinishing);

        assertEquals(user.get("token").getAsString(), session.getToken());
        assertFalse(session.getUserOffline());
        // A Facebook sign-in ends like an email one: RESULT_OK, token stored, offline flag
        // cleared.
        assertEquals(Activity.RESULT_OK, shadowOf(connexion).getResultCode());
    }

    @Test
    public void unknownAccountComesBackToHomeWhichOpensSignUpPrefilled() throws JSONException {
        // Already signed in to Facebook, so the button needs no login activity and no result to
        // answer.
        AccessToken.setCurrentAccessToken(token("fb-7"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.header_back_button);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        ConnexionActivity connexion = Robolectric.buildActivity(ConnexionActivity.class, intent).setup().get();

        click(connexion, R.id.connexion_fb_button);
        // fb-7 has no account, so sign-in closes and leaves its result for home.
        idleUntil(connexion::isFinishing);
        shadowOf(home).receiveResult(intent, shadowOf(connexion).getResultCode(), shadowOf(connexion).getResultIntent());

        SignUpActivity signUp = next(home, SignUpActivity.class);
        // Sign-up is filled from the profile, with "Marie Curie" split into first name and last
        // name.
        assertEquals("marie@mail.example", ((EditText) signUp.findViewById(R.id.sign_up_email_edittext)).getText().toString());
        assertEquals("Marie", ((EditText) signUp.findViewById(R.id.sign_up_firstname_edittext)).getText().toString());
        assertEquals("Curie", ((EditText) signUp.findViewById(R.id.sign_up_lastname_edittext)).getText().toString());
        // No account was made, so the session stays offline.
        assertTrue(session.getUserOffline());
    }

    @Test
    public void signUpLoginPrefillsTheForm() throws JSONException {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();

        loginWithFacebook(signUp, "fb-9");
        EditText email = (EditText) signUp.findViewById(R.id.sign_up_email_edittext);
        // The fields are filled after looper work, so the test waits for the email field to become
        // non-empty.
        idleUntil(() -> email.getText().length() != 0);

        assertEquals("marie@mail.example", email.getText().toString());
        assertEquals("Curie", ((EditText) signUp.findViewById(R.id.sign_up_lastname_edittext)).getText().toString());
    }
}
