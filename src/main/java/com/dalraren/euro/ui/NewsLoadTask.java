/*
 * Fetches the news feed named by the first execute argument on a worker thread and publishes it on
 * the UI thread. A null result stands for failure: success caches the list in
 * NewsActivity.cachedNews and hands it to the adapter, failure swaps the loading view for the
 * empty view and shows a toast. Either way the refresh item's action view is cleared and the
 * activity's task reference reset.
 */
package com.dalraren.euro.ui;

import android.os.AsyncTask;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.widget.Toast;

import com.dalraren.euro.data.model.NewsItem;
import com.dalraren.saudi.R;

import java.util.List;

final class NewsLoadTask extends AsyncTask<String, Void, List<NewsItem>> {
	
	private NewsActivity activity;
	
	NewsLoadTask(NewsActivity activity) {
		this.activity = activity;
	}
	
	private static List<NewsItem> loadNews(String... params) {

		List<NewsItem> result = null;
		
		// return null to indicate connection error
		try {
			// An empty params array would throw here too, and that exception is swallowed like any
			// feed error.
			result = android.support.v4.app.I.readNewsFeed(params[0]);
		} catch (Exception e) { 
		}
		
		return result;		
	}
	
	@Override
	protected final List<NewsItem> doInBackground(String... params) {
		return loadNews(params);
	}

	@Override
	protected final void onPostExecute(List<NewsItem> result) {
		if (result != null) {
			NewsActivity.cachedNews = result;
			activity.adapter.setItems(result);
			activity.adapter.notifyDataSetChanged();
		} else {
			// the feed could not be read: the loading view gives way and the user is told
			activity.findViewById(R.id.loading).setVisibility(View.GONE);
			activity.findViewById(R.id.empty).setVisibility(View.VISIBLE);
			Toast.makeText(activity, R.string.try_again_later, Toast.LENGTH_SHORT).show();
		}

		// Skipped when there is no refresh menu item; otherwise its custom action view is removed.
		if (activity.refreshItem != null)
			MenuItemCompat.setActionView(activity.refreshItem, null);

		activity.setLoadTask(null);
	}
}
