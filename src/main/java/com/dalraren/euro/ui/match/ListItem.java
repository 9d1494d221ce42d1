/*
 * Plain row model for BroadcasterListAdapter. viewType 0 rows show a title, image and icon or more
 * button, and viewType 1 rows show logos. The four-argument constructor always yields a disabled
 * viewType 1 row.
 */
package com.dalraren.euro.ui.match;

public final class ListItem {
	public String id;
	public String title;
	public boolean enabled = false;
	public String imageUrl = null;
	public int iconRes = 0;
	public int viewType;
	// this is used by BroadcasterListAdapter
	public Integer[] logos;

	public ListItem(String id, boolean enabled) {
		this.id = id;
		this.enabled = enabled;
		this.viewType = 0;
	}

	public ListItem(String id, boolean enabled, int viewType, Integer[] logos) {
		this(id, false);
		this.viewType = 1;
		this.logos = logos;
	}
}
