package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Round;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.match.MatchData;
import com.dalraren.euro.ui.match.MatchListAdapter;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.saudi.R;

import java.text.NumberFormat;

/** shows list of matches, grouped by round and season */
public final class MatchesAdapter extends MatchListAdapter {

	/**
	 * Supplies the shared ad view and the ad state that getPlaceholderView works with.
	 */
	private TeamMatchListFragmentFactory owner; 
	private NumberFormat numberFormat;
	/**
	 * Round names keyed by the first part of a group key. Never null after setData receives a
	 * MatchesData.
	 */
	private SparseArray<Round> rounds;
	
	public MatchesAdapter(TeamMatchListFragmentFactory fragment, Context context, PinnedExpandableListView listView, MatchData data) {
		super(context, listView, data);
		this.owner = fragment;
		this.numberFormat = android.support.v4.app.T.getNumberFormat(context);
	}
	
	/**
	 * A null rounds array in the data is replaced by an empty one, so the title lookup always has
	 * an array to query.
	 */
	@Override
	public final void setData(MatchData data) {
		super.setData(data);
		if (data instanceof MatchesData) {
			MatchesData matchesData = (MatchesData) data;
			this.rounds = (matchesData.rounds == null) ? new SparseArray<Round>() : matchesData.rounds;
		}
	}

	// group key is "<round id>_<season>", season 0 when missing
	@Override
	protected final String getGroupKey(PlayerRecord match) {
		// The key joins getTeamId() and getPasses() with "_", e.g. 12 and null give "12_0".
		// getGroupTitle splits it back on "_".
		Integer passes = match.getPasses();
		if (passes == null) passes = 0;
		return match.getTeamId() + "_" + passes;
	}

	/**
	 * Both parts start at 0. If parsing fails, what was parsed before the failure is kept. An id
	 * of 0 or an unknown round gives an empty title.
	 */
	@Override
	public final String getGroupTitle(int groupPos) {
		String groupKey = (String) getGroup(groupPos);
		String[] roundAndSeasonIds = groupKey.split("_");
		int roundId = 0;
		int seasonId = 0;
		if (roundAndSeasonIds != null && roundAndSeasonIds.length > 0) {
			try {
				roundId = Integer.parseInt(roundAndSeasonIds[0]);
				if (roundAndSeasonIds.length > 1) {
					seasonId = Integer.parseInt(roundAndSeasonIds[1]);
				}
			} catch (NumberFormatException e){ // non-numeric keys are logged and ignored
				Log.d("com.dalraren.euro.ui.fragment.MatchesFragment","invalid non-numeric key: " + groupKey);
			} 
		}
		// "7_3" gives the round name plus the formatted 3. "7_0" gives the round name alone.
		if (roundId > 0) {
			Round round = rounds.get(roundId);
			if (round != null) {
				if (seasonId > 0) {
					return String.format(
							context.getString(R.string.season_group), 
							round.pickName(context), 
							numberFormat.format(seasonId));
				}
				else {
					return round.pickName(context);
				}
			}
		}
		
		return "";
	}

	/**
	 * For a match whose club field is "Playing", the cards value is read as the minute. Below 45
	 * is the first half, above 45 the second half, and exactly 45 is half time. With no minute the
	 * match is shown as in play. Any other match shows its formatted date.
	 */
	@Override
	public final String getChildTitle(int groupPos, int childPos) {
		PlayerRecord match = (PlayerRecord) getChild(groupPos, childPos);
		boolean matchInPlay = "Playing".equals(match.getClub());
		if (matchInPlay) {
			String status;
			if (match.getCards() != null) {
				int minutes = match.getCards();
				if (minutes < 45) {
					status = context.getString(R.string.first_half);
				}
				else if (minutes > 45) {
					status = context.getString(R.string.second_half);
				}
				else {
					status = context.getString(R.string.half_time);
				}
			}
			else {
				status = context.getString(R.string.currently_in_play);
			}
			
			return status;
		}
		else {
			return DateFormatter.formatMatchDate(context, match.getBirthDate());
		}
	}

	/**
	 * Empty when the match has no id or the id is not in venues.
	 */
	@Override
	public final String getChildSubtitle(int groupPos, int childPos) {
		PlayerRecord match = (PlayerRecord) getChild(groupPos, childPos);
		String venueString = "";
		Integer venueId = match.getSeasonId();
		if (venueId != null) {
			Stadium venue = venues.get(venueId);
			if (venue != null) {
				venueString = venue.pickName(context);
			}
		}
		
		return venueString;
	}

	@Override
	protected final boolean hasPlaceholder() {
		return true;
	}

	/**
	 * A view can have only one parent, and adding one that still has a parent throws. So the
	 * owner's single ad view is removed from its old parent before it is returned again.
	 */
	@Override
	protected final View getPlaceholderView(View headerView) {
		if (headerView == null) {
			// detach the shared ad view from its previous parent before reusing it
			ViewGroup parent = (ViewGroup) owner.adView.getParent();
			if (parent != null) {
				parent.removeView(owner.adView);
			}
			
			headerView = owner.adView;
		}
		
		// Showing the ad row resumes the owner's ad, at most once while owner.adResumed is false.
		owner.isActive = true;
		if (!owner.adResumed && owner.isCurrentPage()) {
			owner.resumeAd();
		}
		
		return headerView;
	}
	
	/**
	 * A new listener is made on each call. It holds this adapter, not the data.
	 */
	@Override
	public final ExpandableListView.OnChildClickListener getChildClickListener() {
		return new MatchClickListener(this);
	}
}
