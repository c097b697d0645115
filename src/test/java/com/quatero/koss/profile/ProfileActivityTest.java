/*
 * Checks that the profile screen shows the signed-in user and saves an edited email and phone to
 * both the session and the server. It also checks that a photo upload through DataControllerVolley
 * updates the session user, or reports a refusal to its callback. Both tests sign in first and
 * read the session and server held by KossTest. The upload callback is the activity itself in one
 * call and a lambda that collects the result in the other.
 */
package com.quatero.koss.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quatero.koss.KossTest;
import com.quatero.koss.R;
import com.quatero.koss.data.DataControllerVolley;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class ProfileActivityTest extends KossTest {

    private static String text(ProfileActivity profile, int viewId) {
        return ((TextView) profile.findViewById(viewId)).getText().toString();
    }

    @Test
    public void showsTheUserAndSavesEmailAndPhone() {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals("Jeanne Dupont", text(profile, R.id.profile_name_textview));
        // The age is recomputed from the sign-in birth date against today, so the expected text
        // holds on any run day; Period counts only full years, so the day before a birthday still
        // gives one year less.
        int age = Period.between(LocalDate.of(1990, 5, 20), LocalDate.now()).getYears();
        assertEquals(age + " ans", text(profile, R.id.profile_age_textview));
        assertEquals("jeanne@mail.example", text(profile, R.id.profile_email_edittext));
        assertEquals("0612345678", text(profile, R.id.profile_portable_edittext));

        ((EditText) profile.findViewById(R.id.profile_email_edittext)).setText("jeanne.d@mail.example");
        ((EditText) profile.findViewById(R.id.profile_portable_edittext)).setText("0700000000");
        click(profile, R.id.profile_modify_button);
        // Saving is asynchronous, so the test waits for the session email to change before reading
        // the other fields.
        idleUntil(() -> "jeanne.d@mail.example".equals(session.getEmail()));

        assertEquals("0700000000", session.getUserObject().getPhone());
        assertNoUrlHolds("secret");
        String token = session.getToken();
        // Asking the server's session check with the same token proves the new email was stored on
        // the server, not only in the session.
        assertEquals("jeanne.d@mail.example", server.answer("checkSession.php", Map.of("token", token))
                .getAsJsonObject("data").getAsJsonObject("user").get("email").getAsString());
    }

    @Test
    public void uploadedPhotoUpdatesTheSessionUser() {
        signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Any few bytes will do, since only the upload path is exercised.
        String photo = Base64.getEncoder().encodeToString(new byte[] {1, 2, 3});
        DataControllerVolley.updatePhoto(profile, photo, session.getToken(), profile);

        idleUntilToast(string(R.string.toast_success_update));
        assertTrue(session.getUserString().contains("\"photo\":\"user_1.jpg\""));
        // requested collects the URLs sent during the test; the upload is expected to target the
        // development site.
        assertTrue(requested.stream().anyMatch(url -> url.startsWith("https://www.dev-site.example/")));

        // A refused upload reaches the caller too
        List<JsonElement> answers = new ArrayList<>();
        // An unknown token makes the server refuse; the callback still fires, with a null result.
        DataControllerVolley.updatePhoto(profile, photo, "unknown", (request, result) -> answers.add(result));
        idleUntil(() -> !answers.isEmpty());
        assertNull(answers.get(0));
    }
}
