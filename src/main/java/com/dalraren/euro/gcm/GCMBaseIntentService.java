package com.dalraren.euro.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * The service Google Cloud Messaging hands its intents to: a registration (the device's id for
 * pushes, which goes to the API with the settings) or a push message (shown as a notification).
 */
public abstract class GCMBaseIntentService extends IntentService {

    /** Action of the intent that carries the registration id in the extra "registration_id". */
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    /** Action of the intent that carries a push message in its extras. */
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /** Preference key of the registration id, sent to the API with the other settings. */
    public static final String PREF_REGISTRATION_ID = "registration_id";

    private static final String TAG = "GCMBaseIntentService";

    protected GCMBaseIntentService(String senderId) {
        // The sender id becomes part of the worker thread's name.
        super("GCMIntentService-" + senderId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            String reg = intent.getStringExtra("registration_id");
            // An empty id means GCM failed and put the reason in "error". Nothing is stored, and
            // the settings are not sent again.
            if (TextUtils.isEmpty(reg)) {
                Log.d(TAG, "registration failed: " + intent.getStringExtra("error"));
            } else if (handleRegistration(this, reg)) {
                // Settings are sent only when the id changed, not on every repeated registration.
                startSettingsService();
            }
        } else if (ACTION_RECEIVE.equals(action)) {
            showMatchNotification(intent);
        }
    }

    /**
     * Stores the registration id; true when it is new, so the settings must be sent again.
     */
    protected boolean handleRegistration(Context context, String reg) {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (reg.equals(prefs.getString(PREF_REGISTRATION_ID, null))) {
            return false;
        }
        // commit() writes before returning, so the new id is already stored when the settings are
        // sent.
        prefs.edit().putString(PREF_REGISTRATION_ID, reg).commit();
        return true;
    }

    /** Sends the settings (with the registration id) to the API. */
    protected abstract void startSettingsService();

    /** Shows the push message as a notification. */
    protected abstract void showMatchNotification(Intent intent);
}
