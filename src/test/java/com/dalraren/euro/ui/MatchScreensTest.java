/*
 * Opens each match screen with an intent carrying the extras the app's own callers use, over data
 * that DataService has stored from the local API server. setUp loads season 10 and then match 5001
 * into a fresh database by calling DataService's onHandleIntent directly. It also makes AsyncTask
 * background work run inline, so one idle of the main looper delivers a screen's load result. Some
 * tests swap in a list executor to hold loads back and run them later. Private helpers read pager
 * titles, list rows, adapters and text views from the started screens, and click rows through
 * their item listeners.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.I;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.StartApp;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.ui.fragment.LineupFragment;
import com.dalraren.euro.ui.fragment.LineupMapFragment;
import com.dalraren.euro.ui.fragment.MatchInfoFragment;
import com.dalraren.euro.ui.fragment.MatchStatsFragment;
import com.dalraren.euro.ui.fragment.MatchSummaryFragment;
import com.dalraren.euro.ui.match.ListItem;
import com.dalraren.euro.ui.util.LineupImageView;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ApiServer;

/**
 * The match screens started with the extras the app gives them, over what DataService saved from
 * the API stand-in (season 10, then match 5001: Al Hilal 2-1 Al Nassr, played at King Fahd
 * Stadium before 54,000, referee Turki Al Khudhayr).
 */
