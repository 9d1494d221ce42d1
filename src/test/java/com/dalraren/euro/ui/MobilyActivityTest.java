/*
 * Robolectric test of the web activity and its JavaScript bridge. Mode 2 loads the votes page from
 * the assets, and the bridge registered as "Android" saves a string, loads it back and shows a
 * toast. A later instance keeps both the saved string and the installation id. When the page
 * finishes, the activity calls App.init with the id and the string saved at start. Mode 1 loads
 * the ads page, whose saved data is kept separate.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.I;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

/** The Mobily pages load from the assets, and their bridge "Android" saves and loads their data. */
@RunWith(RobolectricTestRunner.class)
public class MobilyActivityTest {

    @Test
    public void votesPageLoadsAndItsBridgeSavesAndLoads() throws Exception {
        MobilyActivity activity = start(2);
        WebView web = WebActivityTest.webView(activity);
        assertEquals("file:///android_asset/html/votes-android.html", shadowOf(web).getLastLoadedUrl());
        // The page text must contain the entry points that the bridge and the init call rely on,
        // so renaming them in the HTML fails here.
        String page = asset(activity, "html/votes-android.html");
        assertTrue(page.contains("init: function(id, saved)"));
        assertTrue(page.contains("Android.saveData(team)"));
        assertTrue(page.contains("Android.loadData()"));

        MobilyJsBridge bridge = (MobilyJsBridge) shadowOf(web).getJavascriptInterface("Android");
        assertNotNull(bridge);
        // Nothing has been saved yet in this test's app, so loadData returns null.
        assertNull(bridge.loadData());
        bridge.saveData("Al Hilal");
        assertEquals("Al Hilal", bridge.loadData());
        bridge.showToast("Your vote: Al Hilal");
        assertEquals("Your vote: Al Hilal", ShadowToast.getTextOfLatestToast());

        // once loaded, the page is told the installation's id and the data saved when it opened
        String id = I.getMobilyId(activity);
        assertNotNull(id);
        // Robolectric does not run the page, so onPageFinished is called by hand. The client then
        // loads a javascript: URL, which becomes the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Even though a vote was saved above, init gets the text 'null', because it receives the
        // value read when this instance opened, not the current one.
        assertEquals("javascript:(function() { App.init('" + id + "','null'); })()",
                shadowOf(web).getLastLoadedUrl());

        // the next visit keeps the id and the data; the ads page keeps its own data
        MobilyActivity again = start(2);
        assertEquals(id, I.getMobilyId(again));
        WebView againWeb = WebActivityTest.webView(again);
        assertEquals("Al Hilal", ((MobilyJsBridge) shadowOf(againWeb).getJavascriptInterface("Android")).loadData());
        shadowOf(againWeb).getWebViewClient().onPageFinished(againWeb, shadowOf(againWeb).getLastLoadedUrl());
        assertEquals("javascript:(function() { App.init('" + id + "','Al Hilal'); })()",
                shadowOf(againWeb).getLastLoadedUrl());
        MobilyActivity ads = start(1);
        WebView adsWeb = WebActivityTest.webView(ads);
        assertEquals("file:///android_asset/html/ads-android.html", shadowOf(adsWeb).getLastLoadedUrl());
        assertTrue(asset(ads, "html/ads-android.html").contains("Android.saveData(offer)"));
        // A null here shows that the ads page in mode 1 does not see the votes page's saved data.
        assertNull(((MobilyJsBridge) shadowOf(adsWeb).getJavascriptInterface("Android")).loadData());
    }

    private static MobilyActivity start(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobilyActivity.class).putExtra("extra_mode", mode);
        // setup drives the activity through create, start and resume, so the page is already
        // loading when the instance is returned.
        return Robolectric.buildActivity(MobilyActivity.class, intent).setup().get();
    }

    private static String asset(MobilyActivity activity, String name) throws Exception {
        InputStream in = activity.getAssets().open(name);
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token. An empty asset would throw NoSuchElementException instead.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
