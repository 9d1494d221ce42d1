// Stand-in for the Facebook Android SDK's com.facebook.Session (not served by any registry): a
// sign-in service that signs in, without any network, the one test user named at the top of
// this file, so that the app's own sign-in code runs on.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Session {

    /** The stand-in data: the one Facebook user this service signs in. */
    static final String TEST_USER_ID = "1000";
    static final String TEST_USER_NAME = "Test User";
    static final String TEST_USER_USERNAME = "test.user@example.com";
    static final String TEST_ACCESS_TOKEN = "stand-in-access-token-1000";

    private static final String TAG = "Session";
    private static Session activeSession;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;

    Session() {
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Opens a session as the active one, signing in the test user, and reports the opened state to
     * the callback (later, on the main thread, as the real sign-in does).
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            StatusCallback callback) {
        // The activity and allowLoginUI are ignored and a session always opens, while the SDK
        // returns null without opening one when allowLoginUI is false and no token is cached.
        Session session = new Session();
        if (callback != null) {
            session.addCallback(callback);
        }
        setActiveSession(session);
        session.setState(SessionState.OPENING);
        session.setState(SessionState.OPENED);
        return session;
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /** No login screen is ever shown, so there is no result to take. */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
            Intent data) {
        return false;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state.isOpened();
    }

    public final boolean isClosed() {
        return state.isClosed();
    }

    public final String getAccessToken() {
        return isOpened() ? TEST_ACCESS_TOKEN : null;
    }

    public final void close() {
        if (!state.isClosed()) {
            setState(SessionState.CLOSED);
        }
    }

    public final void closeAndClearTokenInformation() {
        Log.d(TAG, "closing session and clearing the token");
        close();
    }

    private void setState(final SessionState newState) {
        state = newState;
        final List<StatusCallback> listeners;
        synchronized (callbacks) {
            listeners = new ArrayList<StatusCallback>(callbacks);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : listeners) {
                    callback.call(Session.this, newState, null);
                }
            }
        });
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }
}
