/*
 * Binds a user's correct guesses to list rows; each row shows the guessed score for both teams,
 * the team names and three logos. Rows follow the order of the guesses list. Each row's match
 * record, teams and competition are looked up in SparseArrays built by CorrectGuessesDataTask,
 * keyed by match id, team id and the record's getOpponentId value. Views are recycled through a
 * GuessRowHolder stored as the view's tag, and logos load only when the context supplies an image
 * loader.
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

import com.dalraren.euro.model.Guess;
import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.ActivityUtils;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * Adapter for the list of a user's correct guesses.
 */
public final class CorrectGuessesAdapter extends BaseAdapter
{
    private CorrectGuessesFragment fragment;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Must be non-null, because getCount, getItem and getItemId read it directly; the data task
     * passes only a list it has checked for null.
     */
    private List<Guess> guesses;
    private SparseArray<PlayerRecord> matches;
    private SparseArray<MatchEntry> competitions;
    private SparseArray<TeamName> teams;

    /**
     * Stays null when the context is not an ImageLoaderHost, and then no logos are requested.
     */
    private SportsImageLoader imageLoader;
    private NumberFormat numberFormat;

    public CorrectGuessesAdapter(CorrectGuessesFragment fragment,
                                 Context context,
                                 List<Guess> guesses,
                                 SparseArray<PlayerRecord> matches,
                                 SparseArray<MatchEntry> competitions,
                                 SparseArray<TeamName> teams)
    {
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.numberFormat = T.getNumberFormat(context);

        setData(guesses, matches, competitions, teams);

        if (this.context instanceof ImageLoaderHost) {
            this.imageLoader = ((ImageLoaderHost) this.context).getImageLoader();
        }
    }

    /**
     * Replaces the references only; the caller must then call notifyDataSetChanged, as the data
     * task does.
     */
    public void setData(List<Guess> guesses,
                        SparseArray<PlayerRecord> matches,
                        SparseArray<MatchEntry> competitions,
                        SparseArray<TeamName> teams)
    {
        this.teams = teams;
        this.guesses = guesses;
        this.matches = matches;
        this.competitions = competitions;
    }

    @Override
    public int getCount()
    {
        return this.guesses.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.guesses.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Item ids are guess ids, which lets hasStableIds return true so the list can track rows
        // by guess across setData calls.
        return this.guesses.get(position).getId();
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        GuessRowHolder holder;
        if (convertView == null) {
            holder = new GuessRowHolder(fragment);
            // Inflated without a parent, so the inflater does not apply layout params from the
            // row's root.
            view = this.inflater.inflate(R.layout.profile_guess_item, null);

            // Views are looked up once per inflated row and kept in the holder, so recycled rows
            // skip findViewById.
            holder.teamAName = (TextView) view.findViewById(R.id.team_a_name);
            holder.teamBName = (TextView) view.findViewById(R.id.team_b_name);
            holder.teamAGuess = (TextView) view.findViewById(R.id.team_a_guess);
            holder.teamBGuess = (TextView) view.findViewById(R.id.team_b_guess);
            holder.competitionLogo = (ImageView) view.findViewById(R.id.competition_logo);
            holder.teamALogo = (ImageView) view.findViewById(R.id.team_a_logo);
            holder.teamBLogo = (ImageView) view.findViewById(R.id.team_b_logo);

            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (GuessRowHolder) view.getTag();
        }

        Guess guess = (Guess) getItem(position);
        // matches is keyed by match id. If the record is missing, the names stay blank and no
        // logos are requested.
        PlayerRecord record = matches.get(guess.getMatchId());

        // Scores are formatted with the NumberFormat taken once in the constructor.
        holder.teamAGuess.setText(this.numberFormat.format(guess.getTeamAGuess()));
        holder.teamBGuess.setText(this.numberFormat.format(guess.getTeamBGuess()));

        TeamName teamA = null;
        TeamName teamB = null;
        // Cleared first, so a recycled view whose match or team is not found shows no earlier name.
        holder.teamAName.setText("");
        holder.teamBName.setText("");
        if (record != null) {
            teamA = this.teams.get(record.getMinutes());
            teamB = this.teams.get(record.getGoals());

            // Names are set only when found.
            if (teamA != null) {
                holder.teamAName.setText(teamA.localizedName(this.context));
            }

            if (teamB != null) {
                holder.teamBName.setText(teamB.localizedName(this.context));
            }
        }

        // Load the team and competition logos
        if (imageLoader != null) {
            String imageSuffix = T.getImageSuffix(this.context);

            if (record != null) {
                // For team id 5 the cache key is team_5. The fallback drawable comes from
                // ActivityUtils.getTeamFallback, whose last argument is false for team A and true
                // for team B.
                String teamAUrl = "https://cdn.example/images/teams/" + record.getMinutes() + imageSuffix + ".png";
                String teamACache = "team_" + record.getMinutes();
                int resId = ActivityUtils.getTeamFallback(this.context, teamA, false);

                imageLoader.displayWithFallback(teamAUrl, holder.teamALogo, teamACache, resId, SportsImageLoader.TEAM_IMAGE_TYPE);


                String teamBUrl = "https://cdn.example/images/teams/" + record.getGoals() + imageSuffix + ".png";
                String teamBCache = "team_" + record.getGoals();
                resId = ActivityUtils.getTeamFallback(this.context, teamB, true);

                imageLoader.displayWithFallback(teamBUrl, holder.teamBLogo, teamBCache, resId, SportsImageLoader.TEAM_IMAGE_TYPE);


                // competitions is keyed by the same getOpponentId values the data task collected.
                // A miss leaves the competition logo unrequested, and a hit passes 0 as the
                // fallback resource.
                MatchEntry competition = competitions.get(record.getOpponentId());
                if (competition != null) {
                    String competitionUrl = "https://cdn.example/images/competitions/android-" + competition.getId() + "@2x.png";
                    String competitionCache = "competition_" + competition.getId();

                    imageLoader.displayWithFallback(competitionUrl, holder.competitionLogo, competitionCache, 0, SportsImageLoader.COMPETITION_IMAGE_TYPE);
                }
            }
        }

        return view;
    }
}
