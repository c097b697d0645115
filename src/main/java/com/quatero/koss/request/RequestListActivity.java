/*
 * Each time the screen resumes, it shows a blocking progress dialog and calls the subclass's
 * loadRequests. When the answer's status is "1", the rows are rebuilt from every entry under
 * data.demandes. Any other status logs the user out and returns to HomeActivity. The fetched
 * JsonArray is kept, so a tap can send the matching element as JSON text to DetailActivity,
 * together with isRequest().
 */
package com.quatero.koss.request;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quatero.koss.R;
import com.quatero.koss.common.template.TemplateActivity;
import com.quatero.koss.home.HomeActivity;
import com.galvifen.utils.ToastUtils;

import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A drawer screen listing the user's requests; a tap opens the request's DetailActivity.
 * Subclasses say which requests are asked for.
 */
public abstract class RequestListActivity extends TemplateActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows are added to the adapter in this array's order, so a row's position is also its index
     * here; onItemClick relies on that.
     */
    private JsonArray requests = new JsonArray();
    private ArrayAdapter<String> adapter;

    /**
     * Asks the server for the requests to list
     */
    protected abstract void loadRequests(Callback<JsonElement> callback);

    /**
     * False for past requests, which DetailActivity shows as history
     */
    protected boolean isRequest() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyView(R.layout.activity_list);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = (ListView) findViewById(R.id.list_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // The load runs in onResume rather than onCreate, so the list is fetched again each time
        // the screen comes back to the front, for example on return from DetailActivity.
        super.onResume();

        final ProgressDialog mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(getText(R.string.loading));
        // The dialog can't be cancelled, so the user waits until success or failure dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        loadRequests(new Callback<JsonElement>() {
            @Override
            public void success(JsonElement obj, Response response) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();

                if (obj.getAsJsonObject().get("status").getAsString().equals("1")) {
                    requests = obj.getAsJsonObject().get("data").getAsJsonObject().get("demandes").getAsJsonArray();
                    // Clearing first keeps a reload from adding the rows again below those already
                    // shown.
                    adapter.clear();
                    for (JsonElement element : requests) {
                        JsonObject request = element.getAsJsonObject();
                        JsonElement day = request.get("jour");
                        // A missing or JSON-null "jour" gives an empty day: with heure_debut 10:00
                        // the first line reads " 10:00". "heure_debut" and "adresse" have no such
                        // check and must be present.
                        adapter.add(String.format(Locale.FRANCE, "%s %s\n%s", day == null || day.isJsonNull() ? "" : day.getAsString(),
                                request.get("heure_debut").getAsString(), request.get("adresse").getAsString()));
                    }
                } else {
                    // Any status other than "1" is treated as an expired session: the screen
                    // closes, HomeActivity opens, the session is logged out and a toast explains
                    // why.
                    finish();
                    Intent intent = new Intent(RequestListActivity.this, HomeActivity.class);
                    startActivity(intent);
                    userSession.logOut();
                    ToastUtils.shortToast(RequestListActivity.this, R.string.toast_error_session_expired);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                ToastUtils.shortToast(RequestListActivity.this, R.string.toast_error_try_later);
                // On a network failure the rows from the last successful load stay on screen.
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, DetailActivity.class);
        // The element is sent as JSON text under "detailObj", because a JsonObject can't be put in
        // an Intent directly.
        intent.putExtra("detailObj", requests.get(position).toString());
        intent.putExtra("isRequest", isRequest());
        startActivity(intent);
    }
}
