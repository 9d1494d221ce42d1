/*
 * Opens the profile screen in both of its ways and checks the header and the pager pages of
 * correct guesses. setUp gives each test a fresh app aimed at a local ApiServer, makes AsyncTasks
 * run inline, stores user 1 as the current user, and runs the DataService "season" and
 * "leaderboard" actions so the database holds the matches, guesses and users the screen reads.
 * Each test then builds the activity, idles the main looper, and reads rows straight from the page
 * fragments' adapters.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.I;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.StartApp;
import com.dalraren.euro.data.location.UserQueries;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.fragment.CorrectGuessesFragment;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import api.ApiServer;

/**
 * A user's profile (opened from the correct-guesses grid with EXTRA_USER_ID, or from the leaderboard
 * with EXTRA_USER): name, place, favourite team, and the pages of correct scores and outcomes.
 * Stand-in: Demo Fan (user 1, Riyadh, Al Hilal) guessed match 5001 right (2-1).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    private ApiServer server;
    private DalraRen app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // a fresh database (the data store is static) and the API setting at the stand-in
        app = StartApp.freshApp(server);
        // InlineExecutorService runs each AsyncTask on the calling thread, so background loads
        // have finished before the next statement runs.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // signed in as Demo Fan, the home screen has the season's matches and the leaderboard
        I.saveUser(app, 1, "Demo Fan");
        load(new Intent(app, DataService.class).setAction("season").putExtra("season_id", 10));
        load(new Intent(app, DataService.class).setAction("leaderboard"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileByIdShowsTheUserAndTheirCorrectGuesses() {
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("EXTRA_USER_ID", 1);
        // visible() attaches the window so the pager lays out and creates its first page; the
        // looper idle then runs work posted during start.
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Demo Fan", activity.getTitle().toString());
        assertEquals("From Riyadh", ((TextView) activity.findViewById(R.id.line_one)).getText().toString());
        // Only one place line applies to this user, so the second line is hidden rather than left
        // blank.
        assertEquals(View.GONE, activity.findViewById(R.id.line_two).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Page 0 holds correct scores and page 1 correct outcomes; the later tests index pages in
        // this order.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Correct scores", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Correct outcomes", pager.getAdapter().getPageTitle(1).toString());

        CorrectGuessesFragment scores = page(activity, 0);
        ListView list = (ListView) scores.getView().findViewById(R.id.list);
        // The user's 2-1 guess equals the 2-1 result, so it is the one row on the scores page.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Al Hilal", ((TextView) row.findViewById(R.id.team_a_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.team_a_guess)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.team_b_guess)).getText().toString());
    }

    @Test
    public void anotherUsersProfileFromTheLeaderboardShowsTheirTeamAndCorrectOutcomes() {
        // as LeaderboardItemClickListener starts it for Green Falcon (Al Ahli), who guessed 5001 1-0
        UserProfile falcon = null;
        // The profile object comes from the same query the leaderboard lists; the loop keeps the
        // last entry with id 2 and leaves null if the loaded leaderboard lacks it.
        for (UserProfile u : UserQueries.getTopUsers(app.getDataStore())) {
            if (u.getUserId() == 2) {
                falcon = u;
            }
        }
        assertNotNull(falcon);
        // The whole UserProfile travels in the intent with both team-name extras; the English name
        // is the one the test expects on screen.
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("EXTRA_USER", falcon)
                .putExtra("EXTRA_TEAM_NAME_AR", "\u0627\u0644\u0623\u0647\u0644\u064a")
                .putExtra("EXTRA_TEAM_NAME_EN", "Al Ahli");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Green Falcon", activity.getTitle().toString());
        assertEquals("Al Ahli", ((TextView) activity.findViewById(R.id.favorite_team_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite_team_logo).getVisibility());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) page(activity, 1).getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Al Hilal", ((TextView) row.findViewById(R.id.team_a_name)).getText().toString());
        // The 1-0 guess matches only the home-win outcome of the 2-1 result, so it appears on the
        // outcomes page.
        assertEquals("1", ((TextView) row.findViewById(R.id.team_a_guess)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.team_b_guess)).getText().toString());
    }

    /** The pager's page fragment at the position, once the pager has made it. */
    private static CorrectGuessesFragment page(ProfileActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The cast throws ClassCastException if the adapter gives back any other kind of fragment.
        return (CorrectGuessesFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** A DataService action, run as the system runs the service, until the app settles. */
    private void load(Intent intent) throws Exception {
        // The service is started through the app and StartApp.settle drives it, unlike
        // GuessingGameTest's load, which calls the handler directly.
        app.startService(intent);
        StartApp.settle(app, null);
    }

}
