/*
 * Exercises OutcomeGuessesFragment against match data fetched from a local ApiServer. loadMatch
 * runs DataService's "match" action by reflection so the database holds the match and its guesses.
 * showPage then puts a fresh page into a Host activity so its button, counts and right-guesser
 * text can be read. Two tests instead start the full MatchDetailsActivity and check what tapping
 * the button does with and without I.saveUser having run. Every fetch and fragment commit is
 * followed by idling the main looper, because the inline AsyncTask executor still delivers results
 * there.
 */
package com.dalraren.euro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.StartApp;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.MatchDetailsActivity;
import com.dalraren.euro.ui.SignupActivity;
import com.dalraren.euro.ui.fragment.dialog.GuessDialog;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import api.ApiServer;

/**
 * The match's guessing page: guessing is open only for a match to come ("Fixture" or "Postponed"),
 * a user's stored guess is shown as theirs, a played match shows who guessed right, and the button
 * sends a user without a login to sign up. Stand-in: 5001 played (guessed right by users 2 and 1),
 * 5002 playing, 5003 Al Nassr - Al Hilal to come (user 1 guessed 0-2), 5004 to come, no guesses.
 */
@RunWith(RobolectricTestRunner.class)
public class OutcomeGuessesTest {

    private ApiServer server;
    private DalraRen app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // a fresh database (the data store is static) and the API setting at the stand-in
        app = StartApp.freshApp(server);
        // Background parts of AsyncTasks run at once on the calling thread; only their results
        // wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aMatchToComeIsOpenForGuesses() {
        // The fetch comes first so that match 5004 and its guesses are in the database when the
        // page loads.
        loadMatch(5004);
        View page = showPage(5004);
        Button button = (Button) page.findViewById(R.id.action_button);
        assertEquals("Guess the outcome", button.getText().toString());
        assertTrue(button.isEnabled());
        // A match still to come has no right-guesser area.
        assertEquals(View.GONE, page.findViewById(R.id.correct_container).getVisibility());
        assertEquals("Al Hilal", text(page, R.id.team_a_name));
        assertEquals("Al Ittihad", text(page, R.id.team_b_name));
    }

    @Test
    public void aPostponedMatchIsOpenForGuesses() {
        loadMatch(5004);
        // Only the status column changes after the fetch, so the open button here depends on the
        // status alone: Postponed stays open like Fixture.
        setStatus(5004, "Postponed");
        Button button = (Button) showPage(5004).findViewById(R.id.action_button);
        assertEquals("Guess the outcome", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void aMatchInPlayRefusesGuesses() {
        loadMatch(5002);
        View page = showPage(5002);
        Button button = (Button) page.findViewById(R.id.action_button);
        assertEquals("Too late to guess", button.getText().toString());
        assertFalse(button.isEnabled());
        // counts 2 / 2 / 0 of the stand-in
        assertEquals("2 (50%)", text(page, R.id.team_a_guesses));
        assertEquals("2 (50%)", text(page, R.id.team_b_guesses));
        assertEquals("0 (0%)", text(page, R.id.draw_guesses));
    }

    @Test
    public void aPlayedMatchRefusesGuessesAndShowsWhoGuessedRight() {
        loadMatch(5001);
        View page = showPage(5001);
        Button button = (Button) page.findViewById(R.id.action_button);
        assertEquals("Too late to guess", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, page.findViewById(R.id.correct_container).getVisibility());
        // With two right guessers the text names one and counts the other.
        assertEquals("Green Falcon and 1 other guessed correctly", text(page, R.id.correct_guesses_text));
    }

    @Test
    public void moreRightGuessersThanAvatarsWithoutTheirProfiles() {
        loadMatch(5001);
        // nine right guessers, more than the avatars' 2 rows of 4, and no user profiles yet
        SQLiteDatabase db = app.getDataStore().getDatabase();
        db.delete("users", null, null);
        // Seven inserts, users 10 through 16, are added to the two fetched right guessers; with
        // the users table empty, the text falls back to the plain label.
        for (int user = 10; user < 17; user++) {
            // The single ? takes each user id as a bind argument; the match id and the
            // correct_outcome flag are literal.
            db.execSQL("insert into guesses(user_id, match_id, correct_outcome) values (?, 5001, 1)", new Object[]{user});
        }
        assertEquals("Correct guesses", text(showPage(5001), R.id.correct_guesses_text));
    }

    @Test
    public void theUsersStoredGuessShowsAsTheirs() {
        I.saveUser(app, 1, "Demo Fan");
        loadMatch(5003);
        View page = showPage(5003);
        Button button = (Button) page.findViewById(R.id.action_button);
        // The stored 0-2 is shown in the match's own team order, team A first, and the button
        // stays enabled so the guess can be changed.
        assertEquals("Your guess: Al Nassr 0 - 2 Al Hilal", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void aGuessWithoutLoginSendsTheUserToSignUp() {
        ActivityController<MatchDetailsActivity> controller = startMatch(5003);
        MatchDetailsActivity activity = controller.get();
        Button button = (Button) guessingPage(activity).getView().findViewById(R.id.action_button);
        assertTrue(button.isEnabled());
        // No I.saveUser here: the click must start SignupActivity and must not show the dialog,
        // and both are checked.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GUESS_DIALOG"));
    }

    @Test
    public void aLoggedInUserGetsTheGuessDialogWithTheirGuess() {
        I.saveUser(app, 1, "Demo Fan");
        ActivityController<MatchDetailsActivity> controller = startMatch(5003);
        MatchDetailsActivity activity = controller.get();
        Button button = (Button) guessingPage(activity).getView().findViewById(R.id.action_button);
        button.performClick();
        // The dialog is shown through a fragment transaction, so pending transactions are run
        // before the lookup by tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The click starts no activity this time.
        assertNull(shadowOf(activity).getNextStartedActivity());
        GuessDialog dialog = (GuessDialog) activity.getSupportFragmentManager().findFragmentByTag("GUESS_DIALOG");
        assertNotNull(dialog);
        // The dialog's arguments carry the match id and the fetched guess, so it opens at 0 and 2.
        assertEquals(5003, dialog.getArguments().getInt("match_id"));
        assertEquals(0, dialog.getArguments().getInt("team_a_score"));
        assertEquals(2, dialog.getArguments().getInt("team_b_score"));
    }

    private ActivityController<MatchDetailsActivity> startMatch(int matchId) {
        loadMatch(matchId);
        Intent intent = new Intent(app, MatchDetailsActivity.class).putExtra("match_id", matchId)
                .putExtra("is_completed_match", false);
        ActivityController<MatchDetailsActivity> controller =
                Robolectric.buildActivity(MatchDetailsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static OutcomeGuessesFragment guessingPage(MatchDetailsActivity activity) {
        // Returns the first OutcomeGuessesFragment among the activity's fragments and fails the
        // test if there is none.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof OutcomeGuessesFragment) {
                return (OutcomeGuessesFragment) f;
            }
        }
        throw new AssertionError("no guessing page");
    }

    private View showPage(int matchId) {
        // A new Host per call, so the page starts without fragments from earlier calls in the same
        // test.
        FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
        OutcomeGuessesFragment page = OutcomeGuessesFragment.newInstance(matchId);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }

    private void loadMatch(int matchId) {
        Intent intent = new Intent(app, DataService.class).setAction("match").putExtra("match_id", matchId);
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        // Goes through the same handler the service's worker calls, so the fetch and save are done
        // before the idle.
        handle(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setStatus(int matchId, String status) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("status", status);
        // Updates only the row with that id, passed as a string bind argument.
        app.getDataStore().getDatabase().update("matches", values, "id = ?", new String[]{"" + matchId});
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** DataService's onHandleIntent (protected), as its worker thread calls it. */
    static void handle(DataService service, Intent intent) {
        try {
            java.lang.reflect.Method m = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(service, intent);
        } catch (Exception e) {
            // The reflective call's checked exceptions are rethrown unchecked, with the cause
            // kept.
            throw new RuntimeException(e);
        }
    }

    /** A plain host that lends the page an image loader, as MatchDetailsActivity does. */
    public static class Host extends FragmentActivity implements com.dalraren.euro.ui.util.ImageLoaderHost {
        private com.dalraren.euro.ui.util.SportsImageLoader loader;

        @Override
        public com.dalraren.euro.ui.util.SportsImageLoader getImageLoader() {
            // Built lazily on the first request and reused afterwards, rooted at the activity's
            // cache directory.
            if (loader == null) {
                loader = new com.dalraren.euro.ui.util.SportsImageLoader(getCacheDir().getAbsolutePath());
            }
            return loader;
        }
    }

}
