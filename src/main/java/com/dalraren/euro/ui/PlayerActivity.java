/*
 * Shows one player's profile in a pager under a header, and lets a signed-in user like or unlike
 * the player. The ids come from intent extras. onResume runs PlayerLoadTask while no player is
 * held, fetchPlayer asks DataService for fresh data, and PlayerRefreshReceiver hears the service's
 * local broadcasts. setActive counts requests in flight and drives both the refresh item's
 * progress bar and the registered LifecycleCallback listeners. A changed like state is kept in
 * favorites and sent to SettingsService when the activity pauses.
 */
package com.dalraren.euro.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.I;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.RoundedImageView;
import com.dalraren.euro.data.service.DataService;
import com.dalraren.euro.data.service.SettingsService;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.LifecycleCallback;
import com.dalraren.saudi.R;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.HashSet;
import java.util.Set;

public class PlayerActivity extends ActionBarDrawerActivity implements CallbackRegistry {
  /**
   * A set, so a callback registered twice is still notified once.
   */
  private Set<LifecycleCallback> listeners = new HashSet<LifecycleCallback>();
  private BroadcastReceiver refreshReceiver = new PlayerRefreshReceiver(this);
  PlayerLoadTask loadTask;
  private MenuItem refreshItem;
  MenuItem likeItem;
  /**
   * The number of requests in flight, kept at zero or above by setActive.
   */
  private int activeRequests;
  /**
   * True only during a refresh the user started. It makes setActive show the progress bar, and it
   * makes fetchPlayer skip calling onStart on listeners.
   */
  private boolean refreshing;

  int playerId;
  int teamId;
  int seasonId;
  boolean isTeamB;
  Player player;
  TeamName playerTeam;
  UserProfile favorites;
  /**
   * Null until the like state is known, which keeps the like item hidden. lastSavedLiked holds the
   * value last saved, and onPause compares the two.
   */
  Boolean liked;
  Boolean lastSavedLiked;
  View headerView;
  TextView nameView;
  TextView positionView;
  Integer primaryColor;
  Integer secondaryColor;

  PlayerPagerAdapter pagerAdapter;
  RoundedImageView playerImage;
  ImageView teamImageView;

  @Override
  protected final boolean useTransparentTheme() {
    return true;
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra gives -1, and if any of the three ids is -1 the activity is finished.
      teamId = intent.getIntExtra("team_id", -1);
      playerId = intent.getIntExtra("player_id", -1);
      seasonId = intent.getIntExtra("season_id", -1);
      isTeamB = intent.getBooleanExtra("is_team_b", false);
    }

    if (playerId == -1 || teamId == -1 || seasonId == -1) {
      finish();
    }

    Log.d("com.dalraren.euro.ui.PlayerActivity", "onCreate()");

    ViewPager pager = (ViewPager) findViewById(R.id.pager);
    final TitlePageIndicator pageIndicator = (TitlePageIndicator) findViewById(R.id.page_indicator);
    pageIndicator.setTypeface(ActivityUtils.getTypeface(this), ActivityUtils.getSelectedTypeface(this));

    pagerAdapter = new PlayerPagerAdapter(this, getSupportFragmentManager());
    pager.setAdapter(pagerAdapter);

    pageIndicator.setViewPager(pager);

