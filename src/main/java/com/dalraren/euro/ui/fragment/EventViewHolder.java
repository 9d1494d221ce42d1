/*
 * Caches one summary row's child views so SummaryAdapter.getChildView looks them up once per
 * inflated view and keeps them in its tag.
 */
package com.dalraren.euro.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

final class EventViewHolder {
	TextView name;
	TextView description;
	TextView minute;
	TextView gamePart;
	ViewGroup subsArea;
	ImageView cards;
	ImageView teamImage;
	View topLine;
	View bottomLine;
	TextView emptyView;
}
