/*
 * Shows a player's transfers as rows that cannot be clicked: each row holds the transfer type, the
 * origin and destination team names and logos, and the start date. TransfersDataTask supplies the
 * list and a team lookup keyed by team id, either through the constructor or through setData
 * followed by notifyDataSetChanged. getView reuses rows through a TransfersViewHolder stored as
 * the view tag. Team logos are loaded only when the context implements ImageLoaderHost; otherwise,
 * and for teams not found in the lookup, the default drawables are used: orange for the origin
 * team and blue for the destination.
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

import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Transfer;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Adapter to show the list of transfers of a player.
 */
public final class TransfersAdapter extends BaseAdapter
{
  /**
   * Set once in the constructor and used only in getView to turn each start date into text.
   */
  private SimpleDateFormat dateFormat;
  private List<Transfer> transfers;
  /**
   * getView reads this with no null check for both team ids of every row, so it must be non-null
   * whenever the list has rows.
   */
  private SparseArray<TeamName> teams;
  private Context context;
  private LayoutInflater inflater;

  /**
   * Constructor.
   * @param context The context.
   */
  public TransfersAdapter(PlayerTransfersFragment fragment, Context context, List<Transfer> transfers, SparseArray<TeamName> teams)
  {
    this.context = context;
    inflater = LayoutInflater.from(context);

    dateFormat = T.getDateFormat(context);

    // The first data goes through the same setData path that later refreshes use.
    setData(transfers, teams);
  }

  /**
   * Sets the transfers and the teams to display.
   *
   * @param transfers The transfers to list.
   * @param teams The teams involved in the transfers, by id.
   */
  public final void setData(List<Transfer> transfers, SparseArray<TeamName> teams)
  {
    this.teams = teams;
    // Only swaps the references; the list redraws once the caller calls notifyDataSetChanged, as
    // TransfersDataTask does after calling this.
    this.transfers = transfers;
  }

  /**
   * get transfers count
   */
  @Override
  public final int getCount()
  {
    // A null list counts as zero rows, so the list shows its empty view instead of failing.
    return transfers != null ? transfers.size() : 0;
  }

  /**
   * get transfer by position
   */
  @Override
  public final Object getItem(int position)
  {
    // Assumes a non-null list and a position from 0 to getCount() - 1.
    return transfers.get(position);
  }

  /**
   * get transfer id
   */
  @Override public final long getItemId(int position)
  {
    Transfer transfer = transfers.get(position);
    // The row id is the transfer id that TransfersDataTask reads from the first column of the
    // transfers table.
    return transfer.getTransferId();
  }

  /**
   * the rows are disabled
   */
  @Override
  public final boolean isEnabled(int position)
  {
    // Returning false for every position makes every row neither clickable nor selectable.
    return false;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TransfersViewHolder holder;
    // A new row is inflated only when there is no recycled view; the holder kept in the tag lets
    // later calls skip every findViewById.
    if(convertView == null) {
      holder = new TransfersViewHolder();
      convertView = inflater.inflate(R.layout.transfer_item, null);
      holder.transferTo = (TextView) convertView.findViewById(R.id.transfer_to);
      holder.toTeamImg = (ImageView) convertView.findViewById(R.id.tranfser_to_team_img);
      holder.transferToTeam = (TextView) convertView.findViewById(R.id.transfer_to_team);
      holder.transferFrom = (TextView) convertView.findViewById(R.id.transfer_from);
      holder.fromTeamImg = (ImageView) convertView.findViewById(R.id.tranfser_from_team_img);
      holder.transferFromTeam = (TextView) convertView.findViewById(R.id.transfer_from_team);
      holder.transferWhen = (TextView) convertView.findViewById(R.id.transfer_when);
      convertView.setTag(holder);
    } else {
      holder = (TransfersViewHolder) convertView.getTag();
    }

    Transfer transfer = (Transfer) getItem(position);

    holder.transferTo.setText(transfer.localizedType(context));
    // The "from" label is fixed text, while the "to" label shows the transfer's localized type.
    holder.transferFrom.setText(R.string.transfer_from);

    // The origin team comes from the from-team id, the destination from the team id.
    TeamName fromTeam = teams.get(transfer.getFromTeamId());
    if(fromTeam != null) {
      holder.transferFromTeam.setText(fromTeam.localizedName(context));
    } else {
      holder.transferFromTeam.setText("");
    }

    // A team id that is missing from the lookup gives null, and the name is then cleared so a
    // recycled row does not show an earlier team.
    TeamName toTeam = teams.get(transfer.getTeamId());
    if(toTeam != null){
      holder.transferToTeam.setText(toTeam.localizedName(context));
    } else {
      holder.transferToTeam.setText("");
    }

    // Without an image loader host, both logos fall back to the default drawables in the else
    // branch.
    if (context instanceof ImageLoaderHost) {
      String logoSuffix = T.getImageSuffix(context);
      SportsImageLoader imageLoader = ((ImageLoaderHost)context).getImageLoader();

      // load the team logos, too
      if (fromTeam != null) {
        // The logo address is the fixed team image path, then the team id, the suffix and ".png",
        // and the cache key is "team_" plus the id, so team 42 is keyed "team_42".
        String url = "https://cdn.example/images/teams/" + fromTeam.getId() + logoSuffix + ".png";
        // The boolean is false here for the origin team and true below for the destination team.
        int fallback = ActivityUtils.getTeamFallbackRes(context, fromTeam, false);
        imageLoader.displayWithFallback(url, holder.fromTeamImg, "team_" + fromTeam.getId(), fallback, SportsImageLoader.TEAM_IMAGE_TYPE);
      } else {
        // The default is set explicitly because a recycled row would otherwise keep the previous
        // row's logo.
        holder.fromTeamImg.setImageResource(R.drawable.team_default_orange);
      }

      // set up the destination team's logo as well
      if (toTeam != null) {
        String url = "https://cdn.example/images/teams/" + toTeam.getId() + logoSuffix + ".png";
        int fallback = ActivityUtils.getTeamFallbackRes(context, toTeam, true);
        imageLoader.displayWithFallback(url, holder.toTeamImg, "team_" + toTeam.getId(), fallback, SportsImageLoader.TEAM_IMAGE_TYPE);
      } else {
        holder.toTeamImg.setImageResource(R.drawable.team_default_blue);
      }
    } else {
      holder.toTeamImg.setImageResource(R.drawable.team_default_blue);
      holder.fromTeamImg.setImageResource(R.drawable.team_default_orange);
    }

    // Rows without a start date clear the date text.
    if(transfer.getStartDate() != null) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(transfer.getStartDate());
      // The round trip through Calendar gives back the same instant, which is then formatted with
      // dateFormat.
      String startDate = dateFormat.format(calendar.getTime());
      holder.transferWhen.setText(startDate);
    } else {
      holder.transferWhen.setText("");
    }

    return convertView;
  }
}
