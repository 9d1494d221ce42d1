/*
 * Lets the user pick a place. While resumed it listens for coarse location fixes, and a fix handed
 * to lookupLocation is reverse-geocoded with the result going to a place listener; a search view
 * in the action bar feeds typed queries to a query listener. The list, its adapter and the footer
 * view are package fields that these listener classes work on. Leaving through the home button
 * ends with RESULT_CANCELED.
 */
package com.dalraren.euro.ui;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalraren.euro.data.location.ReverseGeocodeTask;
import com.dalraren.saudi.R;

/**
 * Location picker screen.
 */
public class LocationActivity extends ActionBarActivity {

	/** TextView */
	TextView footerView;
	/** ListView */
	ListView listView;
	/** LocationAdapter */
	LocationAdapter locationAdapter;
	/** LocationManager */
	LocationManager locationManager;
	/** Whether the footer is in the list. */
	boolean footerAdded;
	/** Whether the screen is paused. */
	boolean paused;
	/** AdapterView.OnItemClickListener */
	private AdapterView.OnItemClickListener itemClickListener = new LocationItemClickListener(
			this);
	/** LocationListener */
	LocationListener locationListener = new LocationFixListener(
			this);
	private SearchView.OnQueryTextListener queryListener = new LocationQueryListener(this);

	/** Looks up the place at the location. */
	void lookupLocation(final Location location) {
		// Each call builds its own task and place listener around this activity.
		new ReverseGeocodeTask(this, new LocationPlaceListener(this))
				.execute(location);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that it applies to the views created
		// afterwards.
		setTheme(com.dalraren.saudi.R.style.MatchesTheme);
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		setContentView(R.layout.list_activity);
		listView = (ListView) findViewById(R.id.list_view);

		/* Add footer. */
		footerView = (TextView) getLayoutInflater().inflate(
				R.layout.location_footer, listView, false);
		// The footer is added before setAdapter, which older ListView versions require, and
		// footerAdded records that it is in the list.
		listView.addFooterView(footerView);

		footerAdded = true;
		locationAdapter = new LocationAdapter(this);
		listView.setAdapter(locationAdapter);
		listView.setOnItemClickListener(itemClickListener);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;

		Criteria criteria = new Criteria();
		// Asks for the best enabled provider that needs only coarse accuracy, low power and no
		// altitude; if none is enabled, no updates are requested and the listener never fires.
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		String provider = locationManager.getBestProvider(
				criteria, true);
		if (provider != null) {
			// Requests updates with a minimum interval of 1000 ms and a minimum distance of 1000
			// metres.
			locationManager.requestLocationUpdates(provider,
					1000L, 1000.0F, locationListener);
		}
	}

	@Override
	protected void onPause() {
		paused = true;
		// Updates are removed on each pause so the listener does not keep receiving fixes while
		// the screen is hidden; onResume registers it again.
		locationManager.removeUpdates(locationListener);
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.search, menu);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(menu.findItem(R.id.search));
		// Not iconified, so the search field is open and focused as soon as the menu is built.
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getString(R.string.search));
		searchView.setOnQueryTextListener(queryListener);
		searchView.requestFocus();

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(RESULT_CANCELED);
			finish();
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}
}
