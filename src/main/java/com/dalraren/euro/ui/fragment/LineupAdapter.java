/*
 * Splits a match's player statistics into starting players and substitutes and shows them as two
 * expandable-list groups that are re-expanded whenever their headers are drawn. The constructor
 * sorts the players through setPlayers. When the fragment's list already exists, the constructor
 * also registers the adapter as its scroll listener and installs the fragment's child click
 * listener. Group 0 is the starting list and group 1 the bench, and getGroup, getChild and
 * getChildrenCount all choose by that index. Scroll callbacks move the pinned header, and
 * configurePinnedHeader relabels it with the title of the group at the top position.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.extra.Statistic;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.euro.ui.util.ViewSlideCallback;
import com.dalraren.saudi.R;

import android.support.v4.app.T;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class LineupAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, ViewSlideCallback {
   private Context context;
   private LayoutInflater inflater;
   private List<Statistic> substitutes;
   private List<Statistic> startingPlayers;
   private LineupFragment fragment;
   private NumberFormat numberFormat;
   
   public LineupAdapter(LineupFragment lineupFragment,
         Context context, List<Statistic> players) {
      this.fragment = lineupFragment;
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.setPlayers(players);
      // When the fragment's list is still null, this constructor attaches neither the scroll
      // listener nor the click listener.
      if(lineupFragment.listView != null) {
         lineupFragment.listView.setOnScrollListener(this);
         lineupFragment.listView.setOnChildClickListener(lineupFragment.childClickListener);
      }
      this.numberFormat = T.getNumberFormat(context);
   }

   /**
    * Rebuilds both lists from scratch, so a second call replaces the previous split rather than
    * appending to it. A player whose label is exactly "SUB" goes to the bench, and every other
    * label, null included, counts as a starter. The adapter is not notified here.
    */
   public final void setPlayers(List<Statistic> players) {
      this.substitutes = new ArrayList<Statistic>();
      this.startingPlayers = new ArrayList<Statistic>();
      for (Statistic player : players) {
         if ("SUB".equals(player.getLabel())) {
            this.substitutes.add(player);
        } else {
           this.startingPlayers.add(player);
        }
      }
   }

   /**
    * Fixed at two groups even when one list is empty, so the bench header still shows with no rows
    * under it.
    */
   public final int getGroupCount() {
      return 2;
   }

   /**
    * Any position other than 0 is treated as the bench group.
    */
   public final int getChildrenCount(int groupPosition) {
      return groupPosition == 0?this.startingPlayers.size():this.substitutes.size();
   }

   public final Object getGroup(int groupPosition) {
      int titleRes;
      if(groupPosition == 0) {
         titleRes = R.string.line_up;
         return this.context.getString(titleRes);
      } else {
         titleRes = R.string.bench_subs;
         return this.context.getString(titleRes);
      }
   }

   public final Object getChild(int groupPosition, int childPosition) {
      return groupPosition == 0?this.startingPlayers.get(childPosition):this.substitutes.get(childPosition);
   }

   public final long getGroupId(int groupPosition) {
      return groupPosition;
   }

   /**
    * The id is the integer value of the child's getSecond. Because hasStableIds returns true, the
    * list uses these ids to keep rows matched across data changes, so the value should differ
    * between players.
    */
   public final long getChildId(int groupPosition, int childPosition) {
      Statistic child;
      long childId;
      if((child = (Statistic)this.getChild(groupPosition, childPosition)) == null) {
         childId = 0L;
      } else {
         childId = (long)child.getSecond().intValue();
      }

      return childId;
   }

   public final boolean hasStableIds() {
      return true;
   }

   public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
      View view = convertView;
      // Only a missing view is inflated; a recycled header is reused and just relabelled. The view
      // is cast straight to TextView, so the root of group_hdr must be a TextView.
      if(convertView == null) {
         view = this.inflater.inflate(R.layout.group_hdr, null);
      }

      String groupName = (String)this.getGroup(groupPosition);
      ((TextView)view).setText(groupName);
      // Expanding the group each time its header is bound reopens both groups whenever the headers
      // are redrawn.
      if(parent instanceof ExpandableListView) {
         ((ExpandableListView)parent).expandGroup(groupPosition);
      }

      return view;
   }

   public final boolean isChildSelectable(int groupPosition, int childPosition) {
      return true;
   }

   public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
      PlayerViewHolder holder;
      // The three TextViews are looked up once when a row is inflated and kept in the tag, and
      // recycled rows read them back from the tag instead of searching again.
      if(convertView == null) {
         holder = new PlayerViewHolder(this.fragment);
         convertView = this.inflater.inflate(R.layout.lineup_item, null);
         holder.number = (TextView)convertView.findViewById(R.id.player_id);
         holder.name = (TextView)convertView.findViewById(R.id.player_name);
         holder.position = (TextView)convertView.findViewById(R.id.player_position);
         convertView.setTag(holder);
      } else {
         holder = (PlayerViewHolder)convertView.getTag();
      }

      // The name defaults to getNote and is replaced by getSource when T.isArabic returns true for the
      // activity.
      Statistic player = (Statistic)this.getChild(groupPosition, childPosition);
      String playerName = player.getNote();
      String name;
      if(T.isArabic(this.fragment.getActivity())) {
    	  playerName = player.getSource();
      } 
      holder.name.setText(playerName);
      // A null total hides the number with GONE, so a recycled row never keeps the previous
      // player's number. A value such as 10 is formatted with the number format obtained in the
      // constructor.
      if(player.getTotal() != null) {
    	  name = this.numberFormat.format(player.getTotal());
         holder.number.setText(name);
         holder.number.setVisibility(View.VISIBLE);
      } else {
    	  holder.number.setVisibility(View.GONE);
      }

      // A null or empty unit is set as is, which leaves the position blank; only non-empty values
      // go through Player.localizePosition.
      String playerPosition2 = player.getUnit();
      if(!TextUtils.isEmpty(playerPosition2)) {
    	  playerPosition2 = Player.localizePosition(this.fragment.getActivity(), playerPosition2);
      }

      holder.position.setText(playerPosition2);
      return convertView;
   }

   public final void onScrollStateChanged(AbsListView view, int scrollState) {}

   /**
    * Each scroll passes the first visible position to the pinned list so it can move its header;
    * other list types are ignored.
    */
   public final void onScroll(AbsListView view, int first, int count, int total) {
      if(view instanceof PinnedExpandableListView) {
         ((PinnedExpandableListView)view).updateHeaderPosition(first);
      }

   }

   @Override
   public final int getPinnedHeaderState(int position) {
      return this.fragment.listView.getHeaderState(position, this.getGroupCount());
   }

   @Override
   public final void configurePinnedHeader(View view, int position, int alpha) {
	  // The text changes only at full opacity, 255, so partly transparent frames keep the old
	  // title. The flat position is turned into a packed expandable position whose group picks the
	  // title; for example, a position inside the bench rows gives group 1 and the bench title.
	  if(alpha == 255) {
         long expPos = this.fragment.listView.getExpandableListPosition(position);
         int pos = PinnedExpandableListView.getPackedPositionGroup(expPos);
         String groupTitle = (String)this.getGroup(pos);
         ((TextView)view).setText(groupTitle);
      }

   }
}
