/*
 * Collects login credentials through a LoginFragment and sends them to DataService as a login
 * action, showing a progress dialog while it waits. Results come back as local broadcasts, which
 * are received only between onResume and onPause, and the receiver and dialog listeners act on the
 * package fields such as the dialogs and redirect. The e-mail and redirect values come from the
 * intent and survive recreation through saved state. Back and home both open the signup screen and
 * finish this one.
 */
package com.dalraren.euro.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.ui.fragment.LoginFragment;
import com.dalraren.euro.ui.fragment.LoginListener;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.saudi.R;

/**
 * Login screen.
 */
public class LoginActivity extends ActionBarActivity implements LoginListener {

	/** ProgressDialog */
	ProgressDialog progressDialog;
	/** AlertDialog */
	AlertDialog errorDialog;
	/** BroadcastReceiver */
	private BroadcastReceiver authReceiver = new LoginReceiver(this);
	/** Where to go after login (EXTRA_REDIRECT; 1 opens the profile). */
	int redirect;
	/** E-mail address. */
	private String email;

	/** TAG */
	static String TAG = LoginActivity.class.getName();
	/** Intent extra of the e-mail address. */
	public static String EMAIL_EXTRA = "EXTRA_EMAIL";

	/** Shows an error dialog. */
	void showErrorDialog(final int messageId) {
		// The field keeps the dialog so onPause can dismiss it.
		errorDialog = new AlertDialog.Builder(this).setMessage(messageId)
				.setPositiveButton(R.string.ok, new LoginDialogClickListener(this))
				.create();
		errorDialog.show();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		setTheme(com.dalraren.saudi.R.style.MatchesTheme);
		super.onCreate(savedInstanceState);
		((DalraRen) getApplication()).applyLocale(false);
		setContentView(com.dalraren.saudi.R.layout.simple_fragment);

		Intent intent = getIntent();
		if (intent != null) {
			redirect = intent.getIntExtra("EXTRA_REDIRECT", 0);
			email = intent.getStringExtra(EMAIL_EXTRA);
		}

		Log.d(TAG, "onCreate()");

		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			LoginFragment loginFragment = LoginFragment.newInstance(email);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, loginFragment)
					.commit();
		} else {
			// Saved values override the intent's, and an empty saved e-mail keeps the one from the
			// intent.
			redirect = savedInstanceState
					.getInt("SI_REDIRECT", redirect);
			String emailAddr = savedInstanceState.getString("SI_EMAIL");
			if (!TextUtils.isEmpty(emailAddr)) {
				email = emailAddr;
			}
		}
		ActivityUtils.setActionBarTitle(this,
				com.dalraren.saudi.R.string.login);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When getUserId gives a value above zero the screen finishes; the receiver below is still
		// registered and is removed again in onPause.
		if (android.support.v4.app.I.getUserId(this) > 0) {
			finish();
		}

		// Listens for the three outcomes of the service call: completion, auth failure and
		// internal error.
		IntentFilter filter = new IntentFilter("ApiCallDone");
		filter.addAction("authFailure");
		filter.addAction("internalError");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				authReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dialogs are dismissed and dropped on pause so that none stays attached to a window that
		// is going away.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				authReceiver);
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putInt("SI_REDIRECT", redirect);
		outState.putString("SI_EMAIL", email);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SignupActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, SignupActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}

	@Override
	public final void onCredentialsEntered(final String username, final String password) {
		// The service gets the value returned by hashPassword, never the typed password.
		String hash = android.support.v4.app.T.hashPassword(password);

		Intent intent = new Intent(this, DataService.class);
		intent.setAction("login");
		intent.putExtra("email", username);
		intent.putExtra("password", hash);
		startService(intent);

		// Stored so onSaveInstanceState can keep the address entered last.
		email = username;
		// Guarded so that repeated submissions while one is pending do not open a second progress
		// dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.logging_in));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new LoginCancelListener(this));
			progressDialog.show();
		}
	}
}
