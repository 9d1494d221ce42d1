/*
 * Checks SummaryAdapter and LineupAdapter directly on hand-built events and rows, and checks the
 * summary, info and lineup fragments against a database seeded through MatchesDbAdapter, all
 * inside a bare FragmentActivity. setUp clears the two static database holders by reflection and
 * forces AsyncTask work inline. Events are PlayerProfile objects built by event(): the event code
 * goes in the nationality field, the minute in goals and added time in assists, and the id passed
 * in comes back from getPace(), which is what the assertions compare. Lineup rows are Statistic
 * objects with the code in the label and the person id in second.
 */
package com.dalraren.euro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.extra.Statistic;
import com.dalraren.euro.ui.util.PinnedExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rules the match summary and the lineup lists rest on, as the code holds them: how the
 * summary groups, pairs and orders events, how goals are numbered, and which group a lineup row
 * goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest {

    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Nulling these statics stops a database handle cached by an earlier test from being
        // reused here.
        setStatic(DalraRen.class, "dataStore", null);
        setStatic(MatchesDbAdapter.class, "sharedHelper", null);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void summaryGroupsGoalsCardsAndSubstitutionsByCode() {
        // Trace: G, PG, OG and PSM (ids 1, 3, 5, 9) land in group 0; YC, RC and Y2C (ids 2, 4, 8)
        // land in group 1; the SO/SI pair at 70' is the only child of group 2; L appears in no
        // group.
        SummaryAdapter adapter = summary(false, event(1, 1, "G", 10), event(2, 2, "YC", 12), event(3, 1, "PG", 30),
                event(4, 2, "RC", 50), event(5, 2, "OG", 60), event(6, 1, "SO", 70), event(7, 1, "SI", 70),
                event(8, 1, "Y2C", 80), event(9, 1, "PSM", 120), event(10, 1, "L", 0));
        // Events alone give three groups, even with the loaded flag false.
        assertEquals(3, adapter.getGroupCount());
        assertEquals(Arrays.asList(1, 3, 5, 9), paces(adapter, 0));
        assertEquals(Arrays.asList(2, 4, 8), paces(adapter, 1));
        assertEquals(1, adapter.getChildrenCount(2));
    }

    @Test
    public void substitutionsPairByMinuteWithTheIncomingPlayerIn() {
        // two substitutions at 60' (the second with SI first), one at 75' without its partner
        SummaryAdapter adapter = summary(false, event(1, 1, "SO", 60), event(2, 1, "SI", 60),
                event(3, 2, "SI", 60), event(4, 2, "SO", 60), event(5, 1, "SI", 75));
        // The SI at 75' has no SO in the same minute, so it forms no pair and group 2 has two
        // children, not three.
        assertEquals(2, adapter.getChildrenCount(2));
        EventPair first = (EventPair) adapter.getChild(2, 0);
        // In both orders within the minute, subIn holds the SI event and subOut the SO event.
        assertEquals(2, first.subIn.getPace());
        assertEquals(1, first.subOut.getPace());
        EventPair second = (EventPair) adapter.getChild(2, 1);
        assertEquals(3, second.subIn.getPace());
        assertEquals(4, second.subOut.getPace());
        // a pair's id is its incoming event's
        assertEquals(2, adapter.getChildId(2, 0));
    }

    @Test
    public void emptyGroupsShowOnePlaceholderOnlyOnceTheFragmentLoaded() {
        // With no events and loaded false there are no groups at all, so nothing shows before the
        // first load finishes.
        assertEquals(0, summary(false).getGroupCount());
        SummaryAdapter loaded = summary(true);
        assertEquals(3, loaded.getGroupCount());
        for (int group = 0; group < 3; group++) {
            // Each placeholder child is null, and its id is the negated group index: 0, -1, -2.
            assertEquals(1, loaded.getChildrenCount(group));
            assertNull(loaded.getChild(group, 0));
            assertEquals(-group, loaded.getChildId(group, 0));
        }
    }

    @Test
    public void goalNumberCountsTheTeamsGoalsAndTheOtherSidesOwnGoalsUpToTheGoal() {
        SummaryAdapter adapter = summary(false, event(1, 1, "G", 10), event(2, 2, "OG", 20), event(3, 2, "G", 30),
                event(4, 1, "PG", 40));
        // For team 1 up to event 1, only its own G at 10' counts, giving 1.
        assertEquals(1, adapter.countTeamGoalsUpTo(1, 1));
        // Up to event 2: team 1's G at 10' plus team 2's OG at 20', which counts for team 1, gives
        // 2.
        assertEquals(2, adapter.countTeamGoalsUpTo(2, 1));
        // team 2's first goal, after its own goal that counted for team 1
        assertEquals(1, adapter.countTeamGoalsUpTo(3, 2));
        // a goal that is not in the list: every goal credited to the team is counted
        assertEquals(3, adapter.countTeamGoalsUpTo(99, 1));
    }

    @Test
    public void summaryLoadsTheMatchEventsByMinuteAndCodeDescending() throws Exception {
        MatchesDbAdapter db = new MatchesDbAdapter(host);
        // Match 77 is the id the fragment is opened with below, so the events saved next belong to
        // a match the summary can find.
        db.saveMatches(Collections.singletonList(new PlayerRecord(77, 100, 10, 1, 1, 2, 1000, null)));
        PlayerProfile late = event(11, 1, "YC", 45);
        late.setAssists(2);
        // Saved out of order; the fragment's load sorts them, and the L event drops out as it does
        // in the adapter tests.
        db.saveEvents(Arrays.asList(event(10, 1, "G", 80), late, event(12, 2, "YC", 45), event(13, 2, "SI", 60),
                event(14, 2, "SO", 60), event(15, 2, "G", 5), event(16, 2, "L", 0)));
        MatchSummaryFragment fragment = MatchSummaryFragment.newInstance(77);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        // Goals are sorted by minute: id 15 at 5' comes before id 10 at 80'.
        assertEquals(Arrays.asList(15, 10), paces(fragment.adapter, 0));
        // 45' before 45+2'
        assertEquals(Arrays.asList(12, 11), paces(fragment.adapter, 1));
        // at 60' SO comes before SI, and the pair still takes SI as the player coming in
        EventPair pair = (EventPair) fragment.adapter.getChild(2, 0);
        assertEquals(13, pair.subIn.getPace());
        assertEquals(14, pair.subOut.getPace());
    }

    @Test
    public void theLiveClockStopsWhenTheSummaryLeaves() {
        MatchesDbAdapter db = new MatchesDbAdapter(host);
        db.saveMatches(Collections.singletonList(new PlayerRecord(77, 100, 10, 1, 1, 2, 1000, null)));
        // Raw SQL marks every matches row (only match 77 here) as in play at minute 67 of the
        // second half, which is what starts the live clock.
        db.getDatabase().execSQL("update matches set status = 'Playing', minute = 67, match_period = '2H'");
        MatchSummaryFragment fragment = show(MatchSummaryFragment.newInstance(77));
        // Message what 1 is the clock tick, queued once the page shows a match in play.
        assertTrue(fragment.timerHandler.hasMessages(1));
        host.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Removing the fragment must also drop the pending tick, so the handler stops firing for a
        // page that is gone.
        assertFalse(fragment.timerHandler.hasMessages(1));
    }

    @Test
    public void infoOfAMatchTheDatabaseLacksStaysEmpty() {
        MatchInfoFragment fragment = show(MatchInfoFragment.newInstance(9999));
        // Match 9999 is not in the database: the match stays null and no adapter is set at all,
        // not even an empty one.
        assertNull(fragment.match);
        assertNull(fragment.listView.getAdapter());
    }

    @Test
    public void aLineupBackFromTheBackStackShowsItsList() {
        LineupFragment fragment = show(LineupFragment.newInstance(77, 1));
        // replace with addToBackStack tears down the lineup's view but keeps the fragment; popping
        // builds a new view, and the same adapter instance must be set on the new list.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().popBackStackImmediate();
        assertNotNull(fragment.adapter);
        assertSame(fragment.adapter, fragment.listView.getExpandableListAdapter());
    }

    @Test
    public void onlySubRowsGoToTheBench() {
        LineupFragment fragment = LineupFragment.newInstance(77, 1);
        // Codes are L, SUB, null, lower-case sub and L. Only the exact upper-case SUB (person 2)
        // goes to group 1; null and lower-case rows stay in group 0.
        LineupAdapter adapter = new LineupAdapter(fragment, host,
                Arrays.asList(row("L", 1), row("SUB", 2), row(null, 3), row("sub", 4), row("L", 5)));
        assertEquals(2, adapter.getGroupCount());
        assertEquals(4, adapter.getChildrenCount(0));
        assertEquals(1, adapter.getChildrenCount(1));
        assertEquals(2L, adapter.getChildId(1, 0));
        // Child ids are the person ids taken from each row's second value, and group 0 keeps the
        // input order.
        assertEquals(Arrays.asList(1L, 3L, 4L, 5L), Arrays.asList(adapter.getChildId(0, 0), adapter.getChildId(0, 1),
                adapter.getChildId(0, 2), adapter.getChildId(0, 3)));
    }

    // ---- helpers ----

    private <F extends Fragment> F show(F fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private SummaryAdapter summary(boolean loaded, PlayerProfile... events) {
        // The fragment is never attached, so its list view and loaded flag are set by hand before
        // the adapter is built with it.
        MatchSummaryFragment fragment = MatchSummaryFragment.newInstance(77);
        fragment.listView = new PinnedExpandableListView(host);
        fragment.loaded = loaded;
        // The events go in as a resizable ArrayList copy rather than the fixed-size Arrays.asList
        // view.
        return new SummaryAdapter(fragment, host, new ArrayList<PlayerProfile>(Arrays.asList(events)),
                new SparseArray<Player>());
    }

    private static PlayerProfile event(int id, int teamId, String code, int minute) {
        PlayerProfile event = new PlayerProfile(id, 1, 10, teamId, 77, null);
        event.setNationality(code);
        event.setGoals(minute);
        event.setRating(100 + id);
        return event;
    }

    private static Statistic row(String code, int personId) {
        Statistic row = new Statistic();
        row.setLabel(code);
        row.setFirst(1);
        row.setSecond(personId);
        return row;
    }

    private static List<Integer> paces(SummaryAdapter adapter, int group) {
        List<Integer> paces = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            // Every child is cast to PlayerProfile, so this suits only groups 0 and 1; group 2
            // holds EventPair children and would throw ClassCastException.
            paces.add(((PlayerProfile) adapter.getChild(group, i)).getPace());
        }
        return paces;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField also reaches private fields; passing null as the target sets the static
        // value.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
