/*
 * Feeds the competitions list: setData turns loaded competitions into a row list, and getView
 * binds each row into a recycled view whose CompetitionRowHolder comes from the fragment. A row is
 * either a fixed entry named by a type string or a competition entry. Competition rows are filled
 * from SparseArrays keyed by competition id (matches, seasons) or by team id (teams). The fragment
 * is shared state: it supplies colors, date formats, match counts, user details, the selected
 * season and the premium flag, and it adjusts each competition row last through bindCompetition.
 * Each getView first undoes what an earlier row may have changed on a recycled view.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.T;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalraren.euro.model.MatchEntry;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.Season;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the list of competitions
 */
public final class CompetitionsAdapter extends BaseAdapter
{
    /**
     * Read on every getView for colors, formats, counts, user details and the selected season, and
     * by setData for the premium flag.
     */
    private CompetitionsFragment fragment;

    private LayoutInflater inflater;
    private Context context;

    /**
     * Rebuilt by each setData call, with one entry per fixed row or competition, in display order.
     */
    private List<CompetitionListItem> rows;
    /**
     * Holds the status texts that the ad, voting and news rows look up, with an Arabic and an
     * English key for each row.
     */
    private Map<String, String> strings;

    /**
     * Keyed by competition id, as CompetitionsDataTask fills it.
     */
    private SparseArray<Season> seasons;
    /**
     * Keyed by competition id, not match id: the data task moves each featured match from its
     * season id to its competition id.
     */
    private SparseArray<PlayerRecord> matches;
    /**
     * Keyed by team id, which a match record holds in getMinutes and getGoals.
     */
    private SparseArray<TeamName> teams;

    /**
     * The fragment is stored before setData runs, because setData calls fragment.isPremium.
     */
    public CompetitionsAdapter(CompetitionsFragment fragment, Context context,
                               List<MatchEntry> competitions,
                               SparseArray<PlayerRecord> matches,
                               SparseArray<Season> seasons,
                               SparseArray<TeamName> teams,
                               Map<String, String> strings)
    {
        this.fragment = fragment;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        setData(competitions, matches, seasons, teams, strings);
    }

    /**
     * Any null argument becomes an empty collection, so getView can look values up without null
     * checks. A non-premium user gets three fixed rows, then the competitions, then two more fixed
     * rows; for example, three competitions give eight rows, with the competitions at positions 3
     * to 5. A premium user gets only the competition rows. Premium is read when this runs, so a
     * change shows only after the next setData.
     */
    public void setData(List<MatchEntry> competitions,
                        SparseArray<PlayerRecord> matches,
                        SparseArray<Season> seasons,
                        SparseArray<TeamName> teams,
                        Map<String, String> strings)
    {
        this.seasons = seasons != null ? seasons : new SparseArray<Season>();
        this.matches = matches != null ? matches : new SparseArray<PlayerRecord>();
        this.teams = teams != null ? teams : new SparseArray<TeamName>();

        rows = new ArrayList<CompetitionListItem>();

        if (!fragment.isPremium()) {
            rows.add(new CompetitionListItem("MOBILY_AD"));
            rows.add(new CompetitionListItem("THIS_WEEK"));
            rows.add(new CompetitionListItem("SOCIAL_LEADERBOARDS"));
        }

        if (competitions != null) {
            for (MatchEntry competition : competitions) {
                rows.add(new CompetitionListItem(competition));
            }
        }

        if (!fragment.isPremium()) {
            rows.add(new CompetitionListItem("VOTING"));
            rows.add(new CompetitionListItem("NEWS"));
        }

        this.strings = strings != null ? strings : new HashMap<String, String>();
    }

    /**
     * Returns the table value for key, or null when the key is absent.
     */
    public String getText(String key)
    {
        String result = null;
        if (this.strings != null) {
            result = this.strings.get(key);
        }
        return result;
    }

    @Override
    public int getCount()
    {
        return rows != null ? rows.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return rows != null ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they shift whenever setData changes the rows before a given
        // competition.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        if (convertView == null) {
            view = this.fragment.createItemView(this.inflater);
        } else {
            view = convertView;
        }

        // Assumes fragment.createItemView stored a CompetitionRowHolder as the view's tag. A
        // recycled view is expected to carry the same holder.
        CompetitionRowHolder holder = (CompetitionRowHolder) view.getTag();

        // Undo any highlighting set from earlier
        view.setBackgroundColor(Color.TRANSPARENT);

        // Undo any dimming of the logo
        holder.logo.setColorFilter(null);

        // Hide the date box
        holder.dateBox.setVisibility(View.GONE);

        // Text colors are reset because the no-match branch below may have set the disabled colors
        // on this holder for an earlier row.
        holder.title.setTextColor(fragment.titleColor);
        holder.subtitle.setTextColor(fragment.textColor);

