/*
 * Fetches one set of API data per intent action, stores it and reports the outcome by local
 * broadcast. onHandleIntent turns each read action into an API path, which also serves as the key
 * for the data store's last-updated time: data that is still fresh is answered with ApiNoRefresh,
 * and anything else is fetched with a GET, parsed into the application's data store and
 * time-stamped. The "login" and "guess" actions instead POST a form through post and postBody and
 * bypass the freshness check. Every broadcast carries the path in "apiEndpoint", so a receiver can
 * tell which request has finished.
 */
package com.dalraren.euro.data.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.I;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.util.DataParser;
import com.dalraren.euro.util.HeadToHeadParser;
import com.dalraren.saudi.R;
import com.fasterxml.jackson.core.JsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the API's JSON for one action, saves it through DataParser into the app's data store (the
 * head-to-head feed is XML, saved through HeadToHeadParser) and answers with a local broadcast
 * (ApiCallDone, ApiNoRefresh, internalError or authFailure) that carries the endpoint in
 * "apiEndpoint".
 */
public class DataService extends IntentService {

    private static final String TAG = "com.dalraren.euro.data.service.DataService";

    /** Preference that overrides the api_base_url string resource. */
    public static final String PREF_API_BASE_URL = "api_base_url";

    /** Data younger than this is not fetched again unless force_refresh is set. */
    private static final long MAX_AGE = 5 * 60 * 1000L;
    /** A match page is refreshed sooner, so that live scores move. */
    private static final long MATCH_MAX_AGE = 30 * 1000L;

    private static final JsonFactory JSON = new JsonFactory();

    public DataService() {
        super("DataService");
    }

