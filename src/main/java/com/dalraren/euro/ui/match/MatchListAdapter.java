/*
 * Groups match records under keys chosen by a subclass and shows them in a pinned-header
 * expandable list, with one header per group and one row per match. setData builds the group order
 * and the per-group lists, and every count, child and id lookup reads them by position. A subclass
 * can add a placeholder row: setData appends a null child to the first group, and rows read that
 * null as the placeholder. removePlaceholder takes the placeholder out and stops later setData
 * calls from adding it again. Scroll events keep the pinned header placed and titled.
 */
package com.dalraren.euro.ui.match;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.support.v4.app.I;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.match.header.MatchHeaderViews;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.euro.ui.util.ViewSlideCallback;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MatchListAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, ViewSlideCallback {

	/**
	 * Set by removePlaceholder. Once it is true, setData no longer appends the placeholder.
	 */
	private boolean placeholderAdded;
	private Map<String, List<PlayerRecord>> groups;
	private List<String> groupKeys;
	private LayoutInflater inflater;
	public Context context;
	protected android.util.SparseArray<com.dalraren.euro.model.Stadium> venues;
	private SparseArray<TeamName> teams;
	private PinnedExpandableListView listView;

	/**
	 * setData runs here, before the subclass constructor body. So overrides of getGroupKey,
	 * hasPlaceholder and getChildClickListener called from here cannot rely on the subclass's own
	 * fields yet. A null context leaves inflater null, and a null listView gets no scroll or click
	 * wiring.
	 */
	public MatchListAdapter(Context context, PinnedExpandableListView listView, MatchData data) {
		this.context = context;

		if (context != null)
			inflater = LayoutInflater.from(context);

		setData(data);
		this.listView = listView;
		if (this.listView != null) {
			this.listView.setOnScrollListener(this);
			this.listView.setOnChildClickListener(getChildClickListener());
		}
	}

	/**
	 * Returns null here; a subclass returns its own listener, which the constructor sets on the
	 * list.
	 */
	public ExpandableListView.OnChildClickListener getChildClickListener() {
		return null;
	}

	/**
	 * Rebuilds the groups in first-seen key order. data.matches must be non-null. Null teams or
	 * venues become empty maps so that lookups never hit null.
	 */
	public void setData(MatchData data) {
		this.teams = data.teams == null ? new SparseArray<TeamName>() : data.teams;
		this.venues = data.venues == null ? new SparseArray<Stadium>() : data.venues;
		// Keys keep the order in which they first appear. For example, matches keyed A, B, A give
		// group A (first and third match) and then group B.
		groupKeys = new ArrayList<String>();
		groups = new HashMap<String, List<PlayerRecord>>();
		for (PlayerRecord match : data.matches) {
			final String key = getGroupKey(match);
			List<PlayerRecord> items = groups.get(key);
			if (items != null)
				items.add(match);
			else {
				groupKeys.add(key);
				List<PlayerRecord> newItems = new ArrayList<PlayerRecord>();
				newItems.add(match);
				groups.put(key, newItems);
			}
		}

		// a null child at the end of the first group stands for the placeholder row
		if (hasPlaceholder() && !placeholderAdded && groupKeys.size() > 0) {
			final String key = groupKeys.get(0);
			List<PlayerRecord> items = groups.get(key);
			if (items.size() > 0)
				items.add(null);
		}
	}

	/**
	 * Matches that return equal keys land in the same group, in input order.
	 */
	protected abstract String getGroupKey(PlayerRecord match);

	@Override
	public int getGroupCount() {
		return groupKeys.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		final String key = groupKeys.get(groupPosition);
		return groups.get(key).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupKeys.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		final String key = groupKeys.get(groupPosition);
		return groups.get(key).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		final PlayerRecord child = (PlayerRecord) getChild(groupPosition, childPosition);
		// The placeholder row has no match, so it gets a fixed id instead. hasStableIds is true,
		// so a match id equal to this value would clash with it.
		return child == null ? Integer.MAX_VALUE - 1 : child.getPlayerId();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildTypeCount() {
		// There are two types only when a placeholder can appear, so the list keeps placeholder
		// and match views in separate recycling pools.
		return hasPlaceholder() ? 2 : 1;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Match rows are type 1 and the placeholder is type 0. Without a placeholder, every row
		// is type 0.
		return hasPlaceholder() && getChild(groupPosition, childPosition) != null ? 1 : 0;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
	View convertView, ViewGroup parent) {
		final PlayerRecord child = (PlayerRecord) getChild(groupPosition, childPosition);

		// The placeholder row's view comes entirely from the subclass.
		if (child == null)
			convertView = getPlaceholderView(convertView);
		else {
			// A recycled view with no holder tag is replaced by a freshly inflated match row.
			if (convertView == null || convertView.getTag() == null) {
				MatchHeaderViews matchHeaderViews = new MatchHeaderViews();

				convertView = inflater.inflate(R.layout.match_item, null);
				matchHeaderViews.firstTeamImage = (ImageView) convertView.findViewById(R.id.first_team_image);
				matchHeaderViews.secondTeamImage = (ImageView) convertView.findViewById(R.id.second_team_image);
				matchHeaderViews.firstTeamName = (TextView) convertView.findViewById(R.id.first_team_name);
				matchHeaderViews.secondTeamName = (TextView) convertView.findViewById(R.id.second_team_name);
				matchHeaderViews.firstTeamScore = (TextView) convertView.findViewById(R.id.first_team_score);
				matchHeaderViews.secondTeamScore = (TextView) convertView.findViewById(R.id.second_team_score);
				matchHeaderViews.firstTeamPenaltyScore = (TextView) convertView.findViewById(R.id.first_team_penalty_score);
				matchHeaderViews.secondTeamPenaltyScore = (TextView) convertView.findViewById(R.id.second_team_penalty_score);
				matchHeaderViews.firstTeamScoreArea = convertView.findViewById(R.id.first_team_score_area);
				matchHeaderViews.secondTeamScoreArea = convertView.findViewById(R.id.second_team_score_area);
				matchHeaderViews.mainText = (TextView) convertView.findViewById(R.id.main_text);
				matchHeaderViews.secondaryText = (TextView) convertView.findViewById(R.id.secondary_text);
				matchHeaderViews.statusText = (TextView) convertView.findViewById(R.id.status_text);
				matchHeaderViews.liveText = (TextView) convertView.findViewById(R.id.live_text);
				matchHeaderViews.liveLine = (ImageView) convertView.findViewById(R.id.live_line);

				convertView.setTag(matchHeaderViews);
			}

			final MatchHeaderViews matchHeaderViews = (MatchHeaderViews) convertView.getTag();

			// getMinutes and getGoals supply the two team ids. A null id, or an id missing from
			// teams, passes that team to the binder as null.
			final Integer firstTeamId = child.getMinutes();
			final Integer secondTeamId = child.getGoals();
			final TeamName firstTeam = firstTeamId == null ? null : teams.get(firstTeamId);
			final TeamName secondTeam = secondTeamId == null ? null : teams.get(secondTeamId);
			I.bindMatchHeader(context, child, matchHeaderViews, firstTeam, secondTeam);

			final String title = getChildTitle(groupPosition, childPosition);

			// Only records whose getClub is "Playing" show the live text and progress line.
			if ("Playing".equals(child.getClub())) {
				matchHeaderViews.liveText.setVisibility(View.VISIBLE);
				matchHeaderViews.liveLine.setVisibility(View.VISIBLE);
				try {
					final Integer cards = child.getCards();
					final int minute = cards == null ? 0 : cards;
					// The getCards value is read as a minute and mapped onto the 0 to 10000
					// drawable level. For example, 45 gives 5000, and 90 or more clamps to 10000,
					// a full line.
					final int level = minute >= 90 ? 10000 : (int) (minute / 90.0 * 10000);
					((ClipDrawable) matchHeaderViews.liveLine.getDrawable()).setLevel(level);
				}
				catch (Exception e) {
					// Any failure here, such as a drawable that is not a ClipDrawable, is
					// reported, and the rest of the row still binds.
					com.reporting.errors.ErrorReporter.logException(e);
				}
			}
			else {
				matchHeaderViews.liveText.setVisibility(View.GONE);
				matchHeaderViews.liveLine.setVisibility(View.GONE);
			}

			matchHeaderViews.mainText.setText(title);
			// A null subtitle hides the second line, so a recycled row does not keep old text.
			final String subtitle = getChildSubtitle(groupPosition, childPosition);
			if (subtitle != null) {
				matchHeaderViews.secondaryText.setText(subtitle);
				matchHeaderViews.secondaryText.setVisibility(View.VISIBLE);
			}
			else
				matchHeaderViews.secondaryText.setVisibility(View.GONE);
		}

		return convertView;
	}

	public abstract String getGroupTitle(int groupPosition);
	public abstract String getChildTitle(int groupPosition, int childPosition);
	public abstract String getChildSubtitle(int groupPosition, int childPosition);

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The group_hdr root must be a TextView, since the title is set on it directly.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.group_hdr, null);

		final String groupTitle = getGroupTitle(groupPosition);
		((TextView) convertView).setText(groupTitle);
		// Each group is expanded whenever its header is drawn, so groups stay open and their
		// matches show.
		if (parent instanceof ExpandableListView)
			((ExpandableListView) parent).expandGroup(groupPosition);
		return convertView;
	}

	/**
	 * Subclasses return true to get the placeholder row and a second child view type.
	 */
	protected boolean hasPlaceholder() {
		return false;
	}

	/**
	 * Subclasses that turn on the placeholder supply its view here; this default returns null.
	 */
	protected View getPlaceholderView(View convertView) {
		return null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps the pinned header in step with the first visible flat position.
		if (view instanceof PinnedExpandableListView)
			((PinnedExpandableListView)view).updateHeaderPosition(firstVisibleItem);
	}

	@Override
	public final int getPinnedHeaderState(int position) {
		// Needs a non-null listView, since the state comes from the list itself.
		return listView.getHeaderState(position, getGroupCount());
	}

	@Override
	public final void configurePinnedHeader(View view, int position, int alpha) {
		// The header text is only rewritten when alpha is 255. The header then shows the title
		// of the group at that position.
		if (alpha == 255) {
			// The flat list position is converted to a packed position so that the group index can
			// be taken from it.
			long listPos = this.listView.getExpandableListPosition(position);
			int groupPosition = PinnedExpandableListView.getPackedPositionGroup(listPos);
			final TextView tv = (TextView) view;
			tv.setText(getGroupTitle(groupPosition));
		}
	}

	/**
	 * The flag is set even when there are no groups, so a later setData will not add the
	 * placeholder either. Only a trailing null in the first group is removed.
	 */
	public final void removePlaceholder() {
		placeholderAdded = true;
		if (groupKeys != null && groupKeys.size() > 0) {
			final String key = groupKeys.get(0);
			if (key != null) {
				List<PlayerRecord> items = groups.get(key);
				final int childCount = items.size();
				if (childCount > 0 && items.get(childCount-1) == null)
					items.remove(childCount-1);
				// Views are refreshed whether or not a placeholder was present.
				notifyDataSetChanged();
			}
		}
	}

}