    nameView = (TextView) findViewById(R.id.player_name);
    positionView = (TextView) findViewById(R.id.player_position);
    playerImage = (RoundedImageView) findViewById(R.id.player_img);
    teamImageView = (ImageView) findViewById(R.id.player_team_img);
    headerView = findViewById(R.id.header);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("ApiNoRefresh");
    intentFilter.addAction("ApiCallDone");
    intentFilter.addAction("internalError");
    intentFilter.addAction("authFailure");
    LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);

    liked = null;
    lastSavedLiked = null;
    ActivityUtils.setTitle(this, R.string.player_profile);
  }

  @Override
  public final int getLayoutId() {
    return R.layout.player_details;
  }

  @Override
  protected void onPause() {
    // A save is sent only when both states are known, they differ and favorites is loaded. The
    // saved state then becomes the baseline, so pausing again without a change sends nothing.
    if (liked != null && lastSavedLiked != null && liked != lastSavedLiked && favorites != null) {
      Intent intent = new Intent(this, SettingsService.class);
      intent.setAction("save_favorite_players");
      intent.putExtra("user", favorites);
      startService(intent);
      lastSavedLiked = liked;
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (player == null) {
      loadTask = new PlayerLoadTask(this, true);
      loadTask.execute();
    }
  }

  @Override
  public final boolean addLoadingListener(LifecycleCallback callback) {
    listeners.add(callback);
    // The return value tells a newly added listener whether a load is already running, because it
    // missed any onStart calls made before it registered.
    return activeRequests > 0;
  }

  @Override
  public final void removeLoadingListener(LifecycleCallback callback) {
    listeners.remove(callback);
  }

  public final int getPrimaryColor() {
    // The first read with no colour set stores I.defaultTeamColor(), and later reads return that
    // stored value.
    if (primaryColor == null) {
      primaryColor = I.defaultTeamColor();
    }

    return primaryColor;
  }

  public final int getSecondaryColor() {
    if (secondaryColor == null) {
      secondaryColor = I.defaultTeamColor();
    }

    return secondaryColor;
  }

  @Override
  public final void setActive(boolean active) {
    if (active) {
      // The progress bar is shown only on the first request of a user refresh; later requests only
      // increase the count.
      if (activeRequests == 0 && refreshItem != null && refreshing) {
        MenuItemCompat.setActionView(refreshItem, R.layout.progress_bar);
      }

      ++activeRequests;
    } else {
      --activeRequests;
      // Clamping at zero keeps extra false calls from driving the count negative. For example, two
      // true calls and three false calls end at zero. Each false call that leaves the count at
      // zero hides the progress bar, calls onStop on every listener and ends the refresh.
      if (activeRequests <= 0) {
        activeRequests = 0;
        if (refreshItem != null) {
          MenuItemCompat.setActionView(refreshItem, null);
        }

        for (LifecycleCallback listener : listeners) {
          listener.onStop();
        }

        refreshing = false;
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case R.id.refresh:
        refreshing = true;
        fetchPlayer(true);
        result = true;
        break;

      case R.id.like:
        // A user id of zero or less opens sign-up instead. While liked is null the tap does
        // nothing.
        if (I.getUserId(this) <= 0) {
          Intent signup = new Intent(this, SignupActivity.class);
          startActivity(signup);
          result = true;
        } else if (liked == null) {
          result = true;
        } else {
          int toastRes;
          // Only the in-memory favorites and the menu item change here; the save waits for
          // onPause.
          if (liked) {
            favorites.dislikePlayer(playerId);
            item.setIcon(R.drawable.like);
            item.setTitle(R.string.like);
            liked = false;
            toastRes = R.string.like_removed;
          } else {
            favorites.likePlayer(playerId);
            item.setIcon(R.drawable.like_on);
            item.setTitle(R.string.remove_like);
            liked = true;
            toastRes = R.string.like_added;
          }

          Toast.makeText(this, toastRes, Toast.LENGTH_SHORT).show();
          result = true;
        }
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    MenuInflater menuInflater = getMenuInflater();
    menuInflater.inflate(R.menu.player, menu);
    refreshItem = menu.findItem(R.id.refresh);
    // The menu can be created after loads have begun, so the progress bar is restored from
    // activeRequests.
    if (activeRequests > 0) {
      MenuItemCompat.setActionView(refreshItem, R.layout.progress_bar);
    }

    likeItem = menu.findItem(R.id.like);
    if (likeItem != null) {
      if (liked == null) {
        likeItem.setVisible(false);
      } else if (liked) {
        likeItem.setVisible(true);
        likeItem.setTitle(R.string.remove_like);
        likeItem.setIcon(R.drawable.like_on);
      } else {
        likeItem.setVisible(true);
        likeItem.setTitle(R.string.like);
        likeItem.setIcon(R.drawable.like);
      }
    }

    return true;
  }

  final void fetchPlayer(boolean refresh) {
    // During a user refresh, listeners are not told to start, but they still get onStop when the
    // count returns to zero.
    if (!refreshing) {
      for (LifecycleCallback listener : listeners) {
        listener.onStart();
      }
    }

    Intent intent = new Intent(this, DataService.class);
    intent.setAction("player");
    intent.putExtra("player_id", playerId);
    // force_refresh is added only when refresh is true. The request is counted by setActive before
    // the service is started.
    if (refresh) {
      intent.putExtra("force_refresh", true);
    }
    setActive(true);
    startService(intent);
  }

  @Override
  protected void onDestroy() {
    Log.d("com.dalraren.euro.ui.PlayerActivity", "onDestroy()");
    // This undoes the receiver registration made in onCreate. Any held load task is then cancelled
    // and its reference dropped.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    if (loadTask != null) {
      loadTask.cancel(true);
      loadTask = null;
    }

    super.onDestroy();
  }
}
