/*
 * Exercises the prediction game against a local ApiServer: the correct-guess queries, the profile
 * and match fragments built on them, and a guess sent from GuessDialog. load builds DataService
 * and calls its protected onHandleIntent by reflection on the test thread, then idles the main
 * looper; show adds a fragment to a bare FragmentActivity host and runs pending transactions.
 * AsyncTasks run inline, so fragment loads are finished when show returns. Since each test starts
 * from a fresh database, tests load match 5001 or 5004 first.
 */
package com.dalraren.euro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.StartApp;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.model.Guess;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.fragment.dialog.GuessDialog;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiServer;

/**
 * The prediction game against the API stand-in: which guesses count as correct (the server's
 * correct_outcome / correct_score marks), a user's correct guesses on the profile pages, and a guess
 * sent from the guess dialog that comes back as the user's own.
 * Stand-in data: match 5001 (Al Hilal 2-1 Al Nassr, played) guessed 2-1 by user 1 (right score),
 * 1-0 by user 2 (right outcome) and 1-1 by user 3 (wrong); users' ranks: 2 is first, 1 second, 3 third.
 */
@RunWith(RobolectricTestRunner.class)
public class GuessingGameTest {

    private ApiServer server;
    private DalraRen app;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // a fresh database (the data store is static) and the API setting at the stand-in
        app = StartApp.freshApp(server);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The fragments under test need only a FragmentActivity host, so a plain one is built and
        // reused by show and the dialog.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aGuessCountsCorrectAsTheServerMarksIt() {
        // Loading the match brings its guesses with the server's correct marks; without it the
        // queries below find nothing.
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5001));
        MatchesDbAdapter db = app.getDataStore();
        // right score (2-1): on both pages; right outcome only (1-0): on the outcome page only
        assertEquals(Arrays.asList(5001), matchIds(I.findCorrectGuesses(db, 1, true)));
        assertEquals(Arrays.asList(5001), matchIds(I.findCorrectGuesses(db, 1, false)));
        // User 2's 1-0 guess is only a right outcome, so the score query returns an empty list.
        assertEquals(new ArrayList<Integer>(), matchIds(I.findCorrectGuesses(db, 2, true)));
        assertEquals(Arrays.asList(5001), matchIds(I.findCorrectGuesses(db, 2, false)));
        // wrong outcome (1-1): nowhere
        assertEquals(new ArrayList<Integer>(), matchIds(I.findCorrectGuesses(db, 3, false)));
        // the match's correct guessers (right outcome), best ranked first
        assertEquals(Arrays.asList(2, 1), I.findRightOutcomeUsers(db, 5001));
    }

    @Test
    public void profileShowsTheUsersCorrectScores() {
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5001));
        View page = show(CorrectGuessesFragment.newInstance(1, true)).getView();
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Al Hilal", text(row, R.id.team_a_name));
        assertEquals("Al Nassr", text(row, R.id.team_b_name));
        assertEquals("2", text(row, R.id.team_a_guess));
        assertEquals("1", text(row, R.id.team_b_guess));
    }

    @Test
    public void profileShowsARightOutcomeOnlyOnTheOutcomePage() {
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5001));
        View scores = show(CorrectGuessesFragment.newInstance(2, true)).getView();
        ListView list = (ListView) scores.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        // An empty list shows the wrapper with the score page's own empty text.
        assertEquals(View.VISIBLE, scores.findViewById(R.id.empty_wrapper).getVisibility());
        assertEquals("No correct score guesses yet", text(scores, R.id.empty_desc));

        View outcomes = show(CorrectGuessesFragment.newInstance(2, false)).getView();
        list = (ListView) outcomes.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(row, R.id.team_a_guess));
        assertEquals("0", text(row, R.id.team_b_guess));
    }

    @Test
    public void theMatchsCorrectGuessersAreListedBestRankedFirst() {
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5001));
        // The fragment's listView field is read directly; row 0 is the best-ranked user.
        ListView list = ((GameCorrectGuessesFragment) show(GameCorrectGuessesFragment.newInstance(5001))).listView;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Green Falcon", text(list.getAdapter().getView(0, null, list), R.id.text));
        assertEquals("Demo Fan", text(list.getAdapter().getView(1, null, list), R.id.text));
    }

    @Test
    public void aGuessFromTheDialogGoesOutAndComesBackAsTheUsers() {
        // user 3 logged in; match 5004 (Al Hilal - Al Ittihad) is still to come and has no guesses
        I.saveUser(app, 3, "Yellow Star");
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5004));
        MatchesDbAdapter db = app.getDataStore();
        // Nothing is stored yet for user 3 on match 5004, so the later find can only pass through
        // the guess sent below.
        assertEquals(null, I.findGuess(db, 3, 5004));

        TeamName teamA = I.findTeam(db, 1);
        TeamName teamB = I.findTeam(db, 3);
        // The dialog opens with both pickers at 0.
        GuessDialog dialog = GuessDialog.newInstance(5004, teamA, teamB, 0, 0);
        dialog.show(host.getSupportFragmentManager(), "GUESS_DIALOG");
        // Running pending transactions makes the dialog fragment create its dialog now, so
        // getDialog is not null.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertNotNull(alert);
        List<View> texts = new ArrayList<View>();
        List<NumberPicker> pickers = new ArrayList<NumberPicker>();
        // Walks the dialog window's view tree for the pickers and for the texts showing the team
        // names.
        collect(alert.getWindow().getDecorView(), texts, pickers);
        assertEquals(2, pickers.size());
        assertTrue(hasText(texts, "Al Hilal"));
        assertTrue(hasText(texts, "Al Ittihad"));
        // The first picker is team A's score and the second team B's, so 2 and 1 become
        // team_a_score 2 and team_b_score 1.
        pickers.get(0).setValue(2);
        pickers.get(1).setValue(1);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The intent is taken off the queue and run below through load, as the system would run
        // it.
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        assertEquals("guess", sent.getAction());
        assertEquals(5004, sent.getIntExtra("match_id", 0));
        assertEquals(2, sent.getIntExtra("team_a_score", -1));
        assertEquals(1, sent.getIntExtra("team_b_score", -1));
        load(sent);

        // saved from the stand-in's answer
        Guess guess = I.findGuess(db, 3, 5004);
        assertNotNull(guess);
        assertEquals(Integer.valueOf(2), guess.getHomeScore());
        assertEquals(Integer.valueOf(1), guess.getAwayScore());
        // 2-1 is a home win, stored as the outcome "team_A".
        assertEquals("team_A", guess.getOutcome());

        // and the stand-in keeps it: a fresh database gets it back with the user's leaderboard
        app.getDataStore().getDatabase().delete("guesses", null, null);
        load(new Intent(app, DataService.class).setAction("leaderboard"));
        guess = I.findGuess(app.getDataStore(), 3, 5004);
        assertNotNull(guess);
        assertEquals(Integer.valueOf(2), guess.getTeamAGuess());
        assertEquals(Integer.valueOf(1), guess.getTeamBGuess());
    }

    private static List<Integer> matchIds(List<Guess> guesses) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Guess g : guesses) {
            ids.add(g.getMatchId());
        }
        return ids;
    }

    private static void collect(View v, List<View> texts, List<NumberPicker> pickers) {
        // A NumberPicker holds its own text field; returning here keeps that inner text out of
        // texts.
        if (v instanceof NumberPicker) {
            pickers.add((NumberPicker) v);
            return;
        }
        // Buttons are TextViews too, so their labels also land in texts; a TextView that is not a
        // group stops at the next check.
        if (v instanceof TextView) {
            texts.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts, pickers);
            }
        }
    }

    private static boolean hasText(List<View> texts, String text) {
        for (View v : texts) {
            if (text.equals(((TextView) v).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** A DataService action run as the app starts it; its broadcast is delivered. */
    private void load(Intent intent) {
        // create() runs onCreate, and the intent is then handled synchronously on the test thread
        // instead of on the service's worker thread.
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        handle(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment show(Fragment fragment) {
        // commit is asynchronous, so executePendingTransactions runs it at once and the idle then
        // runs work the fragment posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** DataService's onHandleIntent (protected), as its worker thread calls it. */
    static void handle(DataService service, Intent intent) {
        try {
            java.lang.reflect.Method m = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            // Any failure, including an exception thrown inside the action, is rethrown unchecked,
            // so callers need no throws clause.
            m.invoke(service, intent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