@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest {

    private ApiServer server;
    private DalraRen app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // a fresh database (the data store is static) and the API setting at the stand-in
        app = StartApp.freshApp(server);
        // the load tasks' background part runs at once; their results come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Season 10 is loaded before match 5001 and every test starts from both; tests that need
        // match 5002 or 5003 load it themselves.
        load(new Intent(app, DataService.class).setAction("season").putExtra("season_id", 10));
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5001));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void matchDetailsShowsTheFinishedMatch() {
        // as MatchesActivity.openMatchDetails starts it
        MatchDetailsActivity activity = start(MatchDetailsActivity.class, new Intent()
                .putExtra("is_completed_match", true).putExtra("match_id", 5001));
        // The header shows team A first and team B second, with full-time scores 2 and 1.
        assertEquals("Al Hilal", text(activity, R.id.first_team_name));
        assertEquals("Al Nassr", text(activity, R.id.second_team_name));
        assertEquals("2", text(activity, R.id.first_team_score));
        assertEquals("1", text(activity, R.id.second_team_score));

        // completed and with statistics: summary, info, guesses, stats and the two teams
        assertEquals(6, activity.pagerAdapter.getCount());
        // Titles come from getPageTitle in pager order, so this checks both which pages exist and
        // their order.
        assertEquals(Arrays.asList("Details", "Overview", "Guesses", "Stats", "Al Hilal", "Al Nassr"), titles(activity));

        ExpandableListAdapter summary = ((ExpandableListView) page(activity, 0, MatchSummaryFragment.class)
                .getView().findViewById(R.id.list_view)).getExpandableListAdapter();
        // paces() reads children by index, so the checks below fail on a reordering inside a group
        // even if the same items are present.
        assertEquals(3, summary.getGroupCount());
        assertEquals(Arrays.asList(70013, 70015, 70016), paces(summary, 0));
        assertEquals(Arrays.asList(70014, 70017), paces(summary, 1));
        assertEquals(1, summary.getChildrenCount(2));

        // content() unwraps the single-child frame to reach the info page's ListView; each row is
        // recorded as its id, or as id:title when it has a title.
        ListView info = (ListView) content(page(activity, 1, MatchInfoFragment.class));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < info.getAdapter().getCount(); i++) {
            ListItem item = (ListItem) info.getAdapter().getItem(i);
            rows.add(item.id + (item.title == null ? "" : ":" + item.title));
        }
        // Only the first and last rows are pinned; the others are checked for presence alone, so
        // their order in between is free.
        assertEquals("broadcasters", rows.get(0));
        assertTrue(rows.contains("venue:King Fahd Stadium"));
        assertTrue(rows.contains("spectators:Spectators: 54,000"));
        assertTrue(rows.contains("referee:Referee: Turki Al Khudhayr"));
        assertTrue(rows.contains("lineup:Lineup"));
        assertEquals("previous:Previous matches", rows.get(rows.size() - 1));

        // one row a statistic both teams have: possession, corners, shot accuracy, shots on
        // target, shots wide, fouls, offsides
        ListView stats = (ListView) content(page(activity, 3, MatchStatsFragment.class));
        assertEquals(7, stats.getAdapter().getCount());
    }

    @Test
    public void aMatchTheDatabaseLacksShowsNoPagesAndAsksTheApi() {
        // Match 9999 is not in the database loaded by setUp, so the activity keeps match and
        // pagerAdapter null and leaves the team name empty.
        MatchDetailsActivity activity = start(MatchDetailsActivity.class, new Intent()
                .putExtra("is_completed_match", true).putExtra("match_id", 9999));
        assertNull(activity.match);
        assertNull(activity.pagerAdapter);
        assertEquals("", text(activity, R.id.first_team_name));
        // Without a local row the activity queues a DataService intent with action match and the
        // same id; getNextStartedService returns that intent without running it.
        Intent asked = shadowOf(app).getNextStartedService();
        assertEquals("match", asked.getAction());
        assertEquals(9999, asked.getIntExtra("match_id", 0));
    }

    @Test
    public void refreshBroadcastReloadsOnlyALiveMatch() throws Exception {
        // Match 5002 is stored as a live match, showing score 1 and minute 67, before either
        // screen opens.
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5002));
        MatchDetailsActivity live = start(MatchDetailsActivity.class, new Intent()
                .putExtra("is_completed_match", false).putExtra("match_id", 5002));
        MatchDetailsActivity played = start(MatchDetailsActivity.class, new Intent()
                .putExtra("is_completed_match", true).putExtra("match_id", 5001));
        assertEquals("1", text(live, R.id.first_team_score));
        assertEquals("67'", text(live, R.id.status_text));

        // newer data arrives for both matches, then the API call reports back
        app.getDataStore().getDatabase().execSQL("update matches set full_score_a = 3, minute = 70");
        // The update has no WHERE clause, so both stored matches change; the broadcast names only
        // /match/5002, so only the screen of that live match reloads while the finished one still
        // shows 2.
        Intent done = new Intent("ApiCallDone").putExtra("apiEndpoint", "/match/5002");
        LocalBroadcastManager.getInstance(app).sendBroadcast(done);
        // Idling delivers the local broadcast and then the inline reload's result on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", text(live, R.id.first_team_score));
        assertEquals("70'", text(live, R.id.status_text));
        assertEquals("2", text(played, R.id.first_team_score));
    }

    @Test
    public void aLoadEndingWhilePausedLeavesNoSpinnerAfterResume() throws Exception {
        // Loads are queued in this list instead of running, so the test decides when the database
        // read ends relative to the pause.
        List<Runnable> waiting = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        ActivityController<MatchDetailsActivity> controller = Robolectric.buildActivity(
                MatchDetailsActivity.class, new Intent(app, MatchDetailsActivity.class)
                        .putExtra("is_completed_match", true).putExtra("match_id", 5001)).setup();
        MatchDetailsActivity activity = controller.get();
        // the database read ends while another screen covers this one
        controller.pause();
        // The queued read ends while the activity is paused; the null match below shows its result
        // is not applied then.
        waiting.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.match);
        // Loads started from here run inline again, so the reload on resume completes within the
        // next idle.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Al Hilal", text(activity, R.id.first_team_name));
        // the API's answer to the refresh that follows ends the last load
        LocalBroadcastManager.getInstance(app)
                .sendBroadcast(new Intent("ApiCallDone").putExtra("apiEndpoint", "/match/5001"));
        shadowOf(Looper.getMainLooper()).idle();
        // loadingCount is private and read by reflection; 0 means every load and refresh started
        // across the pause, resume and broadcast has ended.
        Field loading = MatchDetailsActivity.class.getDeclaredField("loadingCount");
        loading.setAccessible(true);
        assertEquals(0, loading.getInt(activity));
    }

    @Test
    public void infoPageTogglesTheKickOffAlarmOfAMatchToCome() throws Exception {
        // Match 5003 is still to come: its pager has 4 pages and the info page sits at index 0,
        // not at index 1 as for the finished match.
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5003));
        MatchDetailsActivity activity = start(MatchDetailsActivity.class, new Intent()
                .putExtra("is_completed_match", false).putExtra("match_id", 5003));
        assertEquals(4, activity.pagerAdapter.getCount());
        ListView info = (ListView) content(page(activity, 0, MatchInfoFragment.class));
        // The row is found by its ListItem id rather than a fixed index, since the info rows
        // differ from match to match.
        int time = position(info, "time");
        assertFalse(I.hasMatchAlarm(app, 5003));
        // The first click sets the alarm: the check for 5003 turns true and AlarmManager holds
        // exactly one scheduled alarm.
        click(info, time);
        assertTrue(I.hasMatchAlarm(app, 5003));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Clicking the same row a second time cancels it, leaving the check false and no alarm
        // scheduled.
        click(info, position(info, "time"));
        assertFalse(I.hasMatchAlarm(app, 5003));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void lineupShowsBothTeamsOnThePitchAndAsLists() throws Exception {
        // Al Nassr's substitute has no stats row for the season; he still shows on the bench
        app.getDataStore().getDatabase().delete("person_stats", "person_id = ?", new String[]{"204"});
        // as the info page's lineup row starts it
        LineupActivity activity = start(LineupActivity.class, new Intent().putExtra("extra_match_id", 5001));
        // Person 204's person_stats row is deleted first, to check that a player without season
        // stats still shows on the bench.
        assertEquals(2, activity.pagerAdapter.getCount());
        assertEquals("Al Hilal", activity.pagerAdapter.getPageTitle(0));
        assertEquals("Al Nassr", activity.pagerAdapter.getPageTitle(1));
        // both teams have lineup rows, so the pitch map comes first
        assertTrue(activity.showMaps);
        // instantiateItem returns page 0's fragment; with showMaps set that page is the pitch map,
        // so the cast holds.
        LineupMapFragment map = (LineupMapFragment) activity.pagerAdapter.instantiateItem(
                (ViewGroup) activity.findViewById(R.id.pager), 0);
        // positions is a private field of the lineup_map view, read by reflection; it holds the
        // row codes GK, D1 and A in that order.
        Object positions = field(map.getView().findViewById(R.id.lineup_map), "positions");
        assertEquals(Arrays.asList("GK", "D1", "A"), positions);
        // a row with an outer slot beside the centre ones is drawn on the five-column grid
        LineupImageView pitch = (LineupImageView) map.getView().findViewById(R.id.lineup_map);
        // slot() builds midfielders that carry the slot codes L, C and CR, given with an empty
        // player map; drawing them on a 480x800 bitmap must not throw.
        pitch.setData(Arrays.asList(slot("L"), slot("C"), slot("CR")), new SparseArray<Player>());
        pitch.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // a pitch given no players before any were set stays empty
        new LineupImageView(activity).setData(null, null);

        // the spinner's second option shows the lists: Al Nassr's substitute is on the bench
        activity.spinnerListener.onOptionSelected(1);
        // Option 1 switches the pager to the list fragments; idling lets that change reach the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();
        LineupFragment list = (LineupFragment) activity.pagerAdapter.instantiateItem(
                (ViewGroup) activity.findViewById(R.id.pager), 1);
        // finishUpdate commits the fragment transaction that instantiateItem opened, so the list
        // fragment has its view before it is read.
        activity.pagerAdapter.finishUpdate((ViewGroup) activity.findViewById(R.id.pager));
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListAdapter lineup = ((ExpandableListView) list.getView().findViewById(R.id.list)).getExpandableListAdapter();
        assertEquals(3, lineup.getChildrenCount(0));
        assertEquals(1, lineup.getChildrenCount(1));
    }

    @Test
    public void headToHeadListsBothTeamsMatches() {
        // as the info page's "previous matches" row starts it
        Activity activity = start(HeadToHeadActivity.class, new Intent()
                .putExtra("extra_team_a_id", 1).putExtra("extra_team_b_id", 2));
        ExpandableListAdapter list = ((ExpandableListView) activity.findViewById(R.id.list)).getExpandableListAdapter();
        // When group 0 is null the expression yields null and the comparison fails instead of
        // building a header view.
        assertEquals("Al Hilal vs Al Nassr", list.getGroup(0) == null ? null : groupTitle(list));
        assertEquals(2, list.getChildrenCount(0));
    }

    @Test
    public void venueShowsTheStadiumOnTheMap() {
        // Coordinates go in as floats and the screen prints them with five decimals, giving
        // 24.78890 and 46.83970.
        Activity activity = start(VenueActivity.class, new Intent()
                .putExtra("extra_latitude", 24.7889f).putExtra("extra_longitude", 46.8397f)
                .putExtra("extra_name_en", "King Fahd Stadium").putExtra("extra_name_ar", "\u0627\u0633\u062a\u0627\u062f"));
        assertEquals("King Fahd Stadium", activity.getTitle().toString());
        // The collected texts are joined by toString and searched for the name and the coordinates
        // in one entry separated by a newline; the whole string is the failure message.
        String shown = com.dalraren.euro.StartApp.texts(activity.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("King Fahd Stadium\n24.78890, 46.83970"));
    }

    @Test
    public void refereeRowOpensTheMatchesHeRefereed() {
        MatchDetailsActivity details = start(MatchDetailsActivity.class, new Intent()
                .putExtra("is_completed_match", true).putExtra("match_id", 5001));
        ListView info = (ListView) content(page(details, 1, MatchInfoFragment.class));
        // The referee row's click queues an intent, and starting RefereeMatchActivity with that
        // same intent checks the extras the info page really sends.
        click(info, position(info, "referee"));
        Activity activity = start(RefereeMatchActivity.class, shadowOf(details).getNextStartedActivity());
        assertEquals("Turki Al Khudhayr", activity.getTitle().toString());
        ExpandableListAdapter list = ((ExpandableListView) activity.findViewById(R.id.list)).getExpandableListAdapter();
        assertEquals("Matches refereed by Turki Al Khudhayr", groupTitle(list));
        assertEquals(3, list.getChildrenCount(0));
    }

    @Test
    public void goalsListATeamsScorers() {
        // as MatchDetailsActivity.openGoals starts it for team A
        Activity activity = start(GoalsActivity.class, new Intent()
                .putExtra("extra_team_id", 1).putExtra("extra_season_id", 10).putExtra("is_team_b", false));
        // is_team_b set to false selects team A, whose name heads the list.
        assertEquals("Al Hilal", text(activity, R.id.team_name));
        ListAdapter goals = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
        assertEquals(2, goals.getCount());
        // The first goal's pace is 70013, the same value the summary page lists first in group 0.
        assertEquals(70013, ((PlayerProfile) goals.getItem(0)).getPace());
        // Row 0 is built with no convert view or parent; its team_name shows the other team of the
        // match, not the team named at the top.
        View row = goals.getView(0, null, null);
        assertEquals("Salem Al Dawsari", ((TextView) row.findViewById(R.id.player_name)).getText().toString());
        assertEquals("Al Nassr", ((TextView) row.findViewById(R.id.team_name)).getText().toString());
    }

    @Test
    public void goalDetailsShowScorerAndAssist() {
        // the goal's load waits, so the user can tap the scorer before it is loaded
        List<Runnable> waiting = new ArrayList<Runnable>();
        // Loads are queued, so the first tap on player_area comes before the goal data exists.
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        // as the summary's click on Al Nassr's goal (70015, with a video) starts it
        Activity activity = start(GoalDetailsActivity.class, new Intent().putExtra("event_id", 70015)
                .putExtra("team_a_id", 1).putExtra("team_b_id", 2).putExtra("color_a", 0xff1b2a5b)
                .putExtra("color_b", 0xff1b2a5b).putExtra("color_bright", 0xfff5c518).putExtra("goal_number", 1));
        // With nothing loaded yet, the tap must start no activity.
        activity.findViewById(R.id.player_area).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An index loop reads size() each round, so tasks queued while others run are run too.
        for (int i = 0; i < waiting.size(); i++) {
            waiting.get(i).run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("First goal for Al Nassr", text(activity, R.id.first_line));
        assertEquals("against Al Hilal", text(activity, R.id.second_line));
        // Minute 55 is shown together with its half, as 2nd half 55'.
        assertEquals("2nd half 55'", text(activity, R.id.when));
        assertEquals("Goal by Abdulrahman Ghareeb", text(activity, R.id.player_name));
        assertEquals("Assist by Sultan Al Ghanam", text(activity, R.id.assist_player_name));
        // once loaded, the scorer's area opens his page
        activity.findViewById(R.id.player_area).performClick();
        // Once loaded, the same tap opens the scorer's page with player_id 203.
        assertEquals(203, shadowOf(activity).getNextStartedActivity().getIntExtra("player_id", 0));
    }

    @Test
    public void injuriesAndSuspensionsOfAMatch() throws Exception {
        // setUp loads only 5001, so the injury list's match 5002 is loaded here first.
        load(new Intent(app, DataService.class).setAction("match").putExtra("match_id", 5002));
        Activity activity = start(InjurySuspensionActivity.class, new Intent().putExtra("extra_match_id", 5002));
        // The visible texts of the decor view are searched for the player's name and injury joined
        // by a comma and a space.
        String shown = com.dalraren.euro.StartApp.texts(activity.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Hassan Kadesh, Knee injury"));
    }

    // ---- helpers ----

    private <A extends Activity> A start(Class<A> type, Intent extras) {
        // visible() attaches the window so views can be found; the idle delivers the inline loads'
        // results before the activity is returned.
        A activity = Robolectric.buildActivity(type, new Intent(app, type).putExtras(extras)).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void load(Intent intent) throws Exception {
        // The service is created but never started; onHandleIntent is not public, so it is called
        // by reflection on the test thread, writing to the database before any screen opens.
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        Method handle = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(MatchDetailsActivity activity) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < activity.pagerAdapter.getCount(); i++) {
            titles.add(activity.pagerAdapter.getPageTitle(i).toString());
        }
        return titles;
    }

    private static <F extends Fragment> F page(MatchDetailsActivity activity, int position, Class<F> type) {
        // The cast throws ClassCastException if the page at that position is of another fragment
        // type, for example after a change in page order.
        return type.cast(activity.pagerAdapter.getFragment(position));
    }

    /** A page's own view (the support library wraps it in a frame). */
    private static View content(Fragment fragment) {
        View view = fragment.getView();
        // A ListView is returned as it is; any other group with exactly one child is treated as
        // the wrapping frame, and its child is returned instead.
        if (!(view instanceof ListView) && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return view;
    }

    private static List<Integer> paces(ExpandableListAdapter adapter, int group) {
        List<Integer> paces = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            paces.add(((PlayerProfile) adapter.getChild(group, i)).getPace());
        }
        return paces;
    }

    private static String groupTitle(ExpandableListAdapter adapter) {
        // The header is built as expanded with no convert view or parent, and the cast expects it
        // to be a TextView itself.
        View header = adapter.getGroupView(0, true, null, null);
        return ((TextView) header).getText().toString();
    }

    /**
     * Returns -1 when no row has that id, and click() would then ask the adapter for position -1.
     */
    private static int position(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((ListItem) list.getAdapter().getItem(i)).id)) {
                return i;
            }
        }
        return -1;
    }

    private static void click(ListView list, int position) {
        // The row comes from the adapter rather than the laid-out list, and the listener is called
        // directly with the position also as the id, so clicks work without any layout.
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemClickListener().onItemClick(list, row, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PlayerProfile slot(String slot) {
        // Only the position code M and the birthplace, which carries the given slot code, are set;
        // the constructor's other values are zero and null.
        PlayerProfile player = new PlayerProfile(0, 0, 0, 0, 0, null);
        player.setPositionCode("M");
        player.setBirthplace(slot);
        return player;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself and not its superclasses, so the
        // field must be declared there.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
