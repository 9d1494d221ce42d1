/*
 * Feeds team cells to the selection grid and keeps the ids the user has selected.
 * SelectTeamItemClickListener toggles ids through toggleSelection, and SelectTeamFragment reads
 * them back with getSelectedIds. getView paints each cell from that list: the excluded team is
 * dimmed and styled as unselectable, while selected teams get the fragment's selected color. The
 * selected list is the object passed to the constructor, or a new empty list when null is given.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.List;

final class TeamsAdapter extends BaseAdapter {

	private SelectTeamFragment fragment;
	private LayoutInflater inflater;
	private List<TeamName> teams;
	private Context context;
	private ArrayList<Integer> selectedIds;
	private int excludedId;

	public TeamsAdapter(SelectTeamFragment fragment, Context context, List<TeamName> teams, int excludedId,
			ArrayList<Integer> selectedIds) {
		super();
		this.fragment = fragment;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.teams = teams;
		if (selectedIds == null) {
			selectedIds = new ArrayList<Integer>();
		}
		this.selectedIds = selectedIds;
		this.excludedId = excludedId;
	}
	
	/**
	 * Sets the data for this adapter. Does not trigger a refresh.
	 * 
	 * @param newData
	 *            The newly fetched data.
	 */
	public void setTeams(List<TeamName> newData) {
		this.teams = newData;
	}
	
	/**
	 * Returns the live list rather than a copy, so later toggles show up in it.
	 */
	public ArrayList<Integer> getSelectedIds() {
		return selectedIds;
	}

	/**
	 * Returns true when the id was added and false when it was removed. For example, toggling 7 on
	 * an empty list gives true and [7], and toggling 7 again gives false and []. Boxing first
	 * makes remove drop the value rather than the element at index 7.
	 */
	public boolean toggleSelection(int teamId) {
		boolean nowSelected;
		Integer id = Integer.valueOf(teamId);
		if (selectedIds.contains(id)) {
			selectedIds.remove(id);
			nowSelected = false;
		} else {
			selectedIds.add(id);
			nowSelected = true;
		}
		return nowSelected;
	}

	@Override
	public int getCount() {
		int result;
		// A null team list counts as empty, so the grid gets zero cells.
		if (teams == null) {
			result = 0;
		} else {
			result = teams.size();
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		Object result;
		if (teams == null) {
			result = Integer.valueOf(0);
		} else {
			result = teams.get(position);
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		// returning the team id
		long result;
		if (teams == null) {
			result = 0;
		} else {
			TeamName teamName = teams.get(position);
			result = teamName.getId();
		}

		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		TeamViewHolder holder = null;
		// Only newly inflated views get a new holder. Recycled views keep the one stored in their
		// tag.
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.select_team_item, null);
			holder = new TeamViewHolder(fragment);
			holder.nameView = (TextView) rowView.findViewById(R.id.team_name);
			holder.flagView = (ImageView) rowView.findViewById(R.id.team_image);
			rowView.setTag(holder);
		}
		// recycled view, reuse its holder
		if (holder == null) {
			holder = (TeamViewHolder) rowView.getTag();
		}

		final TeamName teamName = (TeamName) getItem(position);
		final int teamId = teamName.getId();
		FragmentActivity frHost = fragment.getActivity();

		// set the title
		holder.nameView.setText(teamName.localizedName(frHost));

		// set the team flag
		if (frHost != null && frHost instanceof ImageLoaderHost) {
			// The flag address is built from the base path, the team id, the suffix returned for
			// the host and .png. The loader falls back to the bundled flag resource.
			StringBuilder sb = new StringBuilder(36);
			sb.append("https://cdn.example/images/teams/");

			sb.append(teamId);
			sb.append(android.support.v4.app.T.getImageSuffix(frHost)).append(".png");

			((ImageLoaderHost) frHost).getImageLoader().displayWithFallback(sb.toString(), holder.flagView,
					"team_" + teamId, ActivityUtils.getFlagResource(context, teamName, false), 
					SportsImageLoader.TEAM_IMAGE_TYPE);
		} else {
			// Without an image-loading host, the bundled flag is shown directly.
			holder.flagView.setImageResource(ActivityUtils.getFlagResource(context, teamName, false));
		}
		// reset dimming (might have been dimmed in a re-cycled view result)
		holder.flagView.setAlpha(255);

		// Every branch sets the background, since a recycled cell may still carry the previous
		// team's color.
		int styleRes = R.style.MatchSummary;
		if (this.excludedId == teamId) {
			styleRes = R.style.MatchSummary_NotSelectable;
			// An alpha of 51 out of 255 leaves the excluded team's flag at 20 percent opacity.
			holder.flagView.setAlpha(51);
			rowView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			if (selectedIds.contains(teamId)) {
				rowView.setBackgroundColor(fragment.selectedColor);
			} else {
				rowView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		holder.nameView.setTextAppearance(context, styleRes);

		return rowView;
	}
}
