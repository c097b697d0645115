/*
 * Uploads a base64 profile photo with Volley and reports the outcome through its own Callback
 * interface. updatePhoto shows a blocking progress dialog and builds a fresh request queue whose
 * HTTP stack uses pinnedSSLSocketFactory only when PUBLIC_KEY is non-empty. It then sends the
 * photo and token as form parameters. The success listener and the error listener each close the
 * dialog and stop that queue before calling back with request code PHOTO, so one queue serves one
 * request.
 */
package com.quatero.koss.data;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quatero.koss.R;
import com.galvifen.utils.L;
import com.galvifen.utils.PubKeyManagerUtils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class DataControllerVolley {

    /**
     * Request code handed back to Callback, so that a listener shared by several calls can tell
     * this answer apart.
     */
    public final static int PHOTO = 100;
    /**
     * Base address for these Volley calls; it is public and not final, so it can be reassigned
     * before a call.
     */
    public static String kWebURL = "https://www.dev-site.example/sites/app";

    /**
     * The context must be able to host a ProgressDialog, and Volley delivers the listeners below
     * on the main thread by default.
     */
    public static void updatePhoto(Context context, final String photoBase64, final String token, final Callback callback){

        final ProgressDialog dialog = ProgressDialog.show(context, "", context.getText(R.string.loading));
        dialog.setIndeterminate(true);

        String restApiUrl = kWebURL + "/updateProfilePhoto.php";

        // The server's key is pinned once PUBLIC_KEY holds its hash; until then the platform's
        // certificate checks apply.
        final RequestQueue rq = Volley.newRequestQueue(context, new HurlStack(null, PUBLIC_KEY.isEmpty() ? null : pinnedSSLSocketFactory()));

        StringRequest postReq = new StringRequest(Request.Method.POST, restApiUrl,

                new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                                dialog.dismiss();
                                rq.stop();
                                L.d("response = " + response);

                                JsonParser parser = new JsonParser();
                                JsonElement element;
                                // A refused or unreadable answer reaches the caller as null
                                try {
                                    element = parser.parse(response);
                                    // Example: {"status":"1",...} passes the whole object through,
                                    // while {"status":"0"} gives null; a body without status
                                    // throws inside the try and also gives null.
                                    element = element.getAsJsonObject().get("status").getAsString().equals("1") ? element : null;
                                } catch (RuntimeException e) {
                                    element = null;
                                }
                                L.d("success = " + element);
                                callback.onPostApiCallCompleted(PHOTO, element);
                        }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        rq.stop();
                        L.d("Error ["+error+"]");
                        // A network or HTTP failure yields the same null as a refused answer, so
                        // the caller cannot tell the two apart.
                        callback.onPostApiCallCompleted(PHOTO, null);
                    }
                }
        )
        {
                @Override
                protected Map<String, String> getParams()
                {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("photo", photoBase64);
                        params.put("token", token);
                        return params;
                }
        };
        rq.add(postReq);
    }

    // This is the public key hash for the server.
    public static final String PUBLIC_KEY = "";

    /**
     * Builds a TLS socket factory whose only trust manager is PubKeyManagerUtils for PUBLIC_KEY,
     * bypassing the platform trust store. It returns null if TLS is unavailable or the context
     * fails to initialise, and HurlStack then keeps its default factory.
     */
    public static SSLSocketFactory pinnedSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;

        TrustManager[] trustManagers = new TrustManager[] { new PubKeyManagerUtils(
            PUBLIC_KEY) };

        // Create the SSL context and ignore the default trust path.
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, null);
            ssfFactory = sc.getSocketFactory();
        
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }

            return ssfFactory;
    }


    /**
     * Implemented by the caller: result is the parsed answer when status is "1" and null
     * otherwise.
     */
    public interface Callback {
        void onPostApiCallCompleted(int request, JsonElement result);
    }



}
