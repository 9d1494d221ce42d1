/*
 * Robolectric tests of the news screen against an ApiServer whose base URL is written into the
 * default preferences under DataService.PREF_API_BASE_URL. The first test runs DataService's
 * competitions action to store a news_url setting in the app's database. It then opens
 * NewsActivity with that URL, waits for three items and checks that tapping one opens WebActivity
 * with the item's page. The second test points at an address with no feed and checks that loading
 * ends with the empty view and a toast. The static NewsActivity.cachedNews is cleared around each
 * test so that one test's feed cannot show up in another.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.saudi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;

/** The news screen reads the stand-in's feed at the address the settings name, and opens an item. */
@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    private ApiServer server;
    private DalraRen app;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        // The app here is Robolectric's own application, not one built with StartApp.
        app = (DalraRen) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the base URL is stored before the service reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(DataService.PREF_API_BASE_URL, server.getBaseUrl()).commit();
        // cachedNews is static and outlives the activity. Clearing it makes each test fetch the
        // feed instead of reusing a cached one.
        NewsActivity.cachedNews = null;
    }

    @After
    public void tearDown() {
        NewsActivity.cachedNews = null;
        server.stop();
    }

    @Test
    public void listsTheFeedAndOpensAnItem() throws Exception {
        // the address comes with the settings, as the drawer's news row passes it
        Intent load = new Intent(app, DataService.class).setAction("competitions");
        DataService service = Robolectric.buildService(DataService.class, load).create().get();
        // onHandleIntent is invoked through reflection on the test thread, so the competitions
        // load, and the news_url it stores, is complete before the next line runs.
        java.lang.reflect.Method handle = DataService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, load);
        String url = setting("news_url");
        assertEquals(server.getBaseUrl() + "/news", url);

        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).putExtra("url", url)).setup();
        NewsActivity activity = controller.get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The loop polls up to 1200 times with 25 ms sleeps, about 30 seconds in all. Each pass
        // idles the main looper so results posted from background work get delivered, and the loop
        // stops as soon as rows appear.
        for (int i = 0; i < 1200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, list.getAdapter().getCount());
        list.measure(0, 0);
        // Measuring and laying out the list at 480 by 800 gives it real bounds before rows are
        // built and clicked.
        list.layout(0, 0, 480, 800);
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.news_title);
        assertEquals("Al Hilal beat Al Nassr 2-1 in the derby", title.getText().toString());

        // Clicking position 1 with id 1 opens the second feed item.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://news.example/articles/2", opened.getStringExtra("page_url"));
        assertTrue(opened.getStringExtra("page_content").contains("A late equaliser"));
        assertEquals("News", opened.getStringExtra("page_title"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aFeedThatCannotBeReadEndsTheLoadingAndSaysSo() throws Exception {
        // an address the stand-in serves no feed at
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).putExtra("url", server.getBaseUrl() + "/feeds")).setup().get();
        View loading = activity.findViewById(R.id.loading);
        // The loop uses the same 30-second bound, but it waits for the loading view to leave
        // VISIBLE rather than for rows.
        for (int i = 0; i < 1200 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(app.getString(R.string.try_again_later), ShadowToast.getTextOfLatestToast());
    }

    private String setting(String key) {
        Cursor c = app.getDataStore().getDatabase().rawQuery(
                "select setting_value from settings where setting_key = ?", new String[]{key});
        try {
            // Returns null when no row has the key, and only the first row is read if several
            // match.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
