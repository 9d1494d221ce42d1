/*
 * Opens WebActivity for a tapped news row, passing the item's URL and content plus the localized
 * news title; WebActivity shows the content when it is non-empty and loads the URL otherwise.
 */
package com.dalraren.euro.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.dalraren.euro.data.model.NewsItem;
import com.dalraren.saudi.R;

final class NewsItemClickListener implements OnItemClickListener 
{
	private NewsActivity activity;
	
	NewsItemClickListener(NewsActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) 
    {
    	// The item is looked up through the activity's adapter, so the clicked position must index
    	// the adapter's current list.
    	NewsItem item = (NewsItem) activity.adapter.getItem(position);
		final String url = item.getUrl();
        final Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("page_url", url);
		intent.putExtra("page_content", item.getContent());
		intent.putExtra("page_title", activity.getString(R.string.news));
		activity.startActivity(intent);
    }
}
