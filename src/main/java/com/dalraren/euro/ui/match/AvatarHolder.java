/*
 * Caches a grid cell's avatar ImageView as the view's tag for GuessGridAdapter.
 */
package com.dalraren.euro.ui.match;

import android.widget.ImageView;

public class AvatarHolder
{
	public ImageView avatar;
}
