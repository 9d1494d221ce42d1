package com.dalraren.euro.ui.match;

/**
 * Notified when a user avatar is clicked.
 */
public interface AvatarClickCallback {
	/**
	 * @param userId the id of the clicked user
	 */
	void onAvatarClick(int userId);
}
