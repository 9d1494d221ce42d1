/*
 * Fills a grid with square user avatars, one per user id, and routes avatar taps to an
 * AvatarClickCallback. setData must supply the image loader and ids before the grid asks for
 * views. Each avatar's view id is set to its user id. One shared AvatarClickListener reads that id
 * back on click and passes it to whatever callback is set at that moment.
 */
package com.dalraren.euro.ui.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.List;

public final class GuessGridAdapter extends BaseAdapter {

	private Context context;
	private List<Integer> userIds;
	private LayoutInflater inflater;
	private SportsImageLoader imageLoader;
	private int layoutSize;

	public GuessGridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		layoutSize = 1;
	}

	public final void setData(SportsImageLoader imageLoader, List<Integer> userIds) {
		this.imageLoader = imageLoader;
		this.userIds = userIds;
	}

	/**
	 * Only views inflated after the change use the new layout: 1 picks guess_item, and any other
	 * value picks guess_item_large.
	 */
	public final void setLayoutSize(int layoutSize) {
		this.layoutSize = layoutSize;
	}

	@Override
	public final int getCount() {
		return userIds == null ? 0 : userIds.size();
	}

	@Override
	public final Object getItem(int position) {
		return userIds == null ? null : userIds.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * One listener serves every cell, since the user id travels on the clicked view.
	 */
	private View.OnClickListener clickListener = new AvatarClickListener(this);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			final int layout = layoutSize == 1 ? R.layout.guess_item : R.layout.guess_item_large;
			convertView = inflater.inflate(layout, null);
			final AvatarHolder holder = new AvatarHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}

		final AvatarHolder holder = (AvatarHolder) convertView.getTag();
		// the view id carries the user id for the click callback
		holder.avatar.setId(userIds.get(position));
		holder.avatar.setOnClickListener(clickListener);

		final String url = "https://cdn.example/images//users/" + userIds.get(position) + "-sq.png";
		// The default avatar shows while loading, so a recycled cell does not keep the previous
		// user's picture.
		holder.avatar.setImageResource(R.drawable.avatar);
		imageLoader.displayTypedImage(url, holder.avatar, SportsImageLoader.USER_IMAGE_TYPE);

		return convertView;
	}

	/**
	 * Read by AvatarClickListener on each click; while it is null, taps are ignored.
	 */
	AvatarClickCallback callback;

	public final void setClickCallback(AvatarClickCallback callback) {
		this.callback = callback;
	}
}
