/*
 * Lists a player's trophies as disabled rows. Each row shows the winning team's name and image,
 * the season name, and the competition name and logo. Rows are resolved through three SparseArray
 * lookups kept by setData: the winner team id in teams, the season id in seasons, and that
 * season's competition id in competitions. Images load through the host's SportsImageLoader when
 * the context provides one.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Trophy;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.List;

public final class TrophiesAdapter extends BaseAdapter {
    private Context context;
    private SparseArray<MatchEntry> competitions;
    private SparseArray<Season> seasons;
    private List<Trophy> trophies;
    private LayoutInflater inflater;
    private SparseArray<TeamName> teams;

    public TrophiesAdapter(PlayerTrophiesFragment playerTrophiesFragment, Context ctx, List<Trophy> trophies, SparseArray<MatchEntry> competitions, SparseArray<Season> seasons, SparseArray<TeamName> teams) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        setData(trophies, competitions, seasons, teams);
    }

    /**
     * Replaces all four references together, so a refresh swaps the data and its lookups at once.
     */
    public final void setData(List<Trophy> trophies, SparseArray<MatchEntry> competitions, SparseArray<Season> seasons, SparseArray<TeamName> teams) {
        this.teams = teams;
        this.trophies = trophies;
        this.seasons = seasons;
        this.competitions = competitions;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the adapter can report zero rows before data is set.
        return trophies == null ? 0 : trophies.size();
    }

    @Override
    public final Object getItem(int position) {
        return trophies.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return trophies.get(position).getId();
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row is disabled, so no row is clickable or selectable.
        return false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        // Only a newly inflated row gets a holder; the holder is read back from the tag for both
        // new and reused rows.
        if (convertView == null) {
            TrophyViewHolder holder = new TrophyViewHolder();
            rowView = this.inflater.inflate(R.layout.trophy_item, null);
            holder.competitionName = (TextView) rowView.findViewById(R.id.competition_name);
            holder.seasonName = (TextView) rowView.findViewById(R.id.season_name);
            holder.teamName = (TextView) rowView.findViewById(R.id.team_name);
            holder.teamImage = (ImageView) rowView.findViewById(R.id.team_img);
            holder.competitionLogo = (ImageView) rowView.findViewById(R.id.competition_logo);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
        }
        TrophyViewHolder holder = (TrophyViewHolder) rowView.getTag();
        Trophy trophy = ((Trophy) getItem(position));
        TeamName team = teams.get(trophy.getWinnerTeamId());
        if (team != null) {
            holder.teamName.setText(team.localizedName(context));
        } else {
            // Clearing the text stops a recycled row from showing the previous trophy's team.
            holder.teamName.setText("");
        }

        MatchEntry competition = null;

        // The competition can be found only through the season, so an unknown season also leaves
        // competition null, and no competition logo is requested.
        Season season = seasons.get(trophy.getSeasonId());
        if (season != null) {
            holder.seasonName.setText(season.pickName(context));
            competition = competitions.get(season.getCompetitionId());
            if (competition != null) {
                holder.competitionName.setText(competition.pickName(context));
            }
        }
        // The default logo is set first, so a row without a resolved competition shows it instead
        // of a recycled row's logo.
        holder.competitionLogo.setImageResource(R.drawable.competition_default);
        // The team image uses the key team_<winner id> and a placeholder from
        // ActivityUtils.getTeamPlaceholder; the competition logo uses competition_<id> and passes
        // 0 as its fallback argument.
        if (context instanceof ImageLoaderHost) {
            SportsImageLoader loader = ((ImageLoaderHost) context).getImageLoader();
            // For winner 12 this is .../teams/12 followed by the suffix from T.getImageSuffix, then .png.
            String teamImage = "https://cdn.example/images/teams/" + trophy.getWinnerTeamId() + android.support.v4.app.T.getImageSuffix(context) + ".png";
            loader.displayWithFallback(teamImage, holder.teamImage, "team_" + trophy.getWinnerTeamId(), ActivityUtils.getTeamPlaceholder(context, team, false), SportsImageLoader.TEAM_IMAGE_TYPE);
            if (competition != null) {
                String image = "https://cdn.example/images/competitions/android-" + competition.getId() + "@2x.png";
                loader.displayWithFallback(image, holder.competitionLogo, "competition_" + competition.getId(), 0, SportsImageLoader.COMPETITION_IMAGE_TYPE);
            }
        } else {
            // Without an image loader, only the team image is set to a fixed drawable; the logo
            // keeps the default set above.
            holder.teamImage.setImageResource(R.drawable.team_default_blue);
        }
        return rowView;
    }
}
