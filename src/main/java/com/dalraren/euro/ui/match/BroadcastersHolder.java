/*
 * Caches the three logo ImageViews of a broadcaster row for BroadcasterListAdapter.
 */
package com.dalraren.euro.ui.match;

import android.widget.ImageView;

final class BroadcastersHolder
{
	ImageView broadcaster1;
	ImageView broadcaster2;
	ImageView broadcaster3;
}
