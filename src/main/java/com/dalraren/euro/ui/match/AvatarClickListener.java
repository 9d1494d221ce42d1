/*
 * Passes a clicked view's id, which GuessGridAdapter sets to the user id, to the adapter's current
 * callback, and ignores the click while no callback is set.
 */
package com.dalraren.euro.ui.match;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener {

	private GuessGridAdapter adapter = null;

	AvatarClickListener(GuessGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		if (adapter.callback != null)
			adapter.callback.onAvatarClick(v.getId());
	}

}
