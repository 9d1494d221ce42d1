/*
 * Starts the competition screens with the extras the app's own screens put in their Intents, or
 * hosts a single fragment in a bare FragmentActivity, and reads rendered rows back through the
 * list adapters. Season data comes from loadSeason, and start, text, texts, content, settle,
 * layout and app are inherited from CompetitionScreensTestBase. extras builds the starting Intents
 * from key-value pairs, squadRows flattens the squad list into one string per player, and show
 * adds a fragment and returns its content view once the transaction has run.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Checkable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalraren.euro.ui.fragment.RankingTeamFragment;
import com.dalraren.euro.ui.fragment.SquadFragment;
import com.dalraren.euro.ui.fragment.StandingsFragment;
import com.dalraren.euro.ui.fragment.TeamInfoFragmentFactory;
import com.dalraren.saudi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The competition screens started with the extras the app gives them show the stand-in's
 * season 10: standings (groups A and B), scorers, a team's cards, squad, matches and ranking pages.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionScreensTest extends CompetitionScreensTestBase {

    /**
     * Keys sit at even indices as Strings and values after them as Integer, Boolean or
     * ArrayList<Integer>; any other value fails the cast, and an odd count reads past the array
     * end.
     */
    private static Intent extras(Object... keyValues) {
        Intent intent = new Intent();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof Integer) {
                intent.putExtra((String) keyValues[i], (Integer) v);
            } else if (v instanceof Boolean) {
                intent.putExtra((String) keyValues[i], (Boolean) v);
            } else {
                intent.putExtra((String) keyValues[i], (ArrayList<Integer>) v);
            }
        }
        return intent;
    }

    @Test
    public void cardsOfATeamInASeason() throws Exception {
        // as RankingDetailsActivity.openCards / MatchDetailsActivity.openCards start it
        CardsActivity activity = start(CardsActivity.class, extras("extra_team_id", 2, "extra_season_id", 10));
        // With both extras present the screen stays open; the next test starts it with none.
        assertFalse(activity.isFinishing());
        assertEquals("Cards", activity.getTitle().toString());
        // The page header reuses the row ids player_name and opposing_team to show the column
        // titles.
        View page = activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT").getView();
        assertEquals("Card", text(page, R.id.player_name));
        assertEquals("Opposing team", text(page, R.id.opposing_team));
        ListView list = (ListView) page.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        // A null convertView makes the adapter build a fresh row.
        View row = adapter.getView(0, null, list);
        assertEquals("Sultan Al Ghanam", text(row, R.id.player_name));
        assertEquals("Yellow card", text(row, R.id.event_type));
        // the card was in match 5001, Al Hilal against Al Nassr
        assertEquals("Al Hilal", text(row, R.id.team_name));
        // A card row shows its card marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void cardsWithoutTheExtrasCloseTheScreen() throws Exception {
        // A null Intent gives no team or season, and the screen finishes during setup.
        CardsActivity activity = start(CardsActivity.class, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void standingsByGroup() throws Exception {
        // Season 10 is loaded before the fragment is shown, so the adapter is filled from the
        // start.
        loadSeason(10);
        View page = show(StandingsFragment.newInstance(10));
        ExpandableListAdapter adapter = ((ExpandableListView) page).getExpandableListAdapter();
        assertNotNull(adapter);
        assertEquals(2, adapter.getGroupCount());
        // Each group header lists the group name followed by the column labels.
        assertEquals(Arrays.asList("Group A", "P", "W", "D", "L", "G", "Pts"),
                texts(adapter.getGroupView(0, true, null, (ExpandableListView) page)));
        assertEquals("Group B", texts(adapter.getGroupView(1, true, null, (ExpandableListView) page)).get(0));
        assertEquals(2, adapter.getChildrenCount(0));
        // Group A's first team played one match and won it, with one goal and 3 points.
        View first = adapter.getChildView(0, 0, false, null, (ExpandableListView) page);
        assertEquals("1", text(first, R.id.rank));
        assertEquals("Al Hilal", text(first, R.id.team_name));
        assertEquals("1", text(first, R.id.games));
        assertEquals("1", text(first, R.id.wins));
        assertEquals("0", text(first, R.id.ties));
        assertEquals("0", text(first, R.id.losses));
        assertEquals("1", text(first, R.id.goals));
        assertEquals("3", text(first, R.id.points));
        // Group B's first child, the third team overall after Group A's two.
        View third = adapter.getChildView(1, 0, false, null, (ExpandableListView) page);
        assertEquals("Al Ittihad", text(third, R.id.team_name));
    }

    @Test
    public void standingsArriveWithTheSeason() throws Exception {
        // shown before the download; the "/season/10" broadcast fills it
        View page = show(StandingsFragment.newInstance(10));
        assertEquals(0, ((ExpandableListView) page).getExpandableListAdapter().getGroupCount());
        loadSeason(10);
        assertEquals(2, ((ExpandableListView) page).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void scorersGroupedByGoals() throws Exception {
        loadSeason(10);
        View page = show(TeamInfoFragmentFactory.newInstance(10));
        ExpandableListView list = (ExpandableListView) page;
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // All five scorers have one goal each, so there is a single group, headed "1 goals".
        assertEquals(1, adapter.getGroupCount());
        assertEquals(Arrays.asList("1 goals"), texts(adapter.getGroupView(0, true, null, list)));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            View row = adapter.getChildView(0, i, false, null, list);
            rows.add(text(row, R.id.player_name) + " / " + text(row, R.id.team_name));
        }
        // by team name, then by player name
        assertEquals(Arrays.asList("Feras Al Buraikan / Al Ahli", "Ali Al Bulaihi / Al Hilal",
                "Salem Al Dawsari / Al Hilal", "Haroune Camara / Al Ittihad", "Abdulrahman Ghareeb / Al Nassr"), rows);
    }

    @Test
    public void squadBySortOrder() throws Exception {
        // as RankingDetailsActivity.openSquad / MatchDetailsActivity.openSquad start it, after the season
        loadSeason(10);
        SquadActivity activity = start(SquadActivity.class,
                extras("extra_team_id", 1, "extra_season_id", 10, "is_team_b", false));
        assertEquals("Squad", activity.getTitle().toString());
        SquadFragment fragment = (SquadFragment) activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT");
        // Default order is by shirt number: 1, 4, 10.
        ExpandableListView list = (ExpandableListView) content(fragment);
        assertEquals(Arrays.asList("1 Yasser Al Shahrani Goalkeeper 0", "4 Ali Al Bulaihi Defender 1",
                "10 Salem Al Dawsari Forward 1"), squadRows(list));

        // the sort menu item opens the dialog; "Goals" sorts by goals, most first
        fragment.onOptionsItemSelected(new RoboMenuItem(1));
        // idle lets the dialog fragment's transaction run so getLatestDialog finds it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView options = dialog.getListView();
        ListAdapter optionAdapter = options.getAdapter();
        assertEquals(3, optionAdapter.getCount());
        // Option 0, the current shirt-number order, is checked and enabled because this squad has
        // numbers.
        assertTrue(((Checkable) optionAdapter.getView(0, null, options)).isChecked());
        assertTrue(optionAdapter.isEnabled(0));
        // Both outfield players have 1 goal and keep their earlier order, 4 before 10, ahead of
        // the goalkeeper with 0.
        options.performItemClick(optionAdapter.getView(2, null, options), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("4 Ali Al Bulaihi Defender 1", "10 Salem Al Dawsari Forward 1",
                "1 Yasser Al Shahrani Goalkeeper 0"), squadRows(list));

        // "Position" orders by the position's name
        fragment.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(Looper.getMainLooper()).idle();
        options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Reopened, the dialog checks option 2, the order chosen last time.
        assertTrue(((Checkable) options.getAdapter().getView(2, null, options)).isChecked());
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("10 Salem Al Dawsari Forward 1", "4 Ali Al Bulaihi Defender 1",
                "1 Yasser Al Shahrani Goalkeeper 0"), squadRows(list));

        // a team refresh in that order shows the new figures, not the squad sorted before
        ContentValues goals = new ContentValues();
        goals.put("goals", 3);
        // Person 103 is the player with shirt 10, as the tap below shows; the update changes only
        // the database, so the rows change only once the broadcast is handled.
        app.getDataStore().getDatabase().update("person_stats", goals, "person_id = ?", new String[]{"103"});
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ApiCallDone").putExtra("apiEndpoint", "/team/1"));
        // settle lets the "/team/1" broadcast be handled before the rows are read again.
        settle();
        assertEquals("10 Salem Al Dawsari Forward 3", squadRows(list).get(0));

        // a tapped player opens his profile in the squad's season and team
        list.expandGroup(0);
        // Flat position 1 is the first child because the expanded group's header takes position 0;
        // the id passed is that child's own id.
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), 1,
                list.getExpandableListAdapter().getChildId(0, 0));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // 103 is the id whose goals were raised above, so the tapped first row is that same
        // player.
        assertEquals(103, player.getIntExtra("player_id", 0));
        assertEquals(10, player.getIntExtra("season_id", 0));
        assertEquals(1, player.getIntExtra("team_id", 0));
    }

    @Test
    public void squadArrivesWithTheTeamRefresh() throws Exception {
        // started before anything is loaded: the screen's own "team" request brings the squad
        SquadActivity activity = start(SquadActivity.class, extras("extra_team_id", 2, "extra_season_id", 10));
        ExpandableListView list = (ExpandableListView) content(
                activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT"));
        // Only membership is checked, not order; the row list is the failure message.
        List<String> rows = squadRows(list);
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("1 Nawaf Al Aqidi Goalkeeper 0",
                "4 Sultan Al Ghanam Defender 0", "10 Abdulrahman Ghareeb Forward 1")));
    }

    @Test
    public void sortOptionsWithoutShirtNumbers() throws Exception {
        // the shirt-number option cannot be picked when the squad has no numbers
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With the arguments 1 and false, the assertions below expect option 1 checked and the
        // shirt-number option disabled.
        com.dalraren.euro.ui.util.SortDialogFragment.newInstance(1, false).show(host.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = options.getAdapter();
        assertEquals("Shirt number", texts(adapter.getView(0, null, options)).get(0));
        assertFalse(adapter.isEnabled(0));
        assertTrue(adapter.isEnabled(1));
        assertTrue(((Checkable) adapter.getView(1, null, options)).isChecked());
        assertFalse(((Checkable) adapter.getView(2, null, options)).isChecked());
    }

    @Test
    public void matchesOfATeam() throws Exception {
        // as RankingDetailsActivity.openTeamMatches / MatchDetailsActivity.openTeamMatches start it
        TeamMatchesActivity activity = start(TeamMatchesActivity.class, extras("extra_team_id", 1, "extra_season_id", 10));
        assertEquals("All matches", activity.getTitle().toString());
        ExpandableListView list = (ExpandableListView) activity.getSupportFragmentManager()
                .findFragmentByTag("MAIN_FRAGMENT").getView().findViewById(R.id.list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        // All three of team 1's matches fall in a single season group.
        assertEquals(Arrays.asList("Professional League 2024/2025"), texts(adapter.getGroupView(0, true, null, list)));
        assertEquals(3, adapter.getChildrenCount(0));
        List<String> first = texts(adapter.getChildView(0, 0, false, null, list));
        assertTrue(first.toString(), first.contains("Al Hilal"));
        assertTrue(first.toString(), first.contains("Al Nassr"));
        boolean venue = false;
        // Any one label that starts with the venue name passes; |= keeps a match found on an
        // earlier label.
        for (String t : first) {
            venue |= t.startsWith("King Fahd Stadium, ");
        }
        assertTrue(first.toString(), venue);
    }

    @Test
    public void rankingDetailsOfATeam() throws Exception {
        loadSeason(10);
        // as a tapped standings row starts it
        RankingDetailsActivity activity = start(RankingDetailsActivity.class,
                extras("team_id", 1, "round_id", 100, "group_id", 1000, "season_id", 10));
        assertFalse(activity.isFinishing());
        assertEquals("Al Hilal", activity.getTitle().toString());
        assertEquals("1", text(activity.getWindow().getDecorView(), R.id.rank));
        assertEquals("Al Hilal", text(activity.getWindow().getDecorView(), R.id.team_name));
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.points));
        // Three pages: results, goals, and the team page titled with the team name.
        assertEquals(3, activity.pagerAdapter.getCount());
        assertEquals("Results", activity.pagerAdapter.getPageTitle(0));
        assertEquals("Goals", activity.pagerAdapter.getPageTitle(1));
        assertEquals("Al Hilal", activity.pagerAdapter.getPageTitle(2));

        // After layout, every fragment that has a view is searched for the summary texts.
        layout(activity);
        List<String> pages = new ArrayList<String>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // CompetitionsFragment's texts are left out; getFragments can hold null entries, hence
            // the null check.
            if (f != null && f.getView() != null && !(f instanceof com.dalraren.euro.ui.fragment.CompetitionsFragment)) {
                pages.addAll(texts(f.getView()));
            }
        }
        // The percentages are taken over the one match played and the 3 goals in it: 1 of 1 wins
        // is 100%, 2 of 3 goals is 67%, 1 of 3 is 33%.
        assertTrue(pages.toString(), pages.containsAll(Arrays.asList("1 wins (100%)", "0 draws (0%)", "0 losses (0%)",
                "2 goals scored (67%)", "1 goals received (33%)")));

        // Moving to page 2 and laying out again makes the team page's fragment exist; the loop
        // keeps the last RankingTeamFragment it finds.
        activity.pager.setCurrentItem(2);
        layout(activity);
        RankingTeamFragment team = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankingTeamFragment) {
                team = (RankingTeamFragment) f;
            }
        }
        ListView rows = (ListView) content(team);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            titles.addAll(texts(rows.getAdapter().getView(i, null, rows)));
        }
        assertEquals(Arrays.asList("Al Hilal", "Squad", "All matches", "Goals", "Cards"), titles);
        // the team row drawn in a recycled squad row (which has no image) shows the team's logo
        View teamRow = rows.getAdapter().getView(0, rows.getAdapter().getView(1, null, rows), rows);
        assertEquals(View.VISIBLE, teamRow.findViewById(R.id.image).getVisibility());
        String[] screens = {null, SquadActivity.class.getName(), TeamMatchesActivity.class.getName(),
                GoalsActivity.class.getName(), CardsActivity.class.getName()};
        // Starts at 1 because row 0, the team row, opens no screen, hence screens[0] is null;
        // every other row must pass team 1 and season 10 on.
        for (int i = 1; i < screens.length; i++) {
            rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], next.getComponent().getClassName());
            assertEquals(1, next.getIntExtra("extra_team_id", 0));
            assertEquals(10, next.getIntExtra("extra_season_id", 0));
        }
    }

    private List<String> squadRows(ExpandableListView list) {
        // Only group 0 is read; each row becomes number, name, position and goals joined by
        // spaces, as in "4 Ali Al Bulaihi Defender 1".
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getChildrenCount(0); i++) {
            View row = adapter.getChildView(0, i, false, null, list);
            rows.add(text(row, R.id.number) + " " + text(row, R.id.player_name) + " " + text(row, R.id.position)
                    + " " + text(row, R.id.goals));
        }
        return rows;
    }

    private View show(Fragment fragment) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment fills the host's android.R.id.content; executePendingTransactions applies
        // the commit now, so the view exists before settle and content run.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        settle();
        return content(fragment);
    }
}
