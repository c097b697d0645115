package com.quatero.koss.request;

import com.google.gson.JsonElement;
import com.quatero.koss.R;

import retrofit.Callback;

/**
 * The user's requests in progress, waiting for a provider.
 */
public class RequestActivity extends RequestListActivity {

    @Override
    protected void loadRequests(Callback<JsonElement> callback) {
        dataController.getRequests("1", userSession.getToken(), getResources().getString(R.string.locale), callback);
    }
}
