package com.quatero.koss.historical;

import com.google.gson.JsonElement;
import com.quatero.koss.R;
import com.quatero.koss.request.RequestListActivity;

import retrofit.Callback;

/**
 * The user's past requests, which can be rated from their detail.
 */
public class HistoricalActivity extends RequestListActivity {

    @Override
    protected void loadRequests(Callback<JsonElement> callback) {
        dataController.getHistorical(userSession.getToken(), getResources().getString(R.string.locale), callback);
    }

    @Override
    protected boolean isRequest() {
        return false;
    }
}
