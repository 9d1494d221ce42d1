/*
 * Builds WebActivity with and without page_content and reads back, through Robolectric's
 * ShadowWebView, what its WebView was told to load. webView takes the first child of the content
 * frame, so the screen is expected to set the WebView itself as its content view.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web screen shows the content it is given, or loads the address when there is none. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsGivenContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("page_url", "https://news.example/articles/1")
                .putExtra("page_title", "News")
                .putExtra("page_content", "<p>Two goals before the hour</p>");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = webView(activity);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        // Given content is loaded with the app's asset folder as base URL, so relative references
        // resolve there; the HTML may be wrapped, hence the contains check.
        assertEquals("file:///android_asset/", loaded.baseUrl);
        assertTrue(loaded.data.contains("<p>Two goals before the hour</p>"));
        assertEquals("News", activity.getTitle().toString());
        // links inside given content do not navigate away
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/x"));
    }

    @Test
    public void loadsTheAddressWithoutContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("page_url", "https://news.example/articles/1");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Without page_content, page_url is loaded directly as an address.
        assertEquals("https://news.example/articles/1", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    static WebView webView(android.app.Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }
}
