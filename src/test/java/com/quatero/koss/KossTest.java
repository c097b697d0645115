package com.quatero.koss;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.op.android.activities.OPActivity;
import com.quatero.koss.common.KossApplication;
import com.quatero.koss.common.UserSession;

import backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the backend replacement server. The .example hosts that
 * the app names are sent to that server on 127.0.0.1; other URLs keep the JDK's handlers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KossTest {

    protected static BackendServer server;

    protected UserSession session;

    /**
     * Every URL the app opened since the test began
     */
    protected static final List<String> requested = new CopyOnWriteArrayList<>();

    /**
     * While set, the app's requests to the .example hosts fail as with no network
     */
    protected static volatile boolean offline;

    @Before
    public void startApp() throws IOException {
        if (server == null) {
            server = new BackendServer();
            final URL http = new URL("http://localhost/");
            final URL https = new URL("https://localhost/");
            final int port = server.getPort();
            URL.setURLStreamHandlerFactory(protocol -> !protocol.startsWith("http") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    requested.add(url.toString());
                    if (url.getHost().endsWith(".example")) {
                        if (offline) {
                            throw new IOException("no network");
                        }
                        return new URL(http, "http://127.0.0.1:" + port + url.getFile()).openConnection();
                    }
                    return new URL(protocol.equals("http") ? http : https, url.toString()).openConnection();
                }
            });
        }
        server.reset();
        requested.clear();
        offline = false;
        AccessToken.setCurrentAccessToken(null);
        FirebaseInstanceId.getInstance().setToken(null);
        OPActivity.answerNextPaymentWith(null);

        session = ((KossApplication) RuntimeEnvironment.getApplication()).getUserSession();
        session.logOut();
        acceptTerms(true);
    }

    protected static void acceptTerms(boolean accepted) {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.quatero.koss", Context.MODE_PRIVATE)
                .edit().putBoolean("cgu_accepted", accepted).commit();
    }

    /**
     * Makes an account on the server, as the sign-up screen does
     */
    protected static JsonObject signUp(String email, String password, String facebookId) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("firstname", "Jeanne");
        params.put("lastname", "Dupont");
        params.put("birthday_date", "20-5-1990");
        params.put("sex", "F");
        params.put("portable", "0612345678");
        params.put("facebook_id", facebookId);
        return server.answer("signup.php", params).getAsJsonObject("data").getAsJsonObject("user");
    }

    /**
     * Stores a signed-in user in the session, as a login does
     */
    protected JsonObject signIn() {
        JsonObject user = signUp("jeanne@mail.example", "secret", "");
        session.setEmail(user.get("email").getAsString());
        session.setUserId(user.get("user_id").getAsString());
        session.setUserToken(user.get("token").getAsString());
        session.setUser(user.toString());
        session.setUserOffline(false);
        return user;
    }

    /**
     * Puts products of a sub-category, as the server lists them, into the session's cart
     */
    protected void putInCart(String subCategoryId, int... indexes) {
        Map<String, String> params = new HashMap<>();
        params.put("sous_categorie_id", subCategoryId);
        JsonArray products = server.answer("getProducts.php", params).getAsJsonObject("data").getAsJsonArray("products");
        JsonArray cart = new JsonArray();
        for (int index : indexes) {
            cart.add(products.get(index));
        }
        session.setItemsShop(cart.toString());
    }

    /**
     * Runs the main looper until the condition holds: the server answers on other threads
     */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view, then runs the main looper: ButterKnife takes one click a frame
     */
    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /**
     * Clicks a dialog's button; the dialog hands the click on through the main looper
     */
    protected static void click(AlertDialog dialog, int whichButton) {
        dialog.getButton(whichButton).performClick();
        idle();
    }

    /**
     * Runs the main looper until no progress dialog shows: the screen has its answer
     */
    protected static void idleUntilLoaded() {
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /**
     * The latest alert shown that is not a progress dialog, or null
     */
    protected static AlertDialog latestAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    protected static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Waits for a toast shown since the last wait, so that a repeated text waits for its own toast
     */
    protected static void idleUntilToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Fails when a URL that the app opened holds the text: a password travels in a request's body
     */
    protected static void assertNoUrlHolds(String text) {
        for (String url : requested) {
            assertFalse(url, url.contains(text));
        }
    }

    protected static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * Starts the next screen an activity asked for, as Android would
     */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
