/*
 * Shows a venue on a satellite map with zoom controls and finishes at once if no map is available.
 * onCreate takes the coordinates and the Arabic or English name, chosen by isArabic, from the
 * intent, centres the camera at zoom 18 under a titled marker and sets the title. The open_in item
 * hands a geo URI to another map app.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.saudi.R;

public class VenueActivity extends ActionBarDrawerActivity {
	
	private String venueName;
	private GoogleMap map;
	/**
	 * Kept as fields for the open_in handler; they stay 0 when the intent is missing.
	 */
	private float latitude, longitude;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		
		if (fragment != null)
			map = fragment.getMap();
		
		// Without a fragment, or when getMap returns null, the activity ends instead of running
		// the setup below.
		if (map == null) {
			finish();
		} else {
			// setup map
			map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			map.getUiSettings().setZoomControlsEnabled(true);
			
			// set marker from intent data
			Intent intent = getIntent();
			if (intent != null) {
				String nameEn = intent.getStringExtra("extra_name_en");
				venueName = android.support.v4.app.T.isArabic(this) ? 
						intent.getStringExtra("extra_name_ar") : 
							nameEn;
				latitude = intent.getFloatExtra("extra_latitude", 0.0f);
				longitude = intent.getFloatExtra("extra_longitude", 0.0f);
				LatLng latLng = new LatLng(latitude, longitude);
				
				// zoom the map and set marker
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f));
				MarkerOptions marker = new MarkerOptions().position(latLng).title(venueName)
						.icon(BitmapDescriptorFactory.defaultMarker());
				map.addMarker(marker);
				
				// also update the title
				ActivityUtils.setActivityTitle(this, venueName);
			}
		}
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.venue_location;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.maps_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		
		switch (item.getItemId()) {
		case R.id.open_in:
			
			// Uri.encode escapes spaces and reserved characters; for example latitude 24.5,
			// longitude 46.7 and the name "King Fahd" give "geo:24.5,46.7(King%20Fahd)".
			String label = "(" + Uri.encode(venueName) + ")";
			String geoUri = "geo:" + latitude + "," + longitude + label; 
			try {
				Uri location = Uri.parse(geoUri);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
				startActivity(mapIntent);
			} catch (Exception ex) {
				// Any exception from parsing or from startActivity, such as no app accepting the
				// intent, lands here; the retry sends bare coordinates.
				Log.d(VenueActivity.class.getName(), "failed to parse " + geoUri);
				
				// retry without parentheses
				try {
					geoUri = "geo:" + latitude + "," + longitude; 
					Uri location = Uri.parse(geoUri);
					Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
					startActivity(mapIntent);
				} catch (Exception ex2) {
					Log.d(VenueActivity.class.getName(), "also failed to parse " + geoUri); 
				}
			}
			
			// The item counts as handled even when both attempts fail, since failures are only
			// logged.
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
