package com.dalraren.euro.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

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
        // the data store and its helper are static: a fresh database for each test
        setStatic(DalraRen.class, "dataStore", null);
        setStatic(MatchesDbAdapter.class, "sharedHelper", null);
        server = ApiServer.start(0);
        app = (DalraRen) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, server.getBaseUrl()).commit();
        // the load tasks' background part runs at once; their results come on the main looper
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void bioShowsTheProfile() throws Exception {
        loadPlayer(103);
        ListView list = ((PlayerBioFragment) show(PlayerBioFragment.newInstance(103))).list;
        ListAdapter adapter = list.getAdapter();
        assertNotNull(adapter);
        assertEquals(5, adapter.getCount());

        int years = Calendar.getInstance().get(Calendar.YEAR) - 1994;
        assertRow(adapter, list, 0, "Age", years + " years");
        assertRow(adapter, list, 1, "Born", "Saudi Arabia, 12 January 1994");
        assertRow(adapter, list, 2, "Height", "183 cm");
        assertRow(adapter, list, 3, "Weight", "76 kg");
        assertRow(adapter, list, 4, "Foot", "Right");
    }

    @Test
    public void trophiesShowCompetitionSeasonAndWinner() throws Exception {
        loadPlayer(103);
        View page = show(PlayerTrophiesFragment.newInstance(103)).getView();
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Professional League", text(row, R.id.competition_name));
        assertEquals("2023/2024", text(row, R.id.season_name));
        assertEquals("Al Hilal", text(row, R.id.team_name));
    }

    @Test
    public void transfersShowBothTeamsAndTheDate() throws Exception {
        loadPlayer(103);
        View page = show(PlayerTransfersFragment.newInstance(103)).getView();
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Transfer", text(row, R.id.transfer_to));
        assertEquals("From", text(row, R.id.transfer_from));
        assertEquals("Al Ittihad", text(row, R.id.transfer_from_team));
        assertEquals("Al Hilal", text(row, R.id.transfer_to_team));
        assertEquals("1 July 2022", text(row, R.id.transfer_when));
    }

    @Test
    public void playerWithoutTrophiesShowsTheEmptyMessage() throws Exception {
        loadPlayer(102);
        View page = show(PlayerTrophiesFragment.newInstance(102)).getView();
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(list.getEmptyView() == page.findViewById(R.id.empty_wrapper));
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_wrapper).getVisibility());
        assertEquals("No trophies", text(page, R.id.empty_desc));
    }

    @Test
    public void playerWithoutTransfersShowsTheEmptyMessage() throws Exception {
        loadPlayer(102);
        View page = show(PlayerTransfersFragment.newInstance(102)).getView();
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_wrapper).getVisibility());
        assertEquals("No transfers", text(page, R.id.empty_desc));
    }

    @Test
    public void bioOfAnUnknownPlayerStaysEmpty() throws Exception {
        ListView list = ((PlayerBioFragment) show(PlayerBioFragment.newInstance(999))).list;
        assertEquals(null, list.getAdapter());
    }

    @Test
    public void trophiesReloadWhenThePlayerArrives() throws Exception {
        // the page is shown before the download; the "/player/" broadcast brings the trophy in
        View page = show(PlayerTrophiesFragment.newInstance(103)).getView();
        ListView list = (ListView) page.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
        loadPlayer(103);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** DataService's "player" action, as PlayerActivity starts it. */
    private void loadPlayer(int playerId) throws Exception {
        Intent intent = new Intent(app, DataService.class).setAction("player").putExtra("player_id", playerId);
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        Method handle = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment show(Fragment fragment) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private static void assertRow(ListAdapter adapter, ListView list, int position, String label, String value) {
        View row = adapter.getView(position, null, list);
        assertEquals(label, text(row, R.id.label));
        assertEquals(value, text(row, R.id.text));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
