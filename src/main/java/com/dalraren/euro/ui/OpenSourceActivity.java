/*
 * Shows the preference screen from the opensource XML resource. The matches theme is set before
 * super.onCreate so that it applies to the screen.
 */
package com.dalraren.euro.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.dalraren.saudi.R;

public class OpenSourceActivity extends PreferenceActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTheme(R.style.MatchesTheme);
    super.onCreate(savedInstanceState);

    addPreferencesFromResource(R.xml.opensource);
  }
}
