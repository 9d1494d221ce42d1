/*
 * Robolectric test that builds OpenSourceActivity and checks its preference screen: the first
 * category holds seven entries, and the first entry has the expected title and a license link as
 * its intent data.
 */
package com.dalraren.euro.ui;

import static org.junit.Assert.assertEquals;

import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The open source screen lists the notices of res/xml/opensource.xml. */
@RunWith(RobolectricTestRunner.class)
public class OpenSourceActivityTest {

    @Test
    @SuppressWarnings("deprecation")
    public void listsTheNotices() {
        OpenSourceActivity activity = Robolectric.buildActivity(OpenSourceActivity.class).setup().get();
        PreferenceScreen screen = activity.getPreferenceScreen();
        // The cast needs the libraries category to be the screen's first preference, so reordering
        // the XML fails here.
        PreferenceCategory libraries = (PreferenceCategory) screen.getPreference(0);
        assertEquals(7, libraries.getPreferenceCount());
        Preference first = libraries.getPreference(0);
        assertEquals("Android Support Library", first.getTitle().toString());
        assertEquals("http://www.apache.org/licenses/LICENSE-2.0", first.getIntent().getData().toString());
    }
}
