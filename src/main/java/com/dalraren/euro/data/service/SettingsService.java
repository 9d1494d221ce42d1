/*
 * Sends the user's settings, profile or favourite players to the API as a form, then handles the
 * answer like DataService does. onHandleIntent first builds an ordered form for the action and
 * picks a URL, then posts through DataService.post and parses an OK answer into the data store
 * with DataParser. If a new account was created, its returned user is saved as the logged-in one.
 * On a non-200 answer, readError pulls the server's message into the "error" extra of the
 * internalError broadcast.
 */
package com.dalraren.euro.data.service;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.app.I;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.util.DataParser;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Sends the user's settings ("settings"), profile ("edit_profile", extras user and user_image; a
 * user without an id, or action "signup" with extras email and password, makes a new account) and
 * favourite players ("save_favorite_players", extra user) to the API, saves what it answers and
 * broadcasts ApiCallDone or internalError with the action as "apiEndpoint".
 */
public class SettingsService extends IntentService {

    private static final String TAG = "com.dalraren.euro.data.service.SettingsService";

    public SettingsService() {
        super("SettingsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        String base = DataService.getApiBaseUrl(this);
        Map<String, String> form = new LinkedHashMap<String, String>();
        String url;
        // The user extra is read for every action, but only the profile and favourites branches
        // require it to be non-null.
        UserProfile user = (UserProfile) intent.getSerializableExtra("user");
        if ("settings".equals(action)) {
            url = base + "/settings";
            // Every non-null default preference is sent except the API address. String.valueOf
            // turns booleans and numbers into text, such as "true" or "5". This includes the GCM
            // registration id that GCMBaseIntentService stores under "registration_id".
            for (Map.Entry<String, ?> e : PreferenceManager.getDefaultSharedPreferences(this).getAll().entrySet()) {
                if (e.getValue() != null && !DataService.PREF_API_BASE_URL.equals(e.getKey())) {
                    form.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        } else if (("edit_profile".equals(action) || "signup".equals(action)) && user != null) {
            // a user without an id is a new account
            url = base + (user.getUserId() > 0 ? "/profile" : "/signup");
            // The URL depends only on the user's id, so a "signup" intent whose user already has
            // an id goes to "/profile".
            putProfile(form, user);
            // If the email or password extra is missing, the value is null and DataService.post
            // leaves that field out of the body.
            form.put("email", intent.getStringExtra("email"));
            form.put("password", intent.getStringExtra("password"));
            Bitmap image = intent.getParcelableExtra("user_image");
            if (image != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, png);
                // NO_WRAP keeps the Base64 text on a single line without line breaks.
                form.put("user_image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
            }
        } else if ("save_favorite_players".equals(action) && user != null) {
            url = base + "/favorite_players";
            form.put("user_id", String.valueOf(user.getUserId()));
            // A null list is sent as an empty value, whereas putProfile would leave the field out
            // altogether.
            form.put("favorite_player_ids", user.getLikedPlayerIds() == null ? "" : user.getLikedPlayerIds());
        } else {
            Log.w(TAG, "unknown action or no user: " + action);
            return;
        }

        HttpURLConnection connection = null;
        try {
            connection = DataService.post(url, form);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "api answered " + connection.getResponseCode() + " for " + url);
                Intent error = new Intent("internalError");
                error.putExtra("apiEndpoint", action);
                // The server's message, or null, goes with the broadcast so the screen can show
                // it.
                error.putExtra("error", readError(connection));
                LocalBroadcastManager.getInstance(this).sendBroadcast(error);
                return;
            }
            MatchesDbAdapter dataStore = ((DalraRen) getApplication()).getDataStore();
            DataParser parser = new DataParser(this, null);
            parser.parse(dataStore, new JsonFactory().createParser(connection.getInputStream()));
            List<UserProfile> users = parser.getUsers();
            // Only a user sent without an id is a signup, so editing an existing profile never
            // changes the logged-in user.
            if (user != null && user.getUserId() <= 0 && users != null && !users.isEmpty()) {
                // the new account is the logged-in user from now on
                I.saveUser(this, users.get(0).getUserId(), users.get(0).getNickname());
            }
            broadcast("ApiCallDone", action);
        } catch (IOException e) {
            Log.e(TAG, "api call failed: " + url, e);
            broadcast("internalError", action);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The server's message on an error answer, or null. */
    private static String readError(HttpURLConnection connection) {
        try {
            InputStream in = connection.getErrorStream();
            if (in == null) {
                return null;
            }
            JsonParser parser = new JsonFactory().createParser(in);
            try {
                // The loop scans every token at any depth and stops at the first string value
                // whose field name is "error". For example, {"error":"taken"} yields "taken". It
                // returns null when there is no such field, no error stream, or the stream cannot
                // be read.
                while (parser.nextToken() != null) {
                    if (parser.getCurrentToken() == JsonToken.VALUE_STRING && "error".equals(parser.getCurrentName())) {
                        return parser.getText();
                    }
                }
            } finally {
                parser.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "no error message", e);
        }
        return null;
    }

    /** The profile under the names ModelParser.readUser reads back into the same UserProfile fields. */
    private static void putProfile(Map<String, String> form, UserProfile user) {
        // The id is sent only when it is positive, so a signup form contains no user_id.
        if (user.getUserId() > 0) {
            form.put("user_id", String.valueOf(user.getUserId()));
        }
        form.put("display_name", user.getNickname());
        form.put("facebook_id", user.getFacebookId());
        form.put("twitter_id", user.getTwitterId());
        // A null value here is skipped by DataService.post, so unset fields are left out of the
        // form rather than sent empty.
        form.put("favorite_team_id", user.getFavoriteTeamId() == null ? null : String.valueOf(user.getFavoriteTeamId()));
        form.put("favorite_player_ids", user.getLikedPlayerIds());
        form.put("gender", user.getGender());
        form.put("location_description", user.getLocation());
        form.put("location_latitude", user.getLatitude() == null ? null : String.valueOf(user.getLatitude()));
        form.put("location_longitude", user.getLongitude() == null ? null : String.valueOf(user.getLongitude()));
        if (user.getBirthdate() != null) {
            // The birthdate is formatted in GMT with US digits, so the day sent does not depend on
            // the device's zone or language.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            form.put("birthdate", format.format(user.getBirthdate()));
        }
    }

    private void broadcast(String action, String endpoint) {
        Intent intent = new Intent(action);
        intent.putExtra("apiEndpoint", endpoint);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
