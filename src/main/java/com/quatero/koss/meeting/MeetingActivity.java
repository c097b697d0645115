/*
 * Lists the user's appointments through the shared list screen, asking the server for requests
 * with status "2".
 */
package com.quatero.koss.meeting;

import com.google.gson.JsonElement;
import com.quatero.koss.R;
import com.quatero.koss.request.RequestListActivity;

import retrofit.Callback;

/**
 * The user's appointments: requests a provider accepted.
 */
public class MeetingActivity extends RequestListActivity {

    @Override
    protected void loadRequests(Callback<JsonElement> callback) {
        // RequestActivity sends "1" here; only this first argument differs between the two
        // screens.
        dataController.getRequests("2", userSession.getToken(), getResources().getString(R.string.locale), callback);
    }
}
