/*
 * Binds a list of UserProfile to leaderboard_item rows. Each row shows the formatted rank and
 * points, the nickname and an avatar. setEntries swaps the backing list, and callers follow it
 * with notifyDataSetChanged. getView reuses rows through a LeaderboardViewHolder kept in each
 * row's tag. When the context is an ImageLoaderHost, it asks that host's loader to fetch the
 * user's picture.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.support.v4.app.T;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.model.UserProfile;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * List with leaderboard data
 */
public final class LeaderboardAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private NumberFormat numberFormat;
    private List<UserProfile> entries;
    /**
     * The fragment is handed to every new view holder.
     */
    private AllMatchesFragmentFactory fragment;

    public LeaderboardAdapter(AllMatchesFragmentFactory fragment, Context context, List<UserProfile> entries) {
        this.fragment = fragment;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The format is obtained once per adapter from T and reused for every rank and points
        // value.
        numberFormat = T.getNumberFormat(context);
        this.setEntries(entries);
    }

    /**
     * The list is stored as given, not copied. A null list becomes an empty one, so getCount
     * returns 0 instead of failing.
     */
    public final void setEntries(List<UserProfile> entries) {
        this.entries = entries;

        if (this.entries == null)
            this.entries = new ArrayList<UserProfile>();
     }

    @Override
    public final int getCount() {
        return entries.size();
    }

    @Override
    public final Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the user id. Because hasStableIds is true, each user's row keeps the same
        // id across refreshes.
        return entries.get(position).getUserId();
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LeaderboardViewHolder holder;
        if (convertView == null) {
            holder = new LeaderboardViewHolder(fragment);
            convertView = inflater.inflate(R.layout.leaderboard_item, null);
            holder.rankingView = (TextView)convertView.findViewById(R.id.ranking);
            holder.nameView = (TextView)convertView.findViewById(R.id.player_name);
            holder.pointsView = (TextView)convertView.findViewById(R.id.points);
            holder.photoView = (ImageView)convertView.findViewById(R.id.player_photo);
            // Keeping the holder in the tag lets a recycled convertView skip all four findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (LeaderboardViewHolder)convertView.getTag();
        }

        UserProfile profile = (UserProfile)getItem(position);
        holder.rankingView.setText(""+numberFormat.format(profile.getRank()));
        holder.pointsView.setText(""+numberFormat.format(profile.getPoints()));
        holder.nameView.setText(profile.getNickname());

        // load the user's avatar
        if (context instanceof ImageLoaderHost) {
            SportsImageLoader imageLoader = ((ImageLoaderHost)context).getImageLoader();
            // The image address depends only on the user id, so each user always maps to the same
            // square image.
            String imageUrl = "https://images.example/images//users/" + profile.getUserId() + "-sq.png";
            // The placeholder is set before the loader starts, so a recycled row does not show the
            // previous user's photo while the new one loads.
            holder.photoView.setImageResource(R.drawable.avatar);
            imageLoader.displayTypedImage(imageUrl, holder.photoView, SportsImageLoader.USER_IMAGE_TYPE);
        }

        return convertView;
    }
}
