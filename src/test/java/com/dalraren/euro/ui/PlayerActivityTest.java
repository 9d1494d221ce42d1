/*
 * Drives the player screen under Robolectric against a local ApiServer, after a DataService
 * "season" run has filled the database for season 10. Each test builds the screen through open,
 * which sets the same four extras every time, then reads pager pages through list, which moves one
 * page at a time and digs the first ListView out of the page fragment. Favourite tests run the
 * "login" action, toggle the like menu item, and pause the controller so SettingsService is
 * started. They then settle the app and read user 1 back from the server's leaderboard.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.I;
import android.support.v4.app.T;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.StartApp;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.data.service.SettingsService;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import api.ApiServer;

/**
 * The player screen started with the extras the app gives it (player_id, season_id, team_id,
 * is_team_b), after the season the squad list loads, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so every test talks to its own server instance.
     */
    private ApiServer server;
    private DalraRen app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        app = StartApp.freshApp(server);
        // the squad list the player is opened from has loaded the season (its persons)
        run(new Intent(app, DataService.class).setAction("season").putExtra("season_id", 10));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheHeaderBioTrophiesAndTransfers() throws Exception {
        // Player 103 has one trophy and one transfer in the server's data, so every page has rows;
        // get() returns the activity the controller already started.
        PlayerActivity activity = open(103).get();
        assertFalse(activity.isFinishing());
        assertEquals("Player profile", activity.getTitle().toString());
        assertEquals("Salem Al Dawsari", activity.nameView.getText().toString());
        assertEquals("Forward for Al Hilal", activity.positionView.getText().toString());

        // Page 0 is the bio page; only positions 1 and 2 of its five rows are checked, so the
        // other rows can change without failing this test.
        ListView bio = list(activity, 0);
        assertEquals(5, bio.getAdapter().getCount());
        assertEquals("Saudi Arabia, 12 January 1994", row(bio, 1, R.id.text));
        assertEquals("183 cm", row(bio, 2, R.id.text));

        // Paging from 0 to 3 passes through pages 1 and 2, settling after each, so every page on
        // the way is created as a swipe would create it.
        ListView trophies = list(activity, 3);
        assertEquals(1, trophies.getAdapter().getCount());
        assertEquals("Professional League", row(trophies, 0, R.id.competition_name));
        assertEquals("2023/2024", row(trophies, 0, R.id.season_name));
        assertEquals("Al Hilal", row(trophies, 0, R.id.team_name));

        ListView transfers = list(activity, 4);
        assertEquals(1, transfers.getAdapter().getCount());
        assertEquals("Al Ittihad", row(transfers, 0, R.id.transfer_from_team));
        assertEquals("Al Hilal", row(transfers, 0, R.id.transfer_to_team));
        assertEquals("1 July 2022", row(transfers, 0, R.id.transfer_when));

        // back from Transfers, the pages the pager dropped meanwhile show their data again
        assertEquals(1, list(activity, 1).getAdapter().getCount());
        // This count is read after the pager has gone four pages away and back, so page 0's list
        // here is the one recreated on return, not the one checked at the start.
        assertEquals(5, list(activity, 0).getAdapter().getCount());
    }

    @Test
    public void playerWithoutTrophiesOrTransfersShowsTheEmptyPages() throws Exception {
        // Player 102 has neither trophies nor transfers, so pages 3 and 4 get empty adapters.
        PlayerActivity activity = open(102).get();
        assertEquals("Ali Al Bulaihi", activity.nameView.getText().toString());
        for (int page : new int[] {3, 4}) {
            ListView list = list(activity, page);
            assertEquals(0, list.getAdapter().getCount());
            // The placeholder must be registered as the ListView's own empty view; a visible view
            // elsewhere in the layout would not satisfy these checks.
            View empty = list.getEmptyView();
            assertNotNull(empty);
            assertEquals(View.VISIBLE, empty.getVisibility());
            // Page 3 is the trophies page and page 4 the transfers page, each with its own empty
            // text.
            assertEquals(page == 3 ? "No trophies" : "No transfers",
                    ((TextView) empty.findViewById(R.id.empty_desc)).getText().toString());
        }
    }

    @Test
    public void markingAFavouritePlayerReachesTheStandIn() throws Exception {
        logIn();
        ActivityController<PlayerActivity> controller = open(102);
        PlayerActivity activity = controller.get();
        // Before any click the flag mirrors user 1's stored favourites: 103 is among them (see the
        // removing test) and 102 is not.
        assertEquals(Boolean.FALSE, activity.liked);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.like));
        assertEquals(Boolean.TRUE, activity.liked);
        // onPause sends the changed favourites through SettingsService
        controller.pause();
        // peekNextStartedService leaves the intent in the queue, so it is still there when settle
        // runs.
        Intent sent = shadowOf(app).peekNextStartedService();
        assertEquals(SettingsService.class.getName(), sent.getComponent().getClassName());
        assertEquals("save_favorite_players", sent.getAction());
        StartApp.settle(app, activity);

        // The new id is appended to the stored list: user 1 starts with [103], so liking 102 gives
        // [103,102]. The array is held as text inside a JSON string, hence the escaped quotes.
        assertTrue(standInUser1().contains("\"favorite_player_ids\":\"[103,102]\""));
    }

    @Test
    public void removingAFavouritePlayerReachesTheStandIn() throws Exception {
        logIn();
        ActivityController<PlayerActivity> controller = open(103);
        PlayerActivity activity = controller.get();
        assertEquals(Boolean.TRUE, activity.liked);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.like));
        assertEquals(Boolean.FALSE, activity.liked);
        controller.pause();
        StartApp.settle(app, activity);

        // Removing the only favourite leaves the text "[]" rather than dropping the field.
        assertTrue(standInUser1().contains("\"favorite_player_ids\":\"[]\""));
    }

    @Test
    public void favouritesStoredAsACommaListShowAsLiked() throws Exception {
        logIn();
        // Writes favourites straight into the users table as bare comma-separated ids, without
        // brackets, to check that the screen also reads this form.
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("favorite_player_ids", "103,102");
        app.getDataStore().getDatabase().update("users", values, "user_id = ?", new String[] {"1"});
        assertEquals(Boolean.TRUE, open(102).get().liked);
    }

    @Test
    public void unchangedFavouritesAreNotSent() throws Exception {
        logIn();
        ActivityController<PlayerActivity> controller = open(103);
        controller.pause();
        Intent next;
        // getNextStartedService removes each intent it returns, so the loop drains the whole queue
        // and fails on any SettingsService intent; an empty queue passes.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            assertFalse(SettingsService.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void likeWithoutLoginOpensSignup() throws Exception {
        // No login ran in this test, so there is no user whose favourites could change.
        PlayerActivity activity = open(103).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.like));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
        // The flag stays false: the click only started SignupActivity.
        assertEquals(Boolean.FALSE, activity.liked);
    }

    @Test
    public void missingPlayerIdClosesTheScreen() throws Exception {
        // Season and team extras are present but player_id is not; the screen is expected to be
        // finishing right after start.
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("season_id", 10).putExtra("team_id", 1);
        assertTrue(StartApp.start(app, intent).get().isFinishing());
    }

    /** The app's log-in (DataService "login"), which stores user 1 as the logged-in user. */
    private void logIn() throws Exception {
        run(new Intent(app, DataService.class).setAction("login")
                .putExtra("email", "demo@example.com").putExtra("password", T.hashPassword("secret")));
        // Failing here, before any screen is opened, keeps a broken login from showing up as a
        // favourites failure later.
        assertEquals(1, I.getUserId(app));
    }

    @SuppressWarnings("unchecked")
    private ActivityController<PlayerActivity> open(int playerId) throws Exception {
        Intent intent = new Intent(app, PlayerActivity.class).putExtra("player_id", playerId)
                .putExtra("season_id", 10).putExtra("team_id", 1).putExtra("is_team_b", false);
        // The cast is unchecked, which the annotation silences; it holds because the intent names
        // PlayerActivity.
        return (ActivityController<PlayerActivity>) StartApp.start(app, intent);
    }

    private void run(Intent service) throws Exception {
        // Used before any screen exists, hence the null activity passed to settle.
        app.startService(service);
        StartApp.settle(app, null);
    }

    /** The list of a pager page, after paging to it as the user does. */
    private ListView list(PlayerActivity activity, int page) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // one page a swipe
        while (pager.getCurrentItem() != page) {
            pager.setCurrentItem(pager.getCurrentItem() + (page > pager.getCurrentItem() ? 1 : -1));
            StartApp.settle(app, activity);
        }
        // instantiateItem is expected to hand back the fragment already made for this page; the
        // check below catches a null.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        assertNotNull(fragment);
        // The page layout may wrap its list in other views, so the tree is searched; a null result
        // would fail at the caller's getAdapter call.
        return firstList(fragment.getView());
    }

    private static ListView firstList(View view) {
        // Depth-first search in child order: the first ListView found wins, and a leaf that is
        // neither a list nor a group gives null.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = firstList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so the row can be read without
        // the list having laid it out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** User 1 as the stand-in answers for it now (the leaderboard's users). */
    private String standInUser1() throws Exception {
        // Reads user 1 as raw text from the server over HTTP, so the check sees what the server
        // now holds rather than the app's database.
        try (InputStream in = new URL(server.getBaseUrl() + "/leaderboard?user_id=1").openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            String doc = out.toString("UTF-8");
            // Cuts from user 1's opening brace to the next closing brace, so the favourites field
            // must come before any nested object; if user 1 is absent, indexOf gives -1 and
            // substring throws.
            int start = doc.indexOf("{\"user_id\":1,");
            return doc.substring(start, doc.indexOf('}', start) + 1);
        }
    }
}
