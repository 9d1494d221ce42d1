package com.dalraren.euro.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * The app's side of Google Cloud Messaging: checks that the device can receive pushes, asks the
 * device's GCM service for a registration id, and reads the id that GCMIntentService stored when
 * the answer came.
 */
public final class GcmHelper {

    /** The package of the Google services that deliver GCM registrations and pushes. */
    private static final String GSF_PACKAGE = "com.google.android.gsf";

    private GcmHelper() {
    }

    /**
     * Throws UnsupportedOperationException when the device has no Google services to receive
     * pushes with.
     */
    public static void checkPlayServices(Context context) {
        try {
            // Only the package's presence is checked, not its version or whether it answers.
            context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new UnsupportedOperationException("Device does not have package " + GSF_PACKAGE);
        }
    }

    /**
     * Throws IllegalStateException when the app declares no service for GCM's registration
     * intents.
     */
    public static void initialize(Context context) {
        Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        // setPackage narrows the query to this app's own declared services.
        intent.setPackage(context.getPackageName());
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
            throw new IllegalStateException("No service handles " + GCMBaseIntentService.ACTION_REGISTRATION);
        }
    }

    /**
     * The registration id GCMIntentService stored, or "" when the device is not registered yet.
     */
    public static String getRegistrationId(Context context) {
        String id = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(GCMBaseIntentService.PREF_REGISTRATION_ID, null);
        // Never null: "" stands for not registered yet.
        return id == null ? "" : id;
    }

    /**
     * Asks the device's GCM service for a registration id; its answer comes to GCMIntentService
     * as a registration intent.
     */
    public static void register(Context context, String[] senderIds) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage(GSF_PACKAGE);
        // The GCM service reads the registering app from the creator of this PendingIntent.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        // Several sender ids are comma-joined, so {"123", "456"} becomes "123,456".
        intent.putExtra("sender", TextUtils.join(",", senderIds));
        // The answer comes later and asynchronously. Until then getRegistrationId keeps returning
        // "".
        context.startService(intent);
    }
}