    /** The API base address: the preference when set, else the string resource. */
    static String getApiBaseUrl(Context context) {
        // A non-empty preference takes priority over the string resource, so the API address can
        // be changed at run time without a rebuild.
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_API_BASE_URL, null);
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.api_base_url);
        }
        // Only one trailing slash is removed, because every path added later starts with "/". A
        // base ending in "/" plus "/teams" therefore has a single slash at the join.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // When set, force_refresh skips the freshness check below, so the request always reaches
        // the network.
        boolean force = intent.getBooleanExtra("force_refresh", false);
        String path;
        long maxAge = MAX_AGE;
        if ("competitions".equals(action)) {
            path = "/seasons";
        } else if ("season".equals(action)) {
            // A missing int extra becomes 0 and still yields a path such as "/season/0", which is
            // requested like any other.
            path = "/season/" + intent.getIntExtra("season_id", 0);
        } else if ("teams".equals(action)) {
            path = "/teams";
        } else if ("leaderboard".equals(action)) {
            path = "/leaderboard";
        } else if ("head_to_head".equals(action)) {
            path = "/head2head/" + intent.getIntExtra("team_a_id", 0) + "/" + intent.getIntExtra("team_b_id", 0);
        } else if ("events".equals(action)) {
            path = "/events/" + intent.getIntExtra("season_id", 0) + "/" + intent.getIntExtra("team_id", 0);
        } else if ("player".equals(action)) {
            path = "/player/" + intent.getIntExtra("player_id", 0);
        } else if ("match".equals(action)) {
            path = "/match/" + intent.getIntExtra("match_id", 0);
            // Only match pages use the 30-second limit. Every other read action keeps the
            // five-minute MAX_AGE.
            maxAge = MATCH_MAX_AGE;
        } else if ("team".equals(action)) {
            path = "/season/" + intent.getIntExtra("season_id", 0) + "/team/" + intent.getIntExtra("team_id", 0) + "/matches";
        } else if ("login".equals(action)) {
            login(intent.getStringExtra("email"), intent.getStringExtra("password"));
            // Login and guess return after their own handling, so they never touch the
            // last-updated times.
            return;
        } else if ("guess".equals(action)) {
            guess(intent.getIntExtra("match_id", 0), intent.getIntExtra("team_a_score", 0), intent.getIntExtra("team_b_score", 0));
            return;
        } else {
            Log.w(TAG, "unknown action " + action);
            return;
        }

        MatchesDbAdapter dataStore = ((DalraRen) getApplication()).getDataStore();
        Date lastUpdated = dataStore.getLastUpdated(path);
        // A path with no stored time is always fetched. For example, a match stored 20 000 ms ago
        // is within its 30 000 ms limit, so it gets ApiNoRefresh, while a team list stored six
        // minutes ago is past 300 000 ms and is fetched again.
        if (!force && lastUpdated != null && new Date().getTime() - lastUpdated.getTime() < maxAge) {
            Log.d(TAG, "no refresh needed for " + path);
            broadcast("ApiNoRefresh", path);
            return;
        }

        // The user_id query is appended to the URL but not to path, so the freshness key and the
        // broadcast endpoint stay the same whether or not a user is logged in.
        String url = getApiBaseUrl(this) + path;
        int userId = I.getUserId(this);
        if (userId > 0) {
            url += "?user_id=" + userId;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A non-200 answer leaves the last-updated time unchanged, so the next request for
            // this path is not treated as fresh.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "api answered " + connection.getResponseCode() + " for " + url);
                broadcast("internalError", path);
                return;
            }
            InputStream in = connection.getInputStream();
            // The head-to-head feed is read as XML. Every other action's answer is read as JSON by
            // DataParser.
            if ("head_to_head".equals(action)) {
                new HeadToHeadParser().parse(dataStore, in);
            } else {
                new DataParser(this, null).parse(dataStore, JSON.createParser(in));
            }
            // The time is stored only after parsing has returned. If parsing throws, nothing is
            // stamped and the data will be fetched again.
            dataStore.setLastUpdated(path, new Date());
            broadcast("ApiCallDone", path);
        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "api call failed: " + url, e);
            broadcast("internalError", path);
        } finally {
            // The finally block disconnects on every way out, including the early returns above.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Logs in with the e-mail and the already transformed password (or an "fb:"/"tw:" id). A
     * refused login answers authFailure; on success the user and their guesses are saved and the
     * user is stored as the logged-in one.
     */
    private void login(String email, String password) {
        // The broadcasts report "/login" as the endpoint, although the request goes to the base
        // address plus that path.
        String path = "/login";
        MatchesDbAdapter dataStore = ((DalraRen) getApplication()).getDataStore();
        HttpURLConnection connection = null;
        try {
            connection = post(getApiBaseUrl(this) + path, "email", email, "password", password);
            int code = connection.getResponseCode();
            // These three codes count as a refused login. The authFailure broadcast also carries
            // the e-mail so the screen can show which address was refused. Any other non-200 code
            // is reported as internalError instead.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN
                    || code == HttpURLConnection.HTTP_NOT_FOUND) {
                Intent failure = new Intent("authFailure");
                failure.putExtra("apiEndpoint", path);
                failure.putExtra("email", email);
                LocalBroadcastManager.getInstance(this).sendBroadcast(failure);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK) {
                broadcast("internalError", path);
                return;
            }
            DataParser parser = new DataParser(this, null);
            parser.parse(dataStore, JSON.createParser(connection.getInputStream()));
            List<UserProfile> users = parser.getUsers();
            // An OK answer that contains no user is still reported as internalError, because there
            // is no id to save.
            if (users == null || users.isEmpty()) {
                broadcast("internalError", path);
                return;
            }
            // Only the first parsed user is stored as the logged-in one, with its id and nickname.
            UserProfile user = users.get(0);
            I.saveUser(this, user.getUserId(), user.getNickname());
            broadcast("ApiCallDone", path);
        } catch (IOException e) {
            Log.e(TAG, "login failed", e);
            broadcast("internalError", path);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Sends the logged-in user's guess for a match; the answer saves it. */
    private void guess(int matchId, int teamAScore, int teamBScore) {
        // The broadcast endpoint includes the match id, for example "/guess/12", while the POST
        // goes to "/guess" with match_id carried in the form body.
        String path = "/guess/" + matchId;
        HttpURLConnection connection = null;
        try {
            connection = post(getApiBaseUrl(this) + "/guess", "user_id", String.valueOf(I.getUserId(this)),
                    "match_id", String.valueOf(matchId), "team_A_score", String.valueOf(teamAScore),
                    "team_B_score", String.valueOf(teamBScore));
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "api answered " + connection.getResponseCode() + " for " + path);
                broadcast("internalError", path);
                return;
            }
            // The answer is parsed into the data store, which is how the guess gets saved locally.
            new DataParser(this, null).parse(((DalraRen) getApplication()).getDataStore(),
                    JSON.createParser(connection.getInputStream()));
            broadcast("ApiCallDone", path);
        } catch (IOException e) {
            Log.e(TAG, "guess failed", e);
            broadcast("internalError", path);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** POSTs the name/value pairs form-encoded and returns the connection to read the answer from. */
    static HttpURLConnection post(String url, String... pairs) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs are read as name then value. If the count is odd, the last name is ignored. A null
        // value drops its pair entirely, so ("email", "a b", "password", null) produces the body
        // "email=a+b".
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        return postBody(url, body.toString());
    }

    static HttpURLConnection post(String url, Map<String, String> form) throws IOException {
        // The array follows the map's iteration order, so a LinkedHashMap keeps its insertion
        // order in the body. Null map values are skipped by the loop above.
        String[] pairs = new String[form.size() * 2];
        int i = 0;
        for (Map.Entry<String, String> e : form.entrySet()) {
            pairs[i++] = e.getKey();
            pairs[i++] = e.getValue();
        }
        return post(url, pairs);
    }

    private static HttpURLConnection postBody(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // The method and the output flag must be set before getOutputStream is called. After that,
        // the request can no longer be changed.
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        byte[] bytes = body.getBytes("UTF-8");
        // The length comes from the UTF-8 byte count, which matches what is written below. The
        // caller then reads the response code and body from the returned connection.
        connection.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = connection.getOutputStream();
        out.write(bytes);
        out.close();
        return connection;
    }

    private void broadcast(String action, String endpoint) {
        Intent intent = new Intent(action);
        intent.putExtra("apiEndpoint", endpoint);
        // LocalBroadcastManager delivers only to receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
