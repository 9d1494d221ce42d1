package android.support.v4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.model.MatchStats;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Round;
import com.dalraren.euro.model.Standing;
import com.dalraren.euro.model.TeamInfo;
import com.dalraren.euro.model.Venue2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import api.ApiServer;

/**
 * The queries behind the competition screens (standings, scorers, squads, cards, a team's
 * matches), over what DataService saved from the API stand-in's season 10.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionQueriesTest {

    private ApiServer server;
    private MatchesDbAdapter db;

    @Before
    public void setUp() throws Exception {
        setStatic(DalraRen.class, "dataStore", null);
        setStatic(MatchesDbAdapter.class, "sharedHelper", null);
        server = ApiServer.start(0);
        DalraRen app = (DalraRen) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, server.getBaseUrl()).commit();
        Intent intent = new Intent(app, DataService.class).setAction("season").putExtra("season_id", 10);
        DataService service = Robolectric.buildService(DataService.class, intent).create().get();
        Method handle = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
        db = new MatchesDbAdapter(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void standingsComeByGroupAndRank() {
        List<MatchStats> rows = I.k(db, 10);
        assertEquals(4, rows.size());
        List<Integer> teams = new ArrayList<Integer>();
        for (MatchStats s : rows) {
            teams.add(s.getYear());
        }
        assertEquals(Arrays.asList(1, 2, 3, 4), teams);
        MatchStats first = rows.get(0);
        assertEquals(Integer.valueOf(1000), first.getMax());
        assertEquals(Integer.valueOf(100), first.getMin());
        assertEquals(10, first.getOrder());
        assertEquals(1, first.getSaves());      // rank
        assertEquals(1, first.getFouls());      // played
        assertEquals(1, first.getCorners());    // won
        assertEquals(0, first.getPasses());     // drawn
        assertEquals(0, first.getTackles());    // lost
        assertEquals(2, first.getShots());      // goals for
        assertEquals(1, first.getMinutesPlayed()); // goals against
        assertEquals(3, first.getOffsides());   // points
        assertTrue(I.k(db, 99).isEmpty());
    }

    @Test
    public void groupsAndRoundsByTheirIds() {
        SparseArray<TeamInfo> groups = I.c(db, new HashSet<Integer>(Arrays.asList(1000, 1001)));
        assertEquals(2, groups.size());
        assertEquals("Group A", groups.get(1000).getNameEn());
        SparseArray<Round> rounds = I.g(db, new HashSet<Integer>(Arrays.asList(100)));
        assertEquals("Group stage", rounds.get(100).getEnglishName());
        assertEquals(0, I.c(db, new HashSet<Integer>()).size());
    }

    @Test
    public void scorersAreThePlayersWithGoals() {
        List<Standing> scorers = I.j(db, 10);
        List<Integer> persons = new ArrayList<Integer>();
        for (Standing s : scorers) {
            persons.add(s.getRank());
            assertTrue(s.getPoints() > 0);
            assertEquals(10, s.getGroupId());
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(102, 103, 203, 303, 403)), new HashSet<Integer>(persons));
    }

    @Test
    public void squadIsTheTeamsSeasonStatistics() {
        List<Standing> squad = I.f(db, 10, 1);
        assertEquals(3, squad.size());
        HashSet<Integer> shirts = new HashSet<Integer>();
        for (Standing s : squad) {
            assertEquals(1, s.getTeamId());
            shirts.add(s.getGoalDifference());
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 4, 10)), shirts);
    }

    @Test
    public void cardsOfATeamAndOfAPerson() {
        List<PlayerProfile> cards = I.c(db, 10, 2);
        assertEquals(1, cards.size());
        assertEquals("YC", cards.get(0).getNationality());
        assertEquals(202, cards.get(0).getRating());
        assertEquals(5001, cards.get(0).getPhysical());
        assertEquals(1, I.b(db, 101, 10, 1).size());
        assertEquals(0, I.b(db, 102, 10, 1).size());
    }

    @Test
    public void aTeamsMatchesWithTheirVenues() {
        List<PlayerRecord> matches = I.f(db, 1);
        HashSet<Integer> ids = new HashSet<Integer>();
        HashSet<Integer> venues = new HashSet<Integer>();
        for (PlayerRecord m : matches) {
            ids.add(m.getPlayerId());
            venues.add(m.getVenueId());
        }
        assertEquals(new HashSet<Integer>(Arrays.asList(5001, 5003, 5004)), ids);
        SparseArray<Venue2> byId = I.k(db, venues);
        assertEquals("King Fahd Stadium", byId.get(1).getEnglishName());
        assertNull(byId.get(3));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
