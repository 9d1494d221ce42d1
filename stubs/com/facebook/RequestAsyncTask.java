// Stand-in for the Facebook Android SDK's com.facebook.RequestAsyncTask (not served by any
// registry): runs one stand-in Request and tells its callback on the main thread.
package com.facebook;

import android.os.AsyncTask;

import com.facebook.model.GraphUser;

public class RequestAsyncTask extends AsyncTask<Void, Void, GraphUser> {

    private final Request request;

    RequestAsyncTask(Request request) {
        this.request = request;
    }

    @Override
    protected GraphUser doInBackground(Void... params) {
        return request.me();
    }

    @Override
    protected void onPostExecute(GraphUser user) {
        request.deliver(user, new Response(request));
    }
}
