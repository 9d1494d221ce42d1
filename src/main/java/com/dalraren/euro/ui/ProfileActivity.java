/*
 * Shows a user's profile. The profile comes either from a UserProfile in the extras or, given only
 * a positive EXTRA_USER_ID, through a ProfileLoadTask started with this activity. Only the first
 * case binds in onCreate: userId stays null, so bindProfile fills the pager, avatar, social line,
 * favourite team and location once the views are found. A counter shared by showLoading and
 * hideLoading drives the action-bar spinner, so overlapping loads keep it visible until the last
 * one ends. The image loader is created in bindProfile and stopped in onDestroy.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.DalraRen;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.LifecycleCallback;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.saudi.R;
import com.viewpagerindicator.TitlePageIndicator;

public class ProfileActivity
  extends ActionBarActivity
  implements ImageLoaderHost, CallbackRegistry
{

  private static final String LOG_TAG = "com.dalraren.euro.ui.ProfileActivity";
  private ViewPager pager;
  private ProfilePagerAdapter pagerAdapter;
  private TitlePageIndicator titleIndicator;
  private SportsImageLoader imageLoader;

  /**
   * Set only on the load-by-id path. It stays null when a UserProfile arrived in the extras, and
   * onCreate uses that to decide whether to bind at once.
   */
  Integer userId;
  UserProfile user;
  /**
   * Read from the extras only together with a known profile. bindProfile shows one of them as the
   * favourite-team text and builds the default team image from it.
   */
  String teamNameAr, teamNameEn;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    setTheme(R.style.MatchesTheme);
    super.onCreate(savedInstanceState);
    ((DalraRen) getApplication()).applyLocale(false);

    // Requested before setContentView, as window features must be, so the indeterminate progress
    // toggled by showLoading and hideLoading is available.
    supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    try {
      Intent intent = getIntent();
      UserProfile userProfile = (UserProfile) intent
          .getSerializableExtra("EXTRA_USER");
      if (userProfile != null) { // known user profile
        user = userProfile;
        teamNameAr = intent.getStringExtra("EXTRA_TEAM_NAME_AR");
        teamNameEn = intent.getStringExtra("EXTRA_TEAM_NAME_EN");
      } else {
        // need to load the profile from the server
        int id = intent.getIntExtra("EXTRA_USER_ID", -1);
        // An invalid id closes the screen, and no load task starts.
        if (id <= 0) {
          finish();
        } else {
          userId = id;
          new ProfileLoadTask(this).execute();
        }
      }
    } catch (Exception e) {
      // Any failure while reading the extras closes the screen, such as an EXTRA_USER that is not
      // a UserProfile. finish() does not end onCreate, so the layout below is still set up.
      finish();
    }
    setContentView(R.layout.profile_layout);
    Log.d(LOG_TAG, "onCreate()");
    pager = (ViewPager) findViewById(R.id.pager);
    titleIndicator = (TitlePageIndicator) findViewById(R.id.page_indicator);
    Typeface regularFont = ActivityUtils.getRegularFont(this);
    Typeface boldFont = ActivityUtils.getBoldFont(this);
    titleIndicator.setTypeface(regularFont, boldFont);

    // Binding uses pager and titleIndicator, so it has to wait until they are looked up above.
    if (userId == null && user != null) {
      bindProfile();
    }
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  /**
   * Requires user to be non-null and the pager and indicator views to be found already. Each call
   * creates a new adapter and a new image loader.
   */
  final void bindProfile() {
    pagerAdapter = new ProfilePagerAdapter(this, this, getSupportFragmentManager());
    pager.setAdapter(pagerAdapter);
    titleIndicator.setViewPager(pager);

    // Until this runs, getImageLoader returns null.
    imageLoader = new SportsImageLoader(android.support.v4.app.I.getImageCacheDir(this));
    ImageView picture = (ImageView) findViewById(R.id.player_picture);
    TextView lineOne = (TextView) findViewById(R.id.line_one);
    TextView lineTwo = (TextView) findViewById(R.id.line_two);
    // resId stays 0 when the user has neither social id; that zero later decides which text line
    // shows the location string.
    int resId = 0;
    if (!TextUtils.isEmpty(user.getFacebookId())) {
      lineOne.setText(" " + user.getFacebookId());
      lineOne.setVisibility(View.VISIBLE);
      resId = R.drawable.profile_fb;
    } else if (!TextUtils.isEmpty(user.getTwitterId())) {
      lineOne.setText(" " + user.getTwitterId());
      lineOne.setVisibility(View.VISIBLE);
      resId = R.drawable.profile_twitter;
    }
    lineOne.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    // A user id of 42 gives a URL ending in users/42-sq.png.
    final String url = "https://media.example/images//users/" + user.getUserId()
        + "-sq.png";
    // The bundled avatar is set before the picture is requested, so the view is not empty while
    // the loader works.
    picture.setImageResource(R.drawable.avatar_with_background);
    imageLoader.displayTypedImage(url, picture, SportsImageLoader.USER_IMAGE_TYPE);
    // A null or non-positive favourite team id leaves the team text and logo views untouched.
    if (user.getFavoriteTeamId() != null && user.getFavoriteTeamId() > 0) {
      TextView favTeamText = (TextView) findViewById(R.id.favorite_team_text);
      String text;
      if (android.support.v4.app.T.isArabic(this)) {
        text = teamNameAr;
      } else text = teamNameEn;
      favTeamText.setText(text);
      favTeamText.setVisibility(View.VISIBLE);
      ImageView favTeamLogo = (ImageView) findViewById(R.id.favorite_team_logo);
      favTeamLogo.setVisibility(View.VISIBLE);
      // For team 7 the URL is teams/7, then the suffix from T.getImageSuffix, then .png.
      String logoUrl = "https://media.example/images/teams/" +
          user.getFavoriteTeamId() + android.support.v4.app.T.getImageSuffix(this) + ".png";
      // The cache key is "team_" plus the id, for example team_7. The default image is built from
      // the same name shown in favTeamText.
      imageLoader.displayWithFallback(logoUrl, favTeamLogo, "team_" +
          user.getFavoriteTeamId(), ActivityUtils.defaultTeamImage(text, false),
          SportsImageLoader.TEAM_IMAGE_TYPE);
    }

    // the second line is only needed when the first one shows a social account
    if (resId != 0) lineOne = lineTwo;
    // lineOne may now refer to lineTwo, so the location text goes to whichever line the social
    // account left free.
    if (user.getLocation() != null) {
      lineOne.setText(String.format(getString(R.string.player_from), 
          user.getLocation()));
    } else {
      lineOne.setVisibility(View.GONE);
    }
    // With no social account the location uses the first line and the second is hidden.
    if (resId == 0) lineTwo.setVisibility(View.GONE);

    // The screen title is the user's nickname.
    ActivityUtils.setTitle(this, user.getNickname());
  }

  @Override
  protected void onDestroy() {
    Log.d(LOG_TAG, "onDestroy()");
    // The null check covers screens where bindProfile never ran. Clearing the field makes
    // getImageLoader return null afterwards.
    if (imageLoader != null) {
      imageLoader.stop();
      imageLoader = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    // Up navigation just finishes this activity.
    case android.R.id.home:
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Listeners are never registered: adding always reports false, and removing does nothing.
   */
  @Override
  public final boolean addLoadingListener(LifecycleCallback callback) {
    return false;
  }

  @Override
  public final void removeLoadingListener(LifecycleCallback callback) {
  }
  
  /**
   * Counts showLoading calls not yet matched by hideLoading. The spinner shows while this count is
   * above zero.
   */
  private int activeCount = 0;
  @Override
  public final void setActive(boolean active) {
    if (active)
      showLoading();
    else hideLoading();
  }
  
  public final void showLoading() {
    // Only the step from 0 to 1 turns the spinner on. Two overlapping loads take the count 0→1→2,
    // and one hideLoading leaves it at 1 with the spinner still showing.
    if ( activeCount == 0 ) {
      setSupportProgressBarIndeterminateVisibility( true );
    }
    activeCount++;
  }

  public final void hideLoading() {
    activeCount--;
    // Clamped so that an unmatched hideLoading (0→-1) resets the count to 0. Without the clamp,
    // the next showLoading would find -1 instead of 0 and leave the spinner off.
    if ( activeCount <= 0 ) {
      activeCount = 0;
      setSupportProgressBarIndeterminateVisibility( false );
    }
  }
  
  @Override
  public final SportsImageLoader getImageLoader() {
    return imageLoader;
  }
}
