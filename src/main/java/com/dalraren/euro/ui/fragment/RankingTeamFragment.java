/*
 * Shows one team as a plain ListView menu: a header row with the team's name and image, followed
 * by squad, all matches, goals and cards rows. Team data reaches the fragment only through the
 * arguments set by newInstance. Clicks go to TeamItemClickListener, which dispatches on the row id
 * strings created here.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.match.BroadcasterListAdapter;
import com.dalraren.euro.ui.match.ListItem;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that lists a team's header followed by its squad, matches, goals and cards entries.
 */
public final class RankingTeamFragment extends Fragment {

	private ListView listView;

	private BroadcasterListAdapter adapter;

	/**
	 * A null team leaves the arguments unset, so onCreateView returns an empty list. switchTeam is
	 * stored as is_team_b and later passed with the title to pick the default team image.
	 */
	public static RankingTeamFragment newInstance(TeamName team, boolean switchTeam) {
		RankingTeamFragment rankingTeamFragment = new RankingTeamFragment();
		if (team != null) {
			Bundle args = new Bundle();
			args.putInt("team_id", team.getId());
			args.putString("team_name_en", team.getNameEn());
			args.putString("team_name_ar", team.getNameAr());
			args.putBoolean("is_team_b", switchTeam);
			rankingTeamFragment.setArguments(args);
		}
		return rankingTeamFragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		// The list is built in code on each view creation rather than inflated from a layout.
		listView = new ListView(context);
		listView.setCacheColorHint(Color.TRANSPARENT);

		Bundle args = getArguments();
		// With no arguments there is nothing to show, so the empty list is returned without an
		// adapter or click listener.
		if (args == null || args.size() == 0) {
			return listView;
		}

		// The ids "squad", "allMatches", "goals" and "cards" must match the strings
		// TeamItemClickListener compares. The header id "team" has no branch there. Only the
		// header passes false as the second argument.
		ListItem team = new ListItem("team", false);
		team.title = android.support.v4.app.T.isArabic(context) ? args.getString("team_name_ar") : args.getString("team_name_en");
		team.imageUrl = "https://media.example/images/teams/" + args.getInt("team_id") + android.support.v4.app.T.getImageSuffix(context) + ".png";

		ListItem squad = new ListItem("squad", true);
		squad.title = context.getString(R.string.squad);

		ListItem allMatches = new ListItem("allMatches", true);
		allMatches.title = context.getString(R.string.all_matches);

		ListItem goals = new ListItem("goals", true);
		goals.title = context.getString(R.string.goals);

		ListItem cards = new ListItem("cards", true);
		cards.title = context.getString(R.string.cards);

		List<ListItem> list = new ArrayList<ListItem>();
		list.add(team);
		list.add(squad);
		list.add(allMatches);
		list.add(goals);
		list.add(cards);

		// The image loader comes from the host activity only when it implements ImageLoaderHost;
		// otherwise the adapter receives null.
		SportsImageLoader imageLoader =
				context instanceof ImageLoaderHost ? ((ImageLoaderHost) context).getImageLoader() : null;
		boolean teamB = args.getBoolean("is_team_b", false);
		// The title chosen above and the is_team_b flag decide the colour id handed to the
		// adapter.
		int colorId = ActivityUtils.defaultTeamImage(team.title, teamB);
		adapter = new BroadcasterListAdapter(context, list, imageLoader, colorId);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TeamItemClickListener(this));
		return listView;
	}

}
