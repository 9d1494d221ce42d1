/*
 * Robolectric tests of the match screen's three entry flows against an ApiServer started fresh for
 * each test: a launch with no favourite team is sent to WelcomeActivity, a team picked there leads
 * back to this week's matches, and a season chosen in the drawer replaces the week view. Each test
 * starts the server in setUp, builds the app from it with StartApp, and tearDown settles the app
 * before stopping the server. The helpers walk view trees. clickCompetition clicks a named row in
 * the first ListView it finds, and shownMatches gathers child ids from every ExpandableListView in
 * the pager.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.I;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.StartApp;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.ui.fragment.CompetitionListItem;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import api.ApiServer;

/** The launcher, the first-run welcome screen and the drawer, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MatchesActivityTest {

    private ApiServer server;
    private DalraRen app;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, and the app below is built from it, so the server has to
        // be running first.
        server = ApiServer.start(0);
        app = StartApp.freshApp(server);
    }

    @After
    public void tearDown() throws Exception {
        // lets the last loads finish before the next test gets a fresh data store
        StartApp.settle(app, null);
        // The server stops only after the settle, so loads still running are not cut off by a
        // server that has gone away.
        server.stop();
    }

    @Test
    public void freshInstallOpensTheWelcomeScreen() throws Exception {
        // No favourite team is stored, so the launcher finishes itself and starts the welcome
        // screen. The test only inspects the started intent and never launches it.
        Activity launcher = StartApp.start(app, new Intent(app, MatchesActivity.class)).get();

        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pickingAFavouriteTeamReturnsToTheHomeScreenWithTheMatches() throws Exception {
        Activity welcome = StartApp.start(app, new Intent(app, WelcomeActivity.class)).get();

        // the league's row asks for the team picker of that competition
        clickCompetition(welcome, welcome.findViewById(R.id.fragment_container), "Professional League");
        // getNextStartedActivity takes intents off the shadow's queue, so the later call on the
        // welcome screen returns the intent started after the result, not this one.
        Intent picker = shadowOf(welcome).getNextStartedActivity();
        assertEquals(TeamSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Competition 1 is the id that the simulated answer below sends back in EXTRA_COMPETITION.
        assertEquals(1, picker.getIntExtra("EXTRA_COMPETITION", -1));

        // the picker answers with one team: Al Hilal
        ArrayList<Integer> selected = new ArrayList<Integer>();
        selected.add(1);
        // receiveResult calls the welcome screen's result handling directly, so
        // TeamSelectorActivity never runs in this test.
        shadowOf(welcome).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_COMPETITION", 1).putIntegerArrayListExtra("OUT_SELECTED", selected));
        // The returned team id 1 must now be stored as the favourite, and the welcome screen must
        // finish itself.
        assertEquals(Integer.valueOf(1), I.getFavoriteTeam(app));
        assertTrue(welcome.isFinishing());

        Intent home = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MatchesActivity.class.getName(), home.getComponent().getClassName());
        // The home intent is actually started here, so its loads run and its lists fill before
        // they are read.
        Activity matches = StartApp.start(app, home).get();
        assertEquals("This week", matches.getTitle().toString());
        // this week's matches of the stand-in: the live one and the one in three days
        Set<Integer> shown = shownMatches(matches);
        assertTrue(shown.toString(), shown.contains(5002));
        assertTrue(shown.toString(), shown.contains(5003));
        assertTrue(StartApp.texts(matches.getWindow().getDecorView()).contains("Al Ittihad"));
    }

    @Test
    public void choosingASeasonInTheDrawerShowsThatSeason() throws Exception {
        // Storing "1" as favorite_team in the default preferences skips the redirect to the
        // welcome screen that the first test checks.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("favorite_team", "1").commit();
        // The controller is kept so that a new intent can later be delivered to this same activity
        // instance.
        ActivityController<? extends Activity> controller = StartApp.start(app, new Intent(app, MatchesActivity.class));
        Activity matches = controller.get();
        assertEquals("This week", matches.getTitle().toString());
        // ten days ahead: not this week's
        assertTrue(!shownMatches(matches).contains(5004));

        // The drawer's list is searched under R.id.drawer, so the same helper serves the welcome
        // screen's fragment container and the drawer.
        clickCompetition(matches, matches.findViewById(R.id.drawer), "Professional League");
        Intent season = shadowOf(matches).getNextStartedActivity();
        assertNotNull(season);
        // Season 10 must be both carried in the intent and stored as the selected season before
        // the screen handles the intent.
        assertEquals(10, season.getIntExtra("EXTRA_SEASON_ID", 0));
        assertEquals(10, I.getSelectedSeason(app));

        // singleTop: the drawer's intent comes back to the same screen
        controller.newIntent(season);
        // Settling after newIntent lets the season's loads finish before the title and pager are
        // checked.
        StartApp.settle(app, matches);
        assertEquals("Professional League", matches.getTitle().toString());
        ViewPager pager = (ViewPager) matches.findViewById(R.id.pager);
        // The season view has four pages, and the third (index 2) is titled Standings.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Standings", pager.getAdapter().getPageTitle(2).toString());
        Set<Integer> shown = shownMatches(matches);
        // Match 5004 was absent from the week view above and now appears, so the season view is
        // not limited to this week.
        assertTrue(shown.toString(), shown.contains(5004));
        assertTrue(shown.toString(), shown.contains(5001));
    }

    /** Clicks the competition row with this name in the list under the given view. */
    private void clickCompetition(Activity activity, View root, String name) throws Exception {
        // The search is depth-first and takes the first ListView it finds, so a root holding
        // several lists always uses the first one.
        ListView list = find(root, ListView.class);
        assertNotNull(list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is cast to CompetitionListItem, and rows whose competition is null are
            // skipped. The name is compared through pickName with the activity as context.
            CompetitionListItem item = (CompetitionListItem) adapter.getItem(i);
            if (item.competition != null && name.equals(item.competition.pickName(activity))) {
                // A row view built fresh from the adapter, with its position and id, goes through
                // the list's item click path just as a tap does.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                // Settling before returning lets the click's loads and started intents finish
                // before the caller inspects them.
                StartApp.settle(app, activity);
                return;
            }
        }
        // No matching row fails the test with the row's name.
        throw new AssertionError("no row " + name);
    }

    /** The ids of the matches in the pager's lists. */
    private static Set<Integer> shownMatches(Activity activity) {
        Set<Integer> ids = new HashSet<Integer>();
        collectMatches(activity.findViewById(R.id.pager), ids);
        return ids;
    }

    private static void collectMatches(View view, Set<Integer> ids) {
        // Lists whose adapter is still null are skipped. Only children that are PlayerRecord add
        // their getPlayerId value, and group items are never collected.
        if (view instanceof ExpandableListView && ((ExpandableListView) view).getExpandableListAdapter() != null) {
            ExpandableListAdapter adapter = ((ExpandableListView) view).getExpandableListAdapter();
            for (int g = 0; g < adapter.getGroupCount(); g++) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    Object child = adapter.getChild(g, c);
                    if (child instanceof PlayerRecord) {
                        ids.add(((PlayerRecord) child).getPlayerId());
                    }
                }
            }
        }
        // Every child is walked after the check above, so lists nested at any depth in the pager's
        // pages are reached.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectMatches(((ViewGroup) view).getChildAt(i), ids);
            }
        }
    }

    /**
     * A pre-order depth-first search that tests the root itself first and returns the first view
     * that is an instance of cls, or null when none is.
     */
    private static <V> V find(View view, Class<V> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
