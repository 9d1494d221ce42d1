/*
 * Drives the login, sign-up, Facebook and Twitter sign-in, profile-edit and logout screens under
 * Robolectric against local ApiServer and OutsideServer instances, whose base URLs setUp writes
 * into the default preferences. Each test fills in a screen, takes the Intent the screen started
 * for DataService or SettingsService, and checks its action and extras. It then runs that
 * service's onHandleIntent by hand and idles the main looper so the result reaches the screen.
 * Outcomes are read from I.getUserId and I.getUserName, from the activities started next and from
 * row counts in the app's database. The default time zone and the Facebook active session are
 * process-wide, so tearDown puts both back after every test.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.I;
import android.support.v4.app.T;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.data.service.SettingsService;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.fragment.dialog.DatePickerFragment;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

import api.ApiServer;
import api.OutsideServer;

/**
 * The account screens against the API stand-in (and the Facebook and Twitter stand-ins): log in,
 * sign up with an e-mail, Facebook or Twitter, edit the profile. The services the screens start are
 * run here as Android would run them.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Started anew in setUp with 0 as its port and stopped in tearDown.
     */
    private ApiServer api;
    /**
     * Its Twitter and geocode URLs go into the preferences; twitterAuthorise also loads its
     * authorise page.
     */
    private OutsideServer outside;
    private DalraRen app;
    /**
     * The default zone as it was at setUp, restored in tearDown because several tests change the
     * JVM-wide default.
     */
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // Sends the log output Robolectric captures to standard out, so the app's logs appear with
        // the test output.
        ShadowLog.stream = System.out;
        zone = TimeZone.getDefault();
        // AsyncTasks then run inline on the thread that executes them, so their results are in
        // place before the next assertion instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Static fields can outlive a single test in the same JVM; clearing them keeps anything
        // held from an earlier test out of this one.
        setStatic(DalraRen.class, "dataStore", null);
        setStatic(MatchesDbAdapter.class, "sharedHelper", null);
        // Both servers get 0 as their port, and their real base URLs are read back below, so no
        // port number is fixed in the test.
        api = ApiServer.start(0);
        outside = OutsideServer.start(0);
        app = (DalraRen) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URLs are in place before any activity or service
        // built later reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, api.getBaseUrl())
                .putString(SignupActivity.PREF_TWITTER_BASE_URL, outside.getTwitterUrl())
                .putString("geocode_base_url", outside.getGeocodeUrl())
                .commit();
    }

    @After
    public void tearDown() {
        api.stop();
        outside.stop();
        // The active Facebook session is static, so a session opened in one test would otherwise
        // still be active in the next.
        com.facebook.Session.setActiveSession(null);
        TimeZone.setDefault(zone);
    }

    @Test
    public void loginWithTheStandInsUserStoresTheUserAndReportsTheLogin() throws Exception {
        // The EXTRA_REDIRECT extra of 1 goes with the ProfileActivity start asserted at the end of
        // this test.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("EXTRA_REDIRECT", 1)).setup();
        LoginActivity activity = controller.get();
        enter(activity, "demo@example.com", "secret");

        // the service gets the password transformed by T.hashPassword, never as typed
        Intent login = nextService(DataService.class);
        assertEquals("login", login.getAction());
        assertEquals("demo@example.com", login.getStringExtra("email"));
        // Both sides call the same T.hashPassword, so the test never depends on its exact output;
        // the next assertion pins only its length, 64 characters.
        assertEquals(T.hashPassword("secret"), login.getStringExtra("password"));
        assertEquals(64, T.hashPassword("secret").length());
        assertNotEquals("secret", login.getStringExtra("password"));
        // The progress dialog is already showing before the service has run.
        assertTrue(activity.progressDialog.isShowing());

        // Nothing handles the started Intent until here: the screen only asked for the service,
        // and run carries the request through it.
        run(new DataService(), login);
        assertEquals(1, I.getUserId(app));
        assertEquals("Demo Fan", I.getUserName(app));
        assertEquals(1, count("users where user_id = 1"));
        // the screen heard of it: it closes and, asked to, opens the user's profile
        assertTrue(activity.isFinishing());
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("EXTRA_USER_ID", 0));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(activity, "demo@example.com", "wrong");
        Intent login = nextService(DataService.class);
        assertEquals(T.hashPassword("wrong"), login.getStringExtra("password"));
        run(new DataService(), login);
        // A refused login leaves the user id at 0 and the screen open.
        assertEquals(0, I.getUserId(app));
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.invalid_email_password),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button and idling lets the dismissal run, after which the
        // activity's errorDialog reference is cleared.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(activity.errorDialog);
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is caught before any service starts, with the same message a wrong
        // password gets.
        enter(activity, "demo@example.com", "");
        assertEquals(app.getString(R.string.invalid_email_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        // getNextStartedService consumes what it returns, so null here means the empty e-mail
        // started nothing since the previous check.
        enter(activity, "", "secret");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, I.getUserId(app));
    }

    @Test
    public void signUpWithAnEmailCreatesTheUserOnTheStandIn() throws Exception {
        MakeAccountActivity activity = Robolectric.buildActivity(MakeAccountActivity.class).setup().get();
        activity.nameField.setText("New Fan");
        activity.emailField.setText("new@example.com");
        activity.passwordField.setText("pass1");
        activity.verifyPasswordField.setText("pass2");
        // Saving with passwords that differ stops at the toast and starts no service.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        assertEquals(app.getString(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        activity.verifyPasswordField.setText("pass1");
        // Spinner position 1 ends up stored as gender 'female', as the database check below
        // asserts.
        activity.genderSpinner.setSelection(1);
        // the birth date comes from the date picker the field opens, on a phone in Riyadh (GMT+3)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Riyadh"));
        // An ACTION_UP touch on the field opens the picker; idle lets the transaction that adds
        // the DATE_PICKER fragment run.
        activity.birthdateField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        DatePickerFragment picker = (DatePickerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DATE_PICKER");
        assertNotNull(picker);
        // The month is zero-based, as in Android's DatePickerDialog callback, so 1995, 2, 14 means
        // 14 March 1995; the dialog argument is passed as null.
        picker.onDateSet(null, 1995, 2, 14);
        assertEquals("14 March 1995", activity.birthdateField.getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        Intent signup = nextService(SettingsService.class);
        assertEquals("signup", signup.getAction());
        assertEquals(T.hashPassword("pass1"), signup.getStringExtra("password"));
        run(new SettingsService(), signup);

        // the stand-in made user 4, who is now the logged-in user, and the screen closed
        assertEquals(4, I.getUserId(app));
        // The birthdate checked below, 795139200, is 9203 days after 1970-01-01 times 86400
        // seconds, midnight GMT; midnight in Riyadh would be three hours earlier, 795128400.
        assertEquals("New Fan", I.getUserName(app));
        // the stand-in answers with the day it received: 1995-03-14, read in GMT
        assertEquals(1, count("users where user_id = 4 and display_name = 'New Fan' and gender = 'female'"
                + " and birthdate = 795139200"));
        assertTrue(activity.isFinishing());

        // the new account logs in with its password
        I.clearSession(app);
        // Logging in again after the session is cleared shows the account was created with the
        // pass1 hash, not just a session set by the sign-up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(login, "new@example.com", "pass1");
        run(new DataService(), nextService(DataService.class));
        assertEquals(4, I.getUserId(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookSignInMakesTheAccountThenLogsIn() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // idle lets what the click posted to the main looper run before the started service is
        // read.
        signup.findViewById(R.id.facebook_button).performClick();
        idle();
        // the Facebook stand-in's user is looked up by its id through the API's login
        Intent login = nextService(DataService.class);
        // The Facebook id becomes a prefixed e-mail and its hash is sent as the password, so the
        // ordinary login request is used to look the account up.
        assertEquals("fb:1000", login.getStringExtra("email"));
        assertEquals(T.hashPassword("fb:1000"), login.getStringExtra("password"));
        run(new DataService(), login);
        // no such account yet: the account screen opens for that Facebook id
        Intent make = shadowOf(app).getNextStartedActivity();
        assertEquals(MakeAccountActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("1000", make.getStringExtra("facebook_id"));
        // The sign-up screen closes as soon as it hands over to MakeAccountActivity.
        assertTrue(signup.isFinishing());

        // Building MakeAccountActivity from the very Intent that was started carries facebook_id
        // over; idle lets the name and e-mail prefill arrive before they are read.
        MakeAccountActivity activity = Robolectric.buildActivity(MakeAccountActivity.class, make).setup().get();
        idle();
        assertEquals("Test User", activity.nameField.getText().toString());
        assertEquals("test.user@example.com", activity.emailField.getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        Intent save = nextService(SettingsService.class);
        assertEquals("1000", ((UserProfile) save.getSerializableExtra("user")).getFacebookId());
        run(new SettingsService(), save);
        assertEquals(4, I.getUserId(app));
        assertTrue(activity.isFinishing());

        // next time the Facebook sign-in logs straight in
        I.clearSession(app);
        // After clearSession, the same login request now finds the account, and the session is set
        // to user 4.
        SignupActivity again = Robolectric.buildActivity(SignupActivity.class).setup().get();
        again.findViewById(R.id.facebook_button).performClick();
        idle();
        run(new DataService(), nextService(DataService.class));
        assertEquals(4, I.getUserId(app));
        assertEquals("Test User", I.getUserName(app));
        assertTrue(again.isFinishing());
    }

    @Test
    public void twitterSignInMakesTheAccountThenLogsIn() throws Exception {
        ActivityController<SignupActivity> controller = Robolectric.buildActivity(SignupActivity.class).setup();
        SignupActivity signup = controller.get();
        twitterAuthorise(controller);
        // The e-mail field again carries a prefixed id, here tw:2000, for the login lookup.
        Intent login = waitForService(DataService.class);
        assertEquals("tw:2000", login.getStringExtra("email"));
        run(new DataService(), login);
        Intent make = shadowOf(app).getNextStartedActivity();
        assertEquals(MakeAccountActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("2000", make.getStringExtra("twitter_id"));

        MakeAccountActivity activity = Robolectric.buildActivity(MakeAccountActivity.class, make).setup().get();
        idle();
        assertEquals("Twitter Fan", activity.nameField.getText().toString());
        // The e-mail field is prefilled with the Twitter handle rather than an address.
        assertEquals("@testfan", activity.emailField.getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        Intent save = nextService(SettingsService.class);
        assertEquals("2000", ((UserProfile) save.getSerializableExtra("user")).getTwitterId());
        run(new SettingsService(), save);
        assertEquals(4, I.getUserId(app));

        I.clearSession(app);
        ActivityController<SignupActivity> again = Robolectric.buildActivity(SignupActivity.class).setup();
        twitterAuthorise(again);
        run(new DataService(), waitForService(DataService.class));
        assertEquals(4, I.getUserId(app));
        assertEquals("Twitter Fan", I.getUserName(app));
    }

    @Test
    public void editingTheProfileSendsIt() throws Exception {
        // log in as the stand-in's user, which saves the profile
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging in first gives the profile screen a saved user 1 to load.
        enter(login, "demo@example.com", "secret");
        run(new DataService(), nextService(DataService.class));
        assertEquals(1, I.getUserId(app));

        // on a phone west of GMT, the stand-in's 1990-05-01 is still 1 May
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        // GMT midnight of 1 May falls on the evening of 30 April in Sao Paulo, so this zone shows
        // whether the field reads the stored day in the local zone.
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class,
                new Intent(app, ProfileEditActivity.class).putExtra("EXTRA_USER_ID", 1)).setup().get();
        // idle runs what setup queued on the main looper before the fields are read.
        idle();
        assertEquals("Demo Fan", activity.nameField.getText().toString());
        assertEquals("Riyadh", activity.locationField.getText().toString());
        assertEquals("1 May 1990", activity.birthdateField.getText().toString());
        assertEquals(0, activity.genderSpinner.getSelectedItemPosition());
        // Fields filled from the stored profile do not count as unsaved changes.
        assertFalse(activity.hasUnsavedChanges());

        activity.nameField.setText("Demo Champion");
        // a place picked on LocationActivity
        activity.onActivityResult(4, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("place", "Jeddah, Saudi Arabia").putExtra("latitude", 21.4858).putExtra("longitude", 39.1925));
        // Either the name edit or the location result could make hasUnsavedChanges true; the test
        // does not separate the two.
        assertTrue(activity.hasUnsavedChanges());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        Intent save = nextService(SettingsService.class);
        assertEquals("edit_profile", save.getAction());
        UserProfile sent = (UserProfile) save.getSerializableExtra("user");
        assertEquals("Demo Champion", sent.getNickname());
        assertEquals("Jeddah, Saudi Arabia", sent.getLocation());
        // Gender was not touched, so spinner position 0 goes out as 'male'.
        assertEquals("male", sent.getGender());
        run(new SettingsService(), save);
        assertTrue(activity.isFinishing());
        // The database row shows the edit came back through SettingsService, not only that the
        // request was sent.
        assertEquals(1, count("users where user_id = 1 and display_name = 'Demo Champion'"
                + " and location_description = 'Jeddah, Saudi Arabia'"));
    }

    @Test
    public void logOutOnTheProfileEndsBothSessions() throws Exception {
        // No login request is made; the user is set directly before the profile screen opens.
        I.saveUser(app, 1, "Demo Fan");
        // The session returned here is the one the logout below must close.
        com.facebook.Session session = com.facebook.Session.openActiveSession(null, false, null);
        // on a phone west of GMT, the stand-in's 1990-05-01 is still 1 May
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        ProfileEditActivity activity = Robolectric.buildActivity(ProfileEditActivity.class,
                new Intent(app, ProfileEditActivity.class).putExtra("EXTRA_USER_ID", 1)).setup().get();
        // The assertions follow with no run or idle, so logout's effects are expected to be in
        // place once the menu item returns.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
        assertEquals(0, I.getUserId(app));
        assertNull(I.getUserName(app));
        assertTrue(session.isClosed());
        assertTrue(activity.isFinishing());
    }

    /** Runs the Twitter sign-in up to the login: request token, the (stand-in's) authorise page, callback. */
    private void twitterAuthorise(ActivityController<SignupActivity> controller) throws Exception {
        SignupActivity signup = controller.get();
        // initTwitterClients is called directly; the authorise URL it opens comes back as a
        // started ACTION_VIEW activity.
        signup.initTwitterClients();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(outside.getTwitterUrl() + "oauth/authorize?oauth_token="));
        // the browser: the stand-in's authorise page sends it on to the app's callback
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay visible to the test.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        String callback = page.getHeaderField("Location");
        page.disconnect();
        assertTrue(callback.startsWith(SignupActivity.TWITTER_CALLBACK_URL));
        // Delivering the callback as a new Intent and then pausing and resuming puts the activity
        // through the lifecycle it goes through when the browser returns to it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        controller.pause().resume();
    }

    /**
     * R.id.email and R.id.password must be EditTexts in the login layout, or the casts below fail.
     */
    private void enter(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.sign_in_button).performClick();
    }

    /**
     * Consumes the oldest service start recorded for the application and fails unless there is one
     * and it targets type.
     */
    private Intent nextService(Class<?> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A service started from another thread (the Twitter sign-in's). */
    private Intent waitForService(Class<?> type) throws InterruptedException {
        // Up to 600 tries, 50 ms apart, about 30 seconds; each try idles the main looper so work
        // posted from the other thread can run.
        for (int i = 0; i < 600; i++) {
            idle();
            Intent intent = shadowOf(app).peekNextStartedService();
            if (intent != null) {
                // peek leaves the Intent queued, so nextService can consume it and check its type.
                return nextService(type);
            }
            Thread.sleep(50);
        }
        // After the last try, nextService fails with "no service started" if nothing arrived.
        return nextService(type);
    }

    /** Runs the service's work as its IntentService would, then lets the broadcasts arrive. */
    private void run(IntentService service, Intent intent) throws Exception {
        // Only the class of the passed instance is used; buildService with create gives a new
        // instance its context and runs onCreate.
        IntentService s = Robolectric.buildService(service.getClass(), intent).create().get();
        // onHandleIntent is protected, hence the reflection; getDeclaredMethod searches only the
        // runtime class, so the service class must declare the method itself.
        java.lang.reflect.Method handle = s.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(s, intent);
        // Broadcasts and callbacks the service posted reach the screens only once the main looper
        // is idled.
        idle();
    }

    private void idle() {
        // Runs the tasks queued on the main looper that are due by the current clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String tableAndWhere) {
        // tableAndWhere follows "select count(*) from", so callers pass the table and its where
        // clause as one string, such as "users where user_id = 1".
        Cursor c = app.getDataStore().getDatabase().rawQuery("select count(*) from " + tableAndWhere, null);
        try {
            // count(*) yields exactly one row, so moveToFirst always has a row to land on.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    /**
     * Package-private and static, so other tests in this package can call it; null is the receiver
     * because the field is static.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
