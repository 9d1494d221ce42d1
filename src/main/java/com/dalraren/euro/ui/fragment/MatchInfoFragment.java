/*
 * Shows a match's details as a list of rows: broadcasters, date, kickoff time, venue, attendance,
 * referee, lineup, injuries and previous matches. onCreate starts a MatchInfoLoadTask with a
 * database adapter. The package-visible fields hold the match data, and refreshContent turns them
 * into ListItems bound to a BroadcasterListAdapter. setLoading forwards a busy flag to the
 * activity when it is a CallbackRegistry.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.I;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalraren.euro.data.MatchesDbAdapter;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerRecord;
import com.dalraren.euro.model.TeamName;
import com.dalraren.euro.model.Stadium;
import com.dalraren.euro.ui.match.BroadcasterListAdapter;
import com.dalraren.euro.ui.match.ListItem;
import com.dalraren.euro.ui.util.CallbackRegistry;
import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.saudi.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class MatchInfoFragment extends Fragment {
   Stadium venue;
   PlayerRecord match;
   Player referee;
   Integer spectatorCount;
   SparseArray<TeamName> teamNames;
   boolean hasInjuries;
   ListView listView;
   BroadcasterListAdapter adapter;
   private AsyncTask<Void, Void, Void> loadTask;

   // Builds the info rows for the loaded match and binds them to the list.
   static void refreshContent(MatchInfoFragment fragment) {
      Context activity = fragment.getActivity();
      // Nothing is built until the fragment is attached and both the match and its date exist,
      // because several rows below depend on the date.
      if(activity != null && fragment.match != null && fragment.match.getDate() != null) {
         Integer broadcaster1 = fragment.match.getBroadcaster1();
         Integer broadcaster2 = fragment.match.getBroadcaster2();
         Integer broadcaster3 = fragment.match.getBroadcaster3();
         ListItem broadcastersItem;
         // The broadcasters row appears when at least one of the three ids is set. Null ids keep
         // their slot in the array; for example, only broadcaster2 set gives {null, id, null}.
         if(broadcaster1 == null && broadcaster2 == null && broadcaster3 == null) {
            broadcastersItem = null;
         } else {
            Integer[] broadcasterIds = {broadcaster1, broadcaster2, broadcaster3};
            broadcastersItem = new ListItem("broadcasters", false, 1, broadcasterIds);
         }
         ListItem dateItem = new ListItem("date", false);
         dateItem.title = DateFormatter.formatDate(fragment.match.getDate());
         // A match counts as started once its scheduled time has passed, unless its status is
         // Postponed or Cancelled. For example, a match from yesterday that was postponed still
         // counts as not started, so its time row gets true and an alarm icon.
         boolean started = fragment.match.getDate().before(new Date())
               && !"Postponed".equals(fragment.match.getStatus())
               && !"Cancelled".equals(fragment.match.getStatus());
         ListItem timeItem = new ListItem("time", !started);
         timeItem.title = DateFormatter.formatTime(fragment.match.getDate());
         // The icon is chosen from what I.hasMatchAlarm returns for this match id.
         if(!started) {
            if(I.hasMatchAlarm(activity, fragment.match.getId())) {
               timeItem.iconRes = R.drawable.settings_notification_on;
            } else {
               timeItem.iconRes = R.drawable.settings_notification_off;
            }
         }
         ListItem venueItem;
         if(fragment.venue != null) {
            // Both coordinates must be present for the venue row's flag to be true.
            boolean hasLocation = fragment.venue.getLatitude() != null && fragment.venue.getLongitude() != null;
            venueItem = new ListItem("venue", hasLocation);
            venueItem.title = fragment.venue.getLocalizedName(fragment.getActivity());
         } else {
            venueItem = null;
         }
         ListItem spectatorsItem;
         // Zero or negative attendance leaves the row out. Otherwise the count is grouped in the
         // default locale, for example 45000 as "45,000" in English, and inserted into the
         // spectator_count text.
         if(fragment.spectatorCount.intValue() > 0) {
            String text = String.format(activity.getString(R.string.spectator_count),
                  NumberFormat.getInstance().format(fragment.spectatorCount));
            spectatorsItem = new ListItem("spectators", false);
            spectatorsItem.title = text;
         } else {
            spectatorsItem = null;
         }
         ListItem refereeItem;
         if(fragment.referee != null) {
            String text = String.format(activity.getString(R.string.referee_name),
                  fragment.referee.getLocalizedName(fragment.getActivity()));
            refereeItem = new ListItem("referee", true);
            refereeItem.title = text;
         } else {
            refereeItem = null;
         }
         ListItem lineupItem = new ListItem("lineup", true);
         lineupItem.title = activity.getString(R.string.lineup);
         ListItem previousItem = new ListItem("previous", true);
         previousItem.title = activity.getString(R.string.previous_matches);
         ListItem injuriesItem;
         if(fragment.hasInjuries) {
            injuriesItem = new ListItem("injuries_and_suspensions", true);
            injuriesItem.title = activity.getString(R.string.injuries_and_suspensions);
         } else {
            injuriesItem = null;
         }
         // The row order is fixed: broadcasters, date, time, venue, spectators, referee, lineup,
         // injuries, previous matches, and missing optional rows are skipped.
         List<ListItem> items = new ArrayList<ListItem>();
         if(broadcastersItem != null) {
            items.add(broadcastersItem);
         }
         items.add(dateItem);
         items.add(timeItem);
         if(venueItem != null) {
            items.add(venueItem);
         }
         if(spectatorsItem != null) {
            items.add(spectatorsItem);
         }
         if(refereeItem != null) {
            items.add(refereeItem);
         }
         // The lineup row depends only on the date having passed, not on the status, so a
         // postponed match whose date is past still shows it.
         if(fragment.match.getDate().before(new Date())) {
            items.add(lineupItem);
         }
         if(injuriesItem != null) {
            items.add(injuriesItem);
         }
         items.add(previousItem);
         // The first call creates the adapter and attaches it to the list; later calls replace its
         // items and notify it.
         if(fragment.adapter != null) {
            fragment.adapter.setItems(items);
            fragment.adapter.notifyDataSetChanged();
         } else {
            // The image loader comes from the activity when it implements ImageLoaderHost;
            // otherwise null is passed.
            SportsImageLoader imageLoader = activity instanceof ImageLoaderHost
                  ? ((ImageLoaderHost)activity).getImageLoader() : null;
            fragment.adapter = new BroadcasterListAdapter(activity, items, imageLoader, 0);
            fragment.listView.setAdapter(fragment.adapter);
         }
         // A new click listener is set on every refresh, replacing the previous one.
         fragment.listView.setOnItemClickListener(new MatchInfoItemClickListener(fragment));
      }
   }

   public static MatchInfoFragment newInstance(int matchId) {
      MatchInfoFragment fragment = new MatchInfoFragment();
      Bundle args;
      (args = new Bundle()).putInt("match_id", matchId);
      fragment.setArguments(args);
      return fragment;
   }

   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Log.d("com.dalraren.euro.ui.fragment.MatchInfoFragment", "onCreate()");
      MatchesDbAdapter dbAdapter = new MatchesDbAdapter(this.getActivity());
      this.loadTask = new MatchInfoLoadTask(this, dbAdapter);
      this.loadTask.execute(new Void[0]);
   }

   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The list is built in code with a transparent cache colour hint rather than inflated from a
      // layout.
      this.listView = new ListView(this.getActivity());
      this.listView.setCacheColorHint(Color.TRANSPARENT);
      FragmentActivity activity;
      if((activity = this.getActivity()) instanceof ImageLoaderHost) {
         ((ImageLoaderHost)activity).getImageLoader();
      }

      return this.listView;
   }

   protected final void setLoading(boolean refreshing) {
      FragmentActivity activity;
      // Does nothing when the fragment is detached or the activity is not a CallbackRegistry.
      if((activity = this.getActivity()) != null && activity instanceof CallbackRegistry) {
         ((CallbackRegistry)activity).setActive(refreshing);
      }

   }
}
