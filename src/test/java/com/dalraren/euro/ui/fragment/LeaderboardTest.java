/*
 * Drives two home-screen pages inside a bare FragmentActivity under Robolectric. Each test gets a
 * fresh app built around a local ApiServer, and AsyncTask work is forced inline. DataService's
 * intent handler is then called directly through reflection, so the leaderboard list can be
 * checked both before and after its data arrives. Each fragment commit or service run is followed
 * by idling the main looper, because results are delivered there. The rules page is compared with
 * its string resource.
 */
package com.dalraren.euro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.StartApp;
import com.dalraren.euro.data.service.DataService;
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
 * The leaderboard page of the home screen, filled from DataService's "leaderboard" action against the
 * stand-in (users: Demo Fan rank 2 / 7 points, Green Falcon rank 1 / 10, Yellow Star rank 3 / 4).
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    /**
     * Handed to StartApp.freshApp, so it is started before the app is built and stopped in
     * tearDown.
     */
    private ApiServer server;
    private DalraRen app;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // a fresh database (the data store is static) and the API setting at the stand-in
        app = StartApp.freshApp(server);
        // The inline executor runs each AsyncTask's background part on the calling thread at once,
        // while its result still goes through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // setup() takes the activity through create, start and resume, so fragments added to
        // android.R.id.content get their views straight away.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void leaderboardListsTheUsersInRankOrder() {
        // shown first (empty), then filled when the "/leaderboard" call is done
        AllMatchesFragmentFactory page = AllMatchesFragmentFactory.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Runs the add synchronously so the page's view and listView exist before they are read.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.listView;
        // Before the service runs, the adapter already exists but holds no rows.
        assertEquals(0, list.getAdapter().getCount());

        Intent intent = new Intent(app, DataService.class).setAction("leaderboard");
        // Only create() is called, with no start command: the handler is invoked by hand below, so
        // the work finishes before the next line.
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        handle(service, intent);
        // Whatever the handler posted for the main thread reaches the page only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getAdapter().getCount());
        // Rows come out in rank order 1, 2, 3, and each field is compared as its displayed text.
        assertRow(list, 0, "1", "Green Falcon", "10");
        assertRow(list, 1, "2", "Demo Fan", "7");
        assertRow(list, 2, "3", "Yellow Star", "4");
    }

    @Test
    public void gameRulesPageShowsTheRules() {
        GameRulesFragment page = GameRulesFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        TextView rules = firstText(page.getView());
        // The first TextView found depth-first is taken as the rules text, so a TextView placed
        // before it in the layout would be compared instead.
        assertEquals(app.getString(R.string.game_rules_text), rules.getText().toString());
    }

    private static void assertRow(ListView list, int position, String rank, String name, String points) {
        // Binds a fresh row view with no convertView, which checks the adapter's binding without
        // laying out the ListView.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(rank, text(row, R.id.ranking));
        assertEquals(name, text(row, R.id.player_name));
        assertEquals(points, text(row, R.id.points));
    }

    /**
     * Depth-first search that includes the view itself; a Button also matches because it extends
     * TextView; returns null when nothing matches.
     */
    private static TextView firstText(View v) {
        if (v instanceof TextView) {
            return (TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = firstText(g.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // A missing id gives a NullPointerException and a non-TextView gives a ClassCastException,
        // and either fails the test.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** DataService's onHandleIntent (protected), as its worker thread calls it. */
    static void handle(DataService service, Intent intent) {
        try {
            // getDeclaredMethod finds only methods declared on DataService itself; setAccessible
            // lifts the protected access.
            java.lang.reflect.Method m = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            m.setAccessible(true);
            m.invoke(service, intent);
        } catch (Exception e) {
            // Reflection wraps anything the handler throws in InvocationTargetException;
            // rethrowing it unchecked fails the test with the cause chained.
            throw new RuntimeException(e);
        }
    }

}
