package com.dalraren.euro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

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

import java.lang.reflect.Method;

import api.ApiServer;

/**
 * The player's pages (bio, trophies, transfers) filled from what DataService's "player" action
 * saved from the API stand-in; player 103 has a trophy and a transfer, player 102 has neither.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPagesTest {

    private ApiServer server;
    private DalraRen app;
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so runs never clash over one; freshApp takes
        // its address from this server.
        server = ApiServer.start(0);
        // a fresh database (the data store is static) and the API setting at the stand-in
        app = StartApp.freshApp(server);
        // the load tasks' background part runs at once; their results come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // A bare support activity as host; setup() takes it to resumed, so added fragments create
        // their views at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void bioOfAnUnknownPlayerStaysEmpty() throws Exception {
        // Nothing is downloaded for this player, so the bio list is left without an adapter rather
        // than given an empty one.
        ListView list = ((PlayerBioFragment) show(PlayerBioFragment.newInstance(999))).list;
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void trophiesReloadWhenThePlayerArrives() throws Exception {
        // the page is shown before the download; the "/player/" broadcast brings the trophy in
        View page = show(PlayerTrophiesFragment.newInstance(103)).getView();
        ListView list = (ListView) page.findViewById(R.id.list);
        // The adapter exists before the download but is empty; the same list must then show the
        // trophy.
        assertEquals(0, list.getAdapter().getCount());
        loadPlayer(103);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** DataService's "player" action, as PlayerActivity starts it. */
    private void loadPlayer(int playerId) throws Exception {
        Intent intent = new Intent(app, DataService.class).setAction("player").putExtra("player_id", playerId);
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        // onHandleIntent is not public; calling it through reflection runs the whole download on
        // the test thread before the looper is idled.
        Method handle = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        // Delivers the broadcast and the reload's posted results; without this the count would
        // still read 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment show(Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add now, so the fragment's view exists before the caller looks it up.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

}
