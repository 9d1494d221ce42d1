/*
 * Caches a news row's image and title views on the row's tag.
 */
package com.dalraren.euro.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class NewsViewHolder 
{
	ImageView imageView;
	TextView titleView;
}
