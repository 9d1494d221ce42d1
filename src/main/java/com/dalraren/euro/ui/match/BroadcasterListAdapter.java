/*
 * Binds ListItem rows into two row layouts. Rows with viewType 1 show up to three broadcaster
 * logos. Other rows show a title with an optional image and either an icon or a more button. Each
 * layout's views are looked up once and kept in a holder stored as the view's tag, so recycled
 * rows skip findViewById. All images go through the SportsImageLoader, and when it is null, images
 * and logos are hidden.
 */
package com.dalraren.euro.ui.match;

import android.content.Context;
import android.support.v4.app.T;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.List;

public final class BroadcasterListAdapter extends BaseAdapter {

	private List<ListItem> items;
	private int defaultImageRes;
	private LayoutInflater inflater;
	private boolean rtl;
	private SportsImageLoader imageLoader;

	/**
	 * Only reached through the public constructor, which then sets the image loader and the
	 * default image drawable.
	 */
	private BroadcasterListAdapter(Context context, List<ListItem> items) {
		this.items = items;
		this.rtl = T.isArabic(context);
		this.inflater = LayoutInflater.from(context);
	}

	public BroadcasterListAdapter(Context context, List<ListItem> items, SportsImageLoader imageLoader, int defaultImageRes) {
		this(context, items);
		this.imageLoader = imageLoader;
		this.defaultImageRes = defaultImageRes;
	}

	/**
	 * Only swaps the list reference; no change notification is sent here.
	 */
	public final void setItems(List<ListItem> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return items.get(position).viewType;
	}

	@Override
	public final int getViewTypeCount() {
		// Must cover the viewType values 0 and 1 that ListItem sets, since the list recycles views
		// separately per type.
		return 2;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Disabled rows are not clickable, and in the simple layout they also get no more button.
		return ((ListItem)getItem(position)).enabled;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			BroadcastersHolder holder;
			if (convertView == null) {
				holder = new BroadcastersHolder();
				convertView = inflater.inflate(R.layout.broadcasters, null);
				holder.broadcaster1 = (ImageView) convertView.findViewById(R.id.broadcaster1);
				holder.broadcaster2 = (ImageView) convertView.findViewById(R.id.broadcaster2);
				holder.broadcaster3 = (ImageView) convertView.findViewById(R.id.broadcaster3);
				convertView.setTag(holder);
			}
			holder = (BroadcastersHolder) convertView.getTag();

			// The logos array needs at least three entries, and a null entry hides that slot. For
			// example, {7, null, null} shows one logo.
			final Integer[] logos = items.get(position).logos;
			loadLogo(logos[0], holder.broadcaster1);
			loadLogo(logos[1], holder.broadcaster2);
			loadLogo(logos[2], holder.broadcaster3);
		}
		else {
			SimpleItemHolder holder;
			if (convertView == null) {
				holder = new SimpleItemHolder();
				convertView = inflater.inflate(R.layout.simple_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.moreButton = (ImageView) convertView.findViewById(R.id.more_button);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.right_image);
				convertView.setTag(holder);
			}
			holder = (SimpleItemHolder) convertView.getTag();

			final ListItem item = (ListItem) getItem(position);
			holder.text.setText(item.title);
			holder.id = item.id;

			final int moreVisibility = item.enabled ? View.VISIBLE : View.GONE;
			// A row without an image hides it, so a recycled row shows it again when it has one.
			if (imageLoader != null && item.imageUrl != null) {
				// The default drawable shows until the loader replaces it, so a recycled row does
				// not show the previous image meanwhile.
				holder.image.setImageResource(defaultImageRes);
				imageLoader.displayTypedImage(item.imageUrl, holder.image, SportsImageLoader.TEAM_IMAGE_TYPE);
				holder.image.setVisibility(View.VISIBLE);
			}
			else
				holder.image.setVisibility(View.GONE);

			// A positive iconRes takes the right slot instead of the more button. Otherwise the
			// more button shows only for enabled rows, using the rtl drawable when rtl is set.
			if (item.iconRes > 0) {
				holder.rightImage.setImageResource(item.iconRes);
				holder.moreButton.setVisibility(View.GONE);
				holder.rightImage.setVisibility(View.VISIBLE);
			}
			else {
				final int moreButtonRes = rtl ? R.drawable.ic_more_rtl : R.drawable.ic_more;
				holder.moreButton.setImageResource(moreButtonRes);
				holder.moreButton.setVisibility(moreVisibility);
				holder.rightImage.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Builds the logo URL from its id, and shows the slot only when a loader is there to fill it.
	 */
	private void loadLogo(Integer logoId, ImageView imageView) {
		if (logoId == null || imageLoader == null)
			imageView.setVisibility(View.GONE);
		else {
			final String logoUrl = "https://cdn.example/images/broadcasters/" + logoId + "@2x.png";
			imageLoader.displayTypedImage(logoUrl, imageView, SportsImageLoader.BROADCASTER_IMAGE_TYPE);
			imageView.setVisibility(View.VISIBLE);
		}
	}

}
