package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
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

import java.util.List;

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
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        Intent intent = new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5001);
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        handle(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileByIdShowsTheUserAndTheirCorrectGuesses() {
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("EXTRA_USER_ID", 1);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Demo Fan", activity.getTitle().toString());
        assertEquals("From Riyadh", ((TextView) activity.findViewById(R.id.line_one)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.line_two).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Correct scores", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Correct outcomes", pager.getAdapter().getPageTitle(1).toString());

        CorrectGuessesFragment scores = page(activity, 0);
        ListView list = (ListView) scores.getView().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Al Hilal", ((TextView) row.findViewById(R.id.team_a_name)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.team_a_guess)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.team_b_guess)).getText().toString());
    }

    @Test
    public void profileFromTheLeaderboardShowsTheFavouriteTeam() {
        List<UserProfile> top = UserQueries.getTopUsers(app.getDataStore());
        UserProfile demo = null;
        for (UserProfile u : top) {
            if (u.getUserId() == 1) {
                demo = u;
            }
        }
        assertNotNull(demo);
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("EXTRA_USER", demo)
                .putExtra("EXTRA_TEAM_NAME_AR", "\u0627\u0644\u0647\u0644\u0627\u0644")
                .putExtra("EXTRA_TEAM_NAME_EN", "Al Hilal");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Demo Fan", activity.getTitle().toString());
        assertEquals("Al Hilal", ((TextView) activity.findViewById(R.id.favorite_team_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.favorite_team_logo).getVisibility());
    }

    /** The pager's page fragment at the position (FragmentPagerAdapter tags them by position). */
    private static CorrectGuessesFragment page(ProfileActivity activity, int position) {
        int found = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CorrectGuessesFragment && f.getTag() != null && f.getTag().endsWith(":" + position)) {
                return (CorrectGuessesFragment) f;
            }
            found++;
        }
        throw new AssertionError("no page " + position + " among " + found + " fragments");
    }

    /** DataService's onHandleIntent (protected), as its worker thread calls it. */
    static void handle(DataService service, Intent intent) {
        try {
            java.lang.reflect.Method m = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(service, intent);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
