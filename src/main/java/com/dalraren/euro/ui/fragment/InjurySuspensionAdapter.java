/*
 * Shows a match's injuries and suspensions as one flat list of rows. setData copies the injury
 * list and then the suspension list into a single item list, so positions below the injury count
 * are injuries and the rest are suspensions. getView fills a recycled or newly inflated row by
 * item type. It looks up the player name in the shared id-to-player map, sets the description and
 * a status icon, and asks the hosting activity's image loader for the team logo.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.support.v4.app.T;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.model.Event;
import com.dalraren.euro.model.MatchSchedule;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InjurySuspensionAdapter extends BaseAdapter {
	public InjurySuspensionAdapter(InjurySuspensionFragment fragment, Context activity,
				List injuries, List suspensions, SparseArray players) {
		this.fragment = fragment;
		context = activity;
		inflater = LayoutInflater.from(activity);
		setData(injuries, suspensions, players);
	}

	// list adapter methods

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// The position doubles as the id, so ids shift whenever setData replaces the items.
		return index;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		InjuryViewHolder holder;
		int playerId = -1;
		int status = -1;
		String description = null;
		int logoId = -1;

		// A row is inflated once and its child views are cached in an InjuryViewHolder tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			holder = new InjuryViewHolder();
			convertView = inflater.inflate(R.layout.suspension_injury_item, null);
			holder.playerName = (TextView) convertView.findViewById(R.id.player_name);
			holder.itemInfo = (TextView) convertView.findViewById(R.id.item_info);
			holder.teamImage = (ImageView) convertView.findViewById(R.id.team_img);
			holder.statusImage = (ImageView) convertView.findViewById(R.id.status_img);
			convertView.setTag(holder);
		} else {
			holder = (InjuryViewHolder) convertView.getTag();
		}

		Object item = getItem(index);
		// Injuries take the player id from getPersonId and the logo id from getTeamId; suspensions
		// take them from getMonth and getYear. Any other item leaves both ids at -1, which skips
		// the name lookup and the logo.
		if (item instanceof MatchSchedule) {
			MatchSchedule injury = (MatchSchedule) item;
			playerId = injury.getPersonId();
			status = R.drawable.injury;
			description = injury.getType();
			logoId = injury.getTeamId();
		} else if (item instanceof Event) {
			Event suspension = (Event) item;
			playerId = suspension.getMonth();
			status = R.drawable.suspension;
			description = suspension.getDescription();
			logoId = suspension.getYear();
		}

		// Cleared first, so a recycled row whose person is not found shows no earlier name.
		holder.playerName.setText("");
		if (playerId != -1) {
			Player player = players.get(playerId);
			if (player != null)
				holder.playerName.setText(player.pickPosition(context));
		}

		holder.itemInfo.setText(description);
		if (status != -1)
			holder.statusImage.setImageResource(status);

		// The logo is only requested when the activity can supply a SportsImageLoader. The cache
		// key is built from the logo id alone, so team 42 is cached as team_42 whatever the URL
		// suffix. The fallback comes from the fragment's fallback_resource argument, or 0 if that
		// is absent.
		if (logoId != -1 && (context instanceof ImageLoaderHost)) {
			SportsImageLoader loader = ((ImageLoaderHost) context).getImageLoader();
			String urlSuffix = T.getImageSuffix(context);
			int fallbackResource = fragment.getArguments().getInt("fallback_resource", 0);
			String url = "https://media.example/images/teams/" + logoId + urlSuffix + ".png";
			String cacheKey = "team_" + logoId;
			loader.displayWithFallback(url, holder.teamImage, cacheKey, fallbackResource, SportsImageLoader.TEAM_IMAGE_TYPE);
		}
		return convertView;
	}

	// populate content methods

	public final void setData(List<MatchSchedule> injuries, List<Event> suspensions, SparseArray<Player> players) {
		this.injuries = injuries;
		this.suspensions = suspensions;
		this.players = players;

		// Rebuilt from scratch on each call, and both lists must be non-null. With 2 injuries and
		// 3 suspensions, getCount is 5: positions 0 and 1 are injuries and 2 to 4 are suspensions.
		items = new ArrayList<Object>();
		for (Iterator injuryIt = this.injuries.iterator(); injuryIt.hasNext();
				items.add(injuryIt.next()));
		for (Iterator suspensionIt = this.suspensions.iterator(); suspensionIt.hasNext();
				items.add(suspensionIt.next()));
	}

	// private members

	private List<Object> items;

	private List<MatchSchedule> injuries;

	private List<Event> suspensions;

	private SparseArray<Player> players;

	private Context context;

	private LayoutInflater inflater;

	private InjurySuspensionFragment fragment;
}
