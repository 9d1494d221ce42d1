/*
 * Robolectric tests of TeamSelectorActivity and CompetitionSelectorActivity, each started with an
 * intent from picker() and read back from the shadow's result code and the OUT_SELECTED list. In
 * mode 1 a single pick returns at once. In mode 2 picks are collected and returned only when
 * onDestroyActionMode is called on the action mode callback. The excluded team never appears in a
 * result. start, startController, layout and texts come from CompetitionScreensTestBase. The
 * competition picker tests also drive the activity lifecycle around a team picker result, to check
 * that the returned teams replace that competition's earlier picks.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.dalraren.euro.ui.fragment.CompetitionTeamsFragment;
import com.dalraren.saudi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The team and competition pickers return what was picked, as WelcomeActivity and the settings
 * read it (OUT_SELECTED, EXTRA_COMPETITION), and never the excluded team.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends CompetitionScreensTestBase {

    /**
     * Ids of zero or less leave their extra out entirely, and an empty preselection adds no list.
     * For example, picker(1, 1, -1) sets only EXTRA_MODE=1 and EXTRA_COMPETITION=1.
     */
    private static Intent picker(int mode, int competition, int exclude, Integer... preselected) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_MODE", mode);
        if (competition > 0) {
            intent.putExtra("EXTRA_COMPETITION", competition);
        }
        if (exclude > 0) {
            intent.putExtra("EXTRA_EXCLUDE", exclude);
        }
        if (preselected.length > 0) {
            intent.putExtra("EXTRA_PRESELECTED", new ArrayList<Integer>(Arrays.asList(preselected)));
        }
        return intent;
    }

    private static GridView grid(TeamSelectorActivity activity) {
        // The grid is found through the fragment tagged MAIN_FRAGMENT, so a missing fragment
        // throws a NullPointerException here.
        return (GridView) activity.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT").getView()
                .findViewById(R.id.gridview);
    }

    /** Taps the team's cell, as the user does. */
    private static void tap(GridView grid, int teamId) {
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Cells are matched by item id, so this relies on the adapter using team ids as item
            // ids.
            if (adapter.getItemId(i) == teamId) {
                grid.performItemClick(adapter.getView(i, null, grid), i, teamId);
                // Idling the main looper runs any posted work from the click, such as finishing or
                // setting a result, before the test asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no team " + teamId);
    }

    private static List<Integer> returned(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // The result code is checked first, so a cancelled picker fails here instead of yielding a
        // null list.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getIntegerArrayListExtra("OUT_SELECTED");
    }

    @Test
    public void teamPickerShowsTheCompetitionsTeams() throws Exception {
        TeamSelectorActivity activity = start(TeamSelectorActivity.class, picker(1, 1, 2));
        ListAdapter adapter = grid(activity).getAdapter();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Texts are gathered from every cell and compared as a set, so order and duplicates
            // don't matter. Excluded team 2 still appears among the four names.
            names.addAll(texts(adapter.getView(i, null, grid(activity))));
        }
        assertEquals(new HashSet<String>(Arrays.asList("Al Hilal", "Al Nassr", "Al Ittihad", "Al Ahli")),
                new HashSet<String>(names));
    }

    @Test
    public void singlePickReturnsTheTappedTeamAtOnce() throws Exception {
        // as WelcomeActivity starts it: mode 1 and a competition
        TeamSelectorActivity activity = start(TeamSelectorActivity.class, picker(1, 1, -1));
        tap(grid(activity), 3);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(3), returned(activity));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("EXTRA_COMPETITION", -1));
    }

    @Test
    public void theExcludedTeamCannotBePicked() throws Exception {
        // the settings exclude the favourite team from the other teams
        TeamSelectorActivity activity = start(TeamSelectorActivity.class, picker(1, 1, 2));
        // Tapping excluded team 2 neither returns nor finishes the picker, and the tap on team 4
        // that follows is returned normally.
        tap(grid(activity), 2);
        assertFalse(activity.isFinishing());
        tap(grid(activity), 4);
        assertEquals(Arrays.asList(4), returned(activity));
    }

    @Test
    public void multiplePicksReturnWhenTheActionModeCloses() throws Exception {
        // Mode 2, competition 1, team 2 excluded, team 1 preselected. Tapping 3 selects it,
        // tapping 1 deselects the preselected team, and tapping 2 is ignored, which leaves [3].
        TeamSelectorActivity activity = start(TeamSelectorActivity.class, picker(2, 1, 2, 1));
        tap(grid(activity), 3);
        tap(grid(activity), 1);
        tap(grid(activity), 2);
        assertFalse(activity.isFinishing());
        // the action mode's "done" closes the mode
        new TeamSelectorActionCallback(activity).onDestroyActionMode(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(3), returned(activity));
    }

    @Test
    public void backCancelsThePicker() throws Exception {
        TeamSelectorActivity activity = start(TeamSelectorActivity.class, picker(2, 1, -1, 1));
        tap(grid(activity), 3);
        // Only a key-up event for Back is dispatched, and that alone cancels the picker even
        // though a team was tapped.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void competitionPickerReturnsThePreselectionWithoutTheExcludedTeam() throws Exception {
        // as the settings start it for the other teams: mode 2, favourite team excluded
        CompetitionSelectorActivity activity = start(CompetitionSelectorActivity.class, picker(2, -1, 2, 1, 2, 3));
        assertFalse(activity.isFinishing());
        new CompetitionActionModeCallback(activity).onDestroyActionMode(null);
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(1, 3), returned(activity));
    }

    @Test
    public void competitionPickerMergesTheTeamPickersChoice() throws Exception {
        ActivityController<CompetitionSelectorActivity> controller =
                startController(CompetitionSelectorActivity.class, picker(2, -1, 2, 1, 2, 3));
        CompetitionSelectorActivity activity = controller.get();
        // Laying out the activity lets the fragment's texts be read; "3 of 4" counts all three
        // preselected teams, including excluded team 2.
        layout(activity);
        CompetitionTeamsFragment fragment = (CompetitionTeamsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MAIN_FRAGMENT");
        List<String> shown = texts(fragment.getView());
        assertTrue(shown.toString(), shown.contains("Professional League"));
        assertTrue(shown.toString(), shown.contains("3 of 4 teams selected"));

        // a tapped competition opens the team picker with the same rules
        fragment.onSeasonSelected(1);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TeamSelectorActivity.class.getName(), forResult.intent.getComponent().getClassName());
        assertEquals(1, forResult.requestCode);
        assertEquals(2, forResult.intent.getIntExtra("EXTRA_MODE", -1));
        assertEquals(2, forResult.intent.getIntExtra("EXTRA_EXCLUDE", -1));
        assertEquals(1, forResult.intent.getIntExtra("EXTRA_COMPETITION", -1));
        assertEquals(Arrays.asList(1, 2, 3), forResult.intent.getIntegerArrayListExtra("EXTRA_PRESELECTED"));

        // the team picker answers 1 and 4; the list takes them in place of the competition's old ones
        controller.pause().stop();
        Intent answer = new Intent().putExtra("EXTRA_COMPETITION", 1)
                .putExtra("OUT_SELECTED", new ArrayList<Integer>(Arrays.asList(1, 4)));
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, answer);
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer replaces competition 1's earlier picks 1, 2 and 3 with 1 and 4, so closing
        // the mode returns [1, 4].
        new CompetitionActionModeCallback(activity).onDestroyActionMode(null);
        assertEquals(Arrays.asList(1, 4), returned(activity));
    }

    @Test
    public void teamsPickedInACompetitionWithoutKnownTeamsAreKept() throws Exception {
        CompetitionSelectorActivity activity = start(CompetitionSelectorActivity.class, picker(2, -1, -1, 1));
        CompetitionTeamsFragment fragment = (CompetitionTeamsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MAIN_FRAGMENT");
        // competition 9's teams are not in the team map yet
        fragment.updateSelection(9, new ArrayList<Integer>(Arrays.asList(7)));
        new CompetitionActionModeCallback(activity).onDestroyActionMode(null);
        assertEquals(Arrays.asList(1, 7), returned(activity));
    }

    @Test
    public void competitionPickerInSingleModeReturnsTheTeamAtOnce() throws Exception {
        // as the settings start it for the favourite team: mode 1
        CompetitionSelectorActivity activity = start(CompetitionSelectorActivity.class, picker(1, -1, -1));
        Intent request = new Intent(activity, TeamSelectorActivity.class);
        Intent answer = new Intent().putExtra("EXTRA_COMPETITION", 1)
                .putExtra("OUT_SELECTED", new ArrayList<Integer>(Arrays.asList(3)));
        // Starting the request for a result first lets receiveResult match the answer to it by
        // intent, with request code 1.
        activity.startActivityForResult(request, 1);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        // In mode 1 the competition picker finishes as soon as the team picker answers, without an
        // action mode.
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(3), returned(activity));
    }
}
