package com.dalraren.euro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.data.model.NewsItem;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.List;

/**
 * Backs the news list. Until setItems is called, the list has no rows.
 */
final class NewsAdapter extends BaseAdapter 
{
	private NewsActivity activity;
	private List<NewsItem> items;
	
	NewsAdapter(NewsActivity activity) {
		this.activity = activity;
	}
	
	public final void setItems(List<NewsItem> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		// A null list counts as 0, so the list asks for no rows and getItem is not reached.
		return this.items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever setItems replaces the list.
		return position;
	}

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
		NewsViewHolder holder;
        
		// When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself.
            convertView = activity.inflater.inflate(R.layout.news_item, parent, false);
            
            // Creates a ViewHolder and store references to the two children views
            holder = new NewsViewHolder();
            holder.imageView = (ImageView)convertView.findViewById(R.id.news_image);
            holder.titleView = (TextView)convertView.findViewById(R.id.news_title);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (NewsViewHolder)convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        NewsItem item = (NewsItem)getItem(position);
        // Any URL ending in default.png shows the bundled placeholder and is not loaded.
        // getImageUrl must not return null here.
        final String imageUrl = item.getImageUrl();
        
        // if we have the default image string, just show the default image
        if (imageUrl.endsWith("default.png"))
        	holder.imageView.setImageResource(R.drawable.news_default);
        else
        	activity.imageLoader.displayTypedImage(imageUrl, holder.imageView, SportsImageLoader.NEWS_IMAGE_TYPE);
        	
        holder.titleView.setText(item.getTitle());
        return convertView;
	}
}
