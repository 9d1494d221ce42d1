// Stand-in for the Facebook Android SDK's com.facebook.Request (not served by any registry): the
// "me" request answers, without any network, with the test user named in Session while the
// session is open, and with no user otherwise.
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

    private final Session session;
    private final GraphUserCallback callback;

    Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public final Session getSession() {
        return session;
    }

    /** Runs the request off the main thread; the callback is told on the main thread. */
    public final RequestAsyncTask executeAsync() {
        RequestAsyncTask task = new RequestAsyncTask(this);
        task.execute();
        return task;
    }

    /** The user the request answers with, or null when the session is not open. */
    final GraphUser me() {
        // Here a closed session gives a null user with no error, while the SDK reports a Graph
        // error instead.
        if (session == null || !session.isOpened()) {
            return null;
        }
        return new GraphUser() {
            @Override
            public String getId() {
                return Session.TEST_USER_ID;
            }

            @Override
            public String getName() {
                return Session.TEST_USER_NAME;
            }

            @Override
            public String getUsername() {
                return Session.TEST_USER_USERNAME;
            }
        };
    }

    final void deliver(GraphUser user, Response response) {
        if (callback != null) {
            callback.onCompleted(user, response);
        }
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }
}
