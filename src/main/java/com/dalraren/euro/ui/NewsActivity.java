/*
 * Shows a list of news items, taken either from the static cachedNews list or from NewsLoadTask
 * run on the intent's "url" extra. The list's empty view shows a loading indicator until items
 * arrive. NewsAdapter holds the items and NewsItemClickListener handles taps. The loadTask field
 * is the only guard on downloads: refresh starts one only while it is null, setLoadTask lets other
 * code replace or clear it, and onDestroy cancels any task still held.
 */
package com.dalraren.euro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.I;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.dalraren.euro.data.model.NewsItem;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.List;

public class NewsActivity extends ActionBarActivity {
  /**
   * Shared across instances; when it is non-null, no download starts until the user refreshes.
   */
  public static List<NewsItem> cachedNews;

  LayoutInflater inflater;
  SportsImageLoader imageLoader;
  NewsAdapter adapter;
  NewsLoadTask loadTask;
  MenuItem refreshItem;
  private String newsUrl;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTheme(R.style.MatchesTheme);
    super.onCreate(savedInstanceState);

    inflater = LayoutInflater.from(this);
    imageLoader = new SportsImageLoader(I.getImageCacheDir(this));
    setContentView(R.layout.simple_normal_list);
    ListView list = (ListView) findViewById(R.id.list);
    list.setCacheColorHint(Color.TRANSPARENT);

    View emptyWrapper = findViewById(R.id.empty_wrapper);
    // The empty view starts in the loading state with the empty message hidden, so an empty list
    // during the first download reads as loading.
    emptyWrapper.findViewById(R.id.empty).setVisibility(View.GONE);
    emptyWrapper.findViewById(R.id.loading).setVisibility(View.VISIBLE);
    list.setEmptyView(emptyWrapper);

    adapter = new NewsAdapter(this);
    list.setOnItemClickListener(new NewsItemClickListener(this));
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
    ActivityUtils.setTitle(this, R.string.news);

    newsUrl = getIntent().getStringExtra("url");
    // With no cached items and no URL there is nothing to show, so the activity closes before the
    // list gets an adapter.
    if (cachedNews == null) {
      if (newsUrl == null) {
        finish();
        return;
      }

      loadTask = new NewsLoadTask(this);
      loadTask.execute(newsUrl);
    } else {
      adapter.setItems(cachedNews);
    }

    list.setAdapter(adapter);
  }

  void setLoadTask(NewsLoadTask task) {
    loadTask = task;
  }

  @Override
  protected void onDestroy() {
    if (loadTask != null) {
      loadTask.cancel(true);
    }

    super.onDestroy();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu, menu);
    refreshItem = menu.findItem(R.id.refresh);
    // The shared menu resource has a profile item, which this screen hides.
    menu.findItem(R.id.profile).setVisible(false);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        result = true;
        break;

      case R.id.refresh:
        // A tap while a download is held in loadTask is ignored. Otherwise the refresh item shows
        // a progress bar and the same URL is fetched again.
        if (loadTask == null) {
          MenuItemCompat.setActionView(refreshItem, R.layout.progress_bar);
          loadTask = new NewsLoadTask(this);
          loadTask.execute(newsUrl);
        }
        result = true;
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }
}
