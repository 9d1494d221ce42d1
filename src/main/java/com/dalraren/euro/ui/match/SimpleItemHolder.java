/*
 * Caches a simple row's views and its item id, which getId returns.
 */
package com.dalraren.euro.ui.match;

import android.widget.ImageView;
import android.widget.TextView;

public final class SimpleItemHolder {
	ImageView image;
	TextView text;
	ImageView moreButton;
	ImageView rightImage;
	String id;
	public final String getId() {
		return id;
	}
}
