/*
 * Robolectric tests of the galvifen Android helpers: preferences, SMS and mail composers, share
 * links, toasts, dp conversion and connectivity checks. Each test uses the Robolectric application
 * as its Context. Robolectric shadows let the tests register intent handlers, read back started
 * activities and toasts, grant or deny permissions and change the active network.
 */
package com.galvifen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.quatero.koss.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    /**
     * The Context passed to every helper call.
     */
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void preferencesStoreFiveTypesAndSkipOthers() {
        // Selects the preference file "utils", which the direct read below checks. The name is set
        // back to null at the end of the test, so later tests start from the same state.
        PreferenceUtils.setSharedPrefName("utils");
        PreferenceUtils.setPref(context, "s", "text");
        PreferenceUtils.setPref(context, "i", 7);
        PreferenceUtils.setPref(context, "f", 1.5f);
        PreferenceUtils.setPref(context, "b", true);
        PreferenceUtils.setPref(context, "l", 9L);
        // A double is not one of the types this helper stores, so key "d" is expected to be absent
        // afterwards.
        PreferenceUtils.setPref(context, "d", 2.5);

        assertEquals("text", PreferenceUtils.getPref(context, "s"));
        assertEquals(7, PreferenceUtils.getPref(context, "i"));
        // assertEquals compares boxed objects here, so each value must come back with its own
        // type: 7 as Integer, 1.5f as Float, 9L as Long.
        assertEquals(1.5f, PreferenceUtils.getPref(context, "f"));
        assertEquals(true, PreferenceUtils.getPref(context, "b"));
        assertEquals(9L, PreferenceUtils.getPref(context, "l"));
        assertFalse(PreferenceUtils.prefContainsKey(context, "d"));
        assertEquals("text", context.getSharedPreferences("utils", Context.MODE_PRIVATE).getString("s", null));

        PreferenceUtils.removePref(context, "s");
        assertFalse(PreferenceUtils.prefContainsKey(context, "s"));
        // The default is returned only for a missing key; for "i", the stored 7 wins over the
        // default 0.
        assertEquals("default", PreferenceUtils.getPrefOrDefault(context, "s", "default"));
        assertEquals(7, PreferenceUtils.getPrefOrDefault(context, "i", 0));
        // Reading "i" from another file name gives null, even though "i" exists in "utils".
        assertNull(PreferenceUtils.getPref(context, "other-file", "i"));
        PreferenceUtils.setSharedPrefName(null);
    }

    /**
     * Registers a resolver entry for the action. ACTION_SEND also gets the text/plain type, so the
     * entry matches the mail intent the test checks below.
     */
    private void handle(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        Intent intent = new Intent(action);
        if (action.equals(Intent.ACTION_SEND)) {
            intent.setType("text/plain");
        }
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void smsAndMailComposersOnlyWhenAnAppHandlesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With activity checks on, starting an activity that nothing resolves fails, and both
        // helpers are expected to report false.
        shadowOf(context).checkActivities(true);
        assertFalse(MessageUtils.sendSms(activity, "Bonjour"));
        assertFalse(MessageUtils.sendMail(activity, null, "Sujet", "Corps"));

        handle(Intent.ACTION_SEND);
        // The overload with recipient and copy arrays; the started intent is read back and its
        // type, subject, body and first addresses are checked.
        assertTrue(MessageUtils.sendMail(activity, null, new String[] {"a@mail.example"}, new String[] {"b@mail.example"}, "Sujet", "Corps"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/plain", mail.getType());
        assertEquals("Sujet", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Corps", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("a@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("b@mail.example", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);

        // With checks off, the SMS intent starts even though no handler was registered for it.
        shadowOf(context).checkActivities(false);
        assertTrue(MessageUtils.sendSms(activity, "Bonjour"));
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // The data is "sms:" with no number, and the text travels in the "sms_body" extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals("Bonjour", sms.getStringExtra("sms_body"));
    }

    @Test
    public void socialSharesOpenTheirUrls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> urls = new ArrayList<>();
        // The link is passed already percent-encoded, and the expected URL contains it unchanged,
        // so the helper must not encode it a second time.
        assertTrue(SocialShareUtils.shareWithFacebook(activity, "https%3A%2F%2Fkoss.example", "Koss"));
        urls.add(shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(SocialShareUtils.postStatusWithTwitter(activity, "Koss"));
        urls.add(shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(SocialShareUtils.shareLinkWithWebGooglePlus(activity, "https%3A%2F%2Fkoss.example"));
        urls.add(shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals("https://m.facebook.com/sharer.php?u=https%3A%2F%2Fkoss.example&t=Koss", urls.get(0));
        assertEquals("http://twitter.com/home?status=Koss", urls.get(1));
        assertEquals("https://plus.google.com/share?url=https%3A%2F%2Fkoss.example", urls.get(2));

        // With checks on and no handler registered for the link, this share reports false.
        shadowOf(context).checkActivities(true);
        assertFalse(SocialShareUtils.shareLinkWithFacebook(activity, "x"));
    }

    @Test
    public void toastsTextAndResource() {
        ToastUtils.shortToast(context, "Bonjour");
        assertEquals("Bonjour", ShadowToast.getTextOfLatestToast());
        // With a resource id, the toast shows the resolved string.
        ToastUtils.longToast(context, R.string.toast_shop);
        assertEquals(context.getString(R.string.toast_shop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void metricsAtHdpi() {
        // At hdpi the density is 1.5: 10 dp gives 15 px, and 1 dp gives 1.5, which comes back as 1
        // rather than being rounded up to 2.
        assertEquals(15, MetricsUtils.dpToPixels(context, 10));
        assertEquals(1, MetricsUtils.dpToPixels(context, 1));
        // The reverse conversion divides by the density: 30 px / 1.5 = 20 dp.
        assertEquals(20f, MetricsUtils.pixelsToDp(context, 30), 0f);
    }

    @Test
    public void connectionNeedsPermissionsAndAConnectedNetwork() {
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // With both permissions granted and the shadow's default active network, both helpers
        // report a connection.
        assertTrue(ContextManagerUtils.internetConnectionIsAvailable(context));
        assertTrue(NetworkUtils.internetConnected(context));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, both helpers report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(ContextManagerUtils.internetConnectionIsAvailable(context));
        assertFalse(NetworkUtils.internetConnected(context));

        // With ACCESS_NETWORK_STATE denied, both helpers report no connection, and the phone-call
        // check is also false in this environment.
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        assertFalse(ContextManagerUtils.internetConnectionIsAvailable(context));
        assertFalse(NetworkUtils.internetConnected(context));
        assertFalse(ContextManagerUtils.deviceCanMakePhoneCall(context));
    }
}