        // A row with a type is a fixed entry; otherwise it carries a competition.
        CompetitionListItem row = (CompetitionListItem) getItem(position);

        // Fixed rows hide the subtitle and details first, and each type shows again only the lines
        // it fills.
        if (row.type != null) {
            int titleId = 0;
            String subtitle = null;
            int resId = 0;

            holder.subtitle.setVisibility(View.GONE);
            holder.details.setVisibility(View.GONE);

            if ("THIS_WEEK".equals(row.type)) {
                // A selectedSeasonId of 0 selects this row, -1 selects the social leaderboards
                // row, and a real season id selects the matching competition row.
                if (this.fragment.selectedSeasonId == 0){
                    view.setBackgroundColor(this.fragment.selectedColor);
                }

                // No logo for "This Week"
                resId = 0;

                // Counts are negative until they have been loaded
                if (fragment.matchesTodayCount >= 0) {
                    // The count is passed twice: once to pick the locale's plural form and once as
                    // the value formatted into it.
                    subtitle = context.getResources().
                        getQuantityString(R.plurals.matches_today,
                                          fragment.matchesTodayCount,
                                          fragment.matchesTodayCount);
                    holder.subtitle.setText(subtitle);
                    holder.subtitle.setVisibility(View.VISIBLE);
                }

                if (fragment.matchesInPlayCount >= 0) {
                    subtitle = context.getResources().
                        getQuantityString(R.plurals.matches_in_play,
                                          fragment.matchesInPlayCount,
                                          fragment.matchesInPlayCount);
                    holder.details.setText(subtitle);
                    holder.details.setVisibility(View.VISIBLE);
                }

                // Use the date box for the date
                Date now = new Date();
                // The day goes into the date text and the month into the time text, each using the
                // fragment's format.
                holder.dateText.setText(fragment.dayFormat.format(now));
                holder.timeText.setText(fragment.monthFormat.format(now));
                holder.dateBox.setVisibility(View.VISIBLE);

                titleId = R.string.this_week;
            }
            else if ("SOCIAL_LEADERBOARDS".equals(row.type)) {
                if (this.fragment.selectedSeasonId == -1) {
                    view.setBackgroundColor(this.fragment.selectedColor);
                }

                resId = R.drawable.social_leaderboards;
                titleId = R.string.social_leaderboards;

                // userStats is filled by the data task only when live (the user id) > 0. A user id of 0 with
                // null stats therefore still falls to the not-logged-in text.
                if (this.fragment.userId >= 0 && this.fragment.userStats != null) {
                    // "Logged in as"
                    subtitle = String.format(context.getString(R.string.logged_in_as),
                                             this.fragment.userName);
                    holder.subtitle.setText(subtitle);

                    // User summary
                    subtitle = String.format(
                        context.getString(R.string.social_leaderboard_summary),
                        this.fragment.userStats.getPoints(),
                        this.fragment.userStats.getRank());
                    holder.details.setText(subtitle);
                }
                else {
                    holder.subtitle.setText(R.string.not_logged_in);
                    holder.details.setText(R.string.sign_up_to_participate);
                }

                // Both lines are shown in either case, so this row always has a subtitle and
                // details.
                holder.details.setVisibility(View.VISIBLE);
                holder.subtitle.setVisibility(View.VISIBLE);
            }
            else if ("MOBILY_AD".equals(row.type)) {
                // These three rows exist only for non-premium users, the only case in which the
                // data task loads the strings table. A missing key gives null, which leaves the
                // subtitle empty.
                holder.details.setVisibility(View.GONE);
                // T.isArabic selects the Arabic or English key from the strings table. The same pattern
                // is used for the voting and news rows.
                String key = T.isArabic(context)
                    ? "advert_row_status_ar" : "advert_row_status_en";
                String val = this.strings.get(key);
                holder.subtitle.setText(val);
                holder.subtitle.setVisibility(View.VISIBLE);

                resId = R.drawable.mobily_news;
                titleId = R.string.mobily;
            }
            else if ("VOTING".equals(row.type)) {
                holder.details.setVisibility(View.GONE);
                String key = T.isArabic(context)
                    ? "vote_row_status_ar" : "vote_row_status_en";
                String val = this.strings.get(key);
                holder.subtitle.setText(val);
                holder.subtitle.setVisibility(View.VISIBLE);

                resId = R.drawable.mobily_votes;
                titleId = R.string.voting;
            }
            else if ("NEWS".equals(row.type)) {
                holder.details.setVisibility(View.GONE);
                String key = T.isArabic(context)
                    ? "news_row_status_ar" : "news_row_status_en";
                String val = this.strings.get(key);
                holder.subtitle.setText(val);
                holder.subtitle.setVisibility(View.VISIBLE);

                resId = R.drawable.news;
                titleId = R.string.news;
            }

            holder.title.setText(titleId);
            // Clearing the tag makes the URL comparison in the competition branch fail when this
            // view is reused, so the competition image is requested again and this row's drawable
            // is not kept.
            holder.logo.setTag(null);
            // A resId of 0 comes from the This Week row. INVISIBLE, unlike GONE, keeps the logo's
            // space in the layout.
            if (resId > 0) {
                holder.logo.setVisibility(View.VISIBLE);
                holder.logo.setImageResource(resId);
            }
            else {
                holder.logo.setImageDrawable(null);
                holder.logo.setVisibility(View.INVISIBLE);
            }
        }
        else {
            MatchEntry entry = row.competition;

            holder.title.setText(entry.pickName(context));

            // The record is looked up by competition id. Premium loads never fill matches, so for
            // premium users the record is always null here.
            PlayerRecord record = this.matches.get(entry.getId());
            // hideResult stays true unless a record with both teams found is bound. For example, a
            // record whose second team id is missing from teams sets the date subtitle, which is
            // then replaced below by the no-match text.
            boolean hideResult = true;
            String date = null;
            String teamText = null;
            if (record != null) {
                // Add the match's date
                date = DateFormatter.formatDate(record.getBirthDate());
                holder.subtitle.setText(date);
                holder.subtitle.setVisibility(View.VISIBLE);

                // Add the match's teams
                TeamName teamA = record.getMinutes() == null ? null
                    : this.teams.get(record.getMinutes());
                // Each team id is tested for null before the lookup, because SparseArray.get takes
                // an int and unboxing null would throw.
                TeamName teamB = record.getGoals() == null ? null
                    : this.teams.get(record.getGoals());
                if (teamA != null && teamB != null) {
                    String aName = teamA.localizedName(context);
                    String bName = teamB.localizedName(context);
                    // match_players receives the two names in team A, team B order.
                    teamText = String.format(fragment.getString(R.string.match_players),
                                             aName, bName);
                    holder.details.setText(teamText);
                    holder.details.setVisibility(View.VISIBLE);

                    // Update the "no matches" indicator
                    hideResult = false;
                }
            }

            // Show "no matches scheduled" if there is no match to show
            holder.seasonId = null;
            // seasonId was cleared just above, so a recycled holder never keeps an earlier row's
            // season for the highlight test. Dimming applies only to non-premium users: the
            // SRC_ATOP filter paints its color over the logo's opaque pixels, and the top of
            // getView clears it again.
            if (hideResult) {
                holder.subtitle.setText(R.string.no_matches_scheduled);
                holder.subtitle.setVisibility(View.VISIBLE);
                holder.details.setVisibility(View.GONE);

                if (!fragment.isPremium()) {
                    holder.title.setTextColor(fragment.disabledTitleColor);
                    holder.subtitle.setTextColor(fragment.disabledTextColor);
                    holder.logo.setColorFilter(0xAAFFFFFF,
                                               PorterDuff.Mode.SRC_ATOP);
                }
            }

            // A current season replaces both the date or no-match text and the team line with the
            // season label. A season that is not current only records its id for highlighting.
            Season season = this.seasons.get(entry.getId());
            if (season != null) {
                holder.seasonId = season.getId();

                if (season.isCurrent()) {
                    holder.subtitle.setText(season.getLabel(fragment.getActivity()));
                    holder.subtitle.setVisibility(View.VISIBLE);

                    // Hide the match info
                    holder.details.setVisibility(View.GONE);
                }
            }

            // Highlight the selected season
            if (holder.seasonId != null && holder.seasonId == this.fragment.selectedSeasonId) {
                view.setBackgroundColor(this.fragment.selectedColor);
            }

            // bindCompetition runs after the defaults so the fragment can adjust the holder last.
            this.fragment.bindCompetition(entry, holder);

            // If the image hasn't loaded yet, load it now
            String url = "https://cdn.example/images/competitions/android-"
                + entry.getId() + "@2x.png";
            // The request is skipped when the logo's tag already equals this URL, so rebinding the
            // same competition does not clear and reload its image. For competition id 7 the cache
            // key is competition_7, with competition_default as the fallback. If the context is
            // not an ImageLoaderHost, no image is set here.
            if (this.context instanceof ImageLoaderHost &&
                !url.equals(holder.logo.getTag())) {
                // Clear any previous image
                holder.logo.setImageDrawable(null);

                // Load the new image
                SportsImageLoader imageLoader =
                    ((ImageLoaderHost) this.context).getImageLoader();
                String cacheKey = "competition_" + entry.getId();
                imageLoader.displayWithFallback(
                    url, holder.logo,
                    cacheKey,
                    R.drawable.competition_default,
                    SportsImageLoader.COMPETITION_IMAGE_TYPE);
                holder.logo.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
