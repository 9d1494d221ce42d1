/*
 * Shows a match summary as an expandable list with three groups, goals, cards and substitutions,
 * each expanded whenever its header is drawn and topped by a pinned header. updateData splits the
 * loaded events into those groups by code and pairs substitution events that share a minute.
 * getChildView fills an EventViewHolder per row with player name, description, minute, half and
 * team crest, tinting some goal rows red. An empty group shows one placeholder row once hasContent
 * is true. The adapter also listens to the list's scroll to move and retitle the pinned header.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.app.T;
import com.dalraren.euro.model.Player;
import com.dalraren.euro.model.PlayerProfile;
import com.dalraren.euro.ui.MatchDetailsActivity;
import com.dalraren.euro.ui.util.ImageLoaderHost;
import com.dalraren.euro.ui.util.PinnedExpandableListView;
import com.dalraren.euro.ui.util.SportsImageLoader;
import com.dalraren.euro.ui.util.ViewSlideCallback;
import com.dalraren.saudi.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public final class SummaryAdapter extends BaseExpandableListAdapter implements AbsListView.OnScrollListener, ViewSlideCallback {
	
	private MatchSummaryFragment fragment;
	private Context context;
	
	private LayoutInflater inflater;
	/**
	 * Refreshed on each updateData; selects getPositionLong instead of getPositionEn for row
	 * descriptions.
	 */
	private boolean arabic;
	private NumberFormat numberFormat;
	
	private int defaultColor;
	/**
	 * Used for OG, PS and PM rows in the goals group; other rows use defaultColor.
	 */
	private int redColor;

	/**
	 * Keyed by an event's getRating value; a missing key leaves the row's name blank.
	 */
	private SparseArray<Player> players;
	private List<PlayerProfile> goals;
	private List<PlayerProfile> cards;
	private List<EventPair> substitutions;
	/**
	 * True once fragment.loaded is set or any event exists; while false the list shows no groups
	 * at all.
	 */
	private boolean hasContent;
	/**
	 * Index equals group position: 0 goals, 1 cards, 2 substitutions.
	 */
	private String[] groupTitles = new String[3];

	public SummaryAdapter(MatchSummaryFragment fragment, Context context, List<PlayerProfile> events, SparseArray<Player> players) {
		this.context = context;
		this.fragment = fragment;
		
		if (context != null) {
			this.inflater = LayoutInflater.from(context);
		}
		
		groupTitles[0] = this.context.getString(R.string.goals);
		groupTitles[1] = this.context.getString(R.string.cards);
		groupTitles[2] = this.context.getString(R.string.substitutions);
		
		// Runs after groupTitles are set; it reads fragment.loaded to decide hasContent.
		updateData(events, players);
		// The adapter is its own scroll listener so onScroll can move the pinned header.
		fragment.listView.setOnScrollListener(this);
		numberFormat = T.getNumberFormat(context);
        fragment.listView.setOnChildClickListener(fragment.childClickListener);
        
        defaultColor = 0xff000000;
        redColor = this.context.getResources().getColor(R.color.summary_red_color);
	}
	
	/**
	 * Counts the goal events up to and including the one whose pace equals {@code pace},
	 * taking those whose defending id equals {@code teamId} and the other side's own goals, which
	 * are credited to that team.
	 * @param pace pace of the event to stop at
	 * @param teamId team id the events are matched against
	 * @return number of matching goal events
	 */
	public final int countTeamGoalsUpTo(int pace, int teamId) {
        int count = 0;
        // Relies on goals being in time order. Example: goals [A defending 1, OG defending 2,
        // B defending 2], pace of B, teamId 2 gives 1.
        for (PlayerProfile e : goals) {
        	// An OG counts for the team whose id differs from its defending id; every other
        	// goal-group code, PS and PM included, counts for its own defending id.
        	if ("OG".equals(e.getNationality()) ? e.getDefending() != teamId : e.getDefending() == teamId) {
        		count++;
        	}
        	// The stop check follows the count, so the event at pace is itself counted; if no pace
        	// matches, every goal is counted.
        	if (e.getPace() == pace) {
        		break;
        	}
        }
        return count;
	}

	public final void updateData(List<PlayerProfile> events, SparseArray<Player> players) {
		this.players = players;
		
		arabic = T.isArabic(context);
		
		// New lists each call, so an update replaces the previous groups rather than adding to
		// them.
		goals = new ArrayList<PlayerProfile>();
		cards = new ArrayList<PlayerProfile>();
		substitutions = new ArrayList<EventPair>();

		{
			// segregate events into goals, cards, and substitutions.
			SparseArray<PlayerProfile> unpaired = new SparseArray<PlayerProfile>();
			
			for (PlayerProfile p : events) {
				String code = p.getNationality();
				if ("G".equals(code) || "PG".equals(code) || "OG".equals(code) || "PS".equals(code) || "PM".equals(code)
						|| "PSG".equals(code) || "PSM".equals(code)) {
					goals.add(p);
				}
				else if ("YC".equals(code) || "Y2C".equals(code) || "RC".equals(code)) {
					cards.add(p);
				}
				else if ("SI".equals(code) || "SO".equals(code)) {
					// getGoals is the pairing minute: the first SI or SO at a minute waits in
					// unpaired and the next one at that minute completes the pair, e.g. SO at 60
					// then SI at 60 gives subIn the SI and subOut the SO.
					int minute = p.getGoals();
					PlayerProfile waiting = unpaired.get(minute);
					if (waiting == null) {
						// An event that never meets a partner at its minute stays here and is left
						// out of substitutions.
						unpaired.put(minute, p);
					} else {
						EventPair pair = new EventPair();
						// If the waiting event is SI it becomes subIn; otherwise the newer event
						// does.
						if ("SI".equals(waiting.getNationality())) {
							pair.subIn = waiting;
							pair.subOut = p;
						}
						else {
							pair.subIn = p;
							pair.subOut = waiting;
						}
						// Removed so a third event at the same minute starts a new pair.
						unpaired.remove(minute);
						substitutions.add(pair);
					}
				}
			}
		}
		
		// With no events, groups appear only once fragment.loaded is true.
		hasContent = fragment.loaded || events.size() > 0;
	}

    @Override
    public final int getGroupCount() {
        // Zero groups until hasContent, so not even headers show before data.
        return hasContent ? 3 : 0;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
		int len = 0;
		switch(groupPosition) {
		case 0:
			len = goals.size();
			break;
		case 1:
			len = cards.size();
			break;
		case 2:
			len = substitutions.size();
			break;
		default:
			// Positions past the three groups have no children.
			return 0;
		}
		if (len == 0) {
			// one placeholder row for an empty group once there is content
			return hasContent ? 1 : 0;
		}
        return len;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groupTitles[groupPosition];
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
    	// Null marks an empty group's placeholder, e.g. group 1, child 0 with no cards;
    	// getChildView and getChildId treat null as that row.
    	Object result = null;
    	switch(groupPosition) {
    	case 0:
    		if(goals.size() > childPosition) result = goals.get(childPosition);
    		break;
    	case 1:
    		if(cards.size() > childPosition) result = cards.get(childPosition);
    		break;
    	case 2:
    		if(substitutions.size() > childPosition) result = substitutions.get(childPosition);
    		break;
    	}
        return result;
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
    	Object o = getChild(groupPosition, childPosition);
    	// Placeholders get 0, -1 or -2 for groups 0, 1 and 2.
    	if (o == null) {
    		// dummy views
    		return -1 * groupPosition;
    	}
        else if (o instanceof PlayerProfile) {
        	return ((PlayerProfile) o).getPace();
        }
        else if (o instanceof EventPair) {
        	// A substitution row takes the pace of its incoming event.
        	return ((EventPair)o).subIn.getPace();
        }
        return 0;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids come from event pace values, not from row positions.
        return true;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = inflater.inflate(R.layout.group_hdr, null);
        } else {
            view = convertView;
        }
        String title = (String) getGroup(groupPosition);
        // The group_hdr root is used directly as the TextView.
        TextView textView = (TextView) view;
        textView.setText(title);
        
        if (parent instanceof ExpandableListView) {
        	ExpandableListView listView = (ExpandableListView) parent;
        	// Expanding on every bind keeps all groups open; a collapsed group reopens when its
        	// header is drawn again.
        	listView.expandGroup(groupPosition);
        }
        
        return view;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        EventViewHolder holder;
        // A new row finds its views once and stores the holder as the tag; a recycled row reuses
        // it.
        if (convertView == null) {
        	holder = new EventViewHolder();
            view = inflater.inflate(R.layout.summary_item, null);
            holder.subsArea = (ViewGroup) view.findViewById(R.id.subs_area);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.description = (TextView) view.findViewById(R.id.description);
            holder.teamImage = (ImageView) view.findViewById(R.id.team_image);
            holder.minute = (TextView) view.findViewById(R.id.minute);
            holder.gamePart = (TextView) view.findViewById(R.id.game_part);
            holder.cards = (ImageView) view.findViewById(R.id.cards);
            holder.topLine = view.findViewById(R.id.top_line);
            holder.bottomLine = view.findViewById(R.id.bottom_line);
            holder.emptyView = (TextView) view.findViewById(R.id.empty_view);
            
            view.setTag(holder);
        } else {
        	view = convertView;
        }
        holder = (EventViewHolder) view.getTag();
        
        Object child = getChild(groupPosition, childPosition);
        
        PlayerProfile event = null;
        
        boolean hasInfo = false;
        boolean ownGoal = false;

        // Empty group: separators hidden and the group's no-events message shown.
        if (child == null) {
        	holder.topLine.setVisibility(View.GONE);
        	holder.bottomLine.setVisibility(View.GONE);
        	int textRes = 0;
        	if (groupPosition == 0) textRes = R.string.no_goals_in_match;
        	else if (groupPosition == 1) textRes = R.string.no_cards_in_match;
        	else if (groupPosition == 2) textRes = R.string.no_subs_in_match;
        	// textRes stays 0 only for a group outside 0 to 2, which keeps the old text.
        	if (textRes > 0) holder.emptyView.setText(textRes);
        	
        	holder.emptyView.setVisibility(View.VISIBLE);
        }
        else {
	        holder.emptyView.setVisibility(View.GONE);
	        holder.topLine.setVisibility(View.VISIBLE);
	        holder.bottomLine.setVisibility(View.VISIBLE);
	        // Cleared so a recycled row whose player is not found shows no earlier name.
	        holder.name.setText("");
	
	        switch(groupPosition) {
	        case 0:
            {
                event = (PlayerProfile) child;

                // getRating keys the players lookup.
                int rating = event.getRating();
                Player player = players.get(rating);
                if (player != null) {
                    holder.name.setText(player.pickPosition(context));
                }

                String code = event.getNationality();
                int desc = R.string.goal;
                if ("PG".equals(code)) {
                    desc = R.string.penalty_goal;
                } else if ("OG".equals(code)) {
                    desc = R.string.own_goal;
                    // ownGoal turns the row red; PS and PM set it as well.
                    ownGoal = true;
                } else if ("PS".equals(code)) {
                    desc = R.string.penalty_save;
                    ownGoal = true;
                } else if ("PM".equals(code)) {
                    desc = R.string.penalty_missed;
                    ownGoal = true;
                } else if ("PSG".equals(code)) {
                    desc = R.string.penalty_shootout_goal;
                } else if ("PSM".equals(code)) {
                    desc = R.string.penalty_shootout_miss;
                }

                // A non-empty position text from the event wins over the generic label for its
                // code.
                String position = arabic ? event.getPositionLong() : event.getPositionEn();
                if (!TextUtils.isEmpty(position)) {
                    holder.description.setText(position);
                } else {
                    holder.description.setText(desc);
                }

                // A non-empty note puts the video icon in the cards slot, made visible below.
                if (!TextUtils.isEmpty(event.getNote())) {
                    hasInfo = true;
                    holder.cards.setImageResource(R.drawable.ic_action_video);
                }
	        }
	        	break;
	        case 1:
            {
                event = (PlayerProfile) child;

                int rating = event.getRating();
                Player player = players.get(rating);
                if (player != null) {
                    holder.name.setText(player.pickPosition(context));
                }

                // For an unknown code desc stays 0, so without a position the description keeps
                // its previous text.
                int desc = 0;
                String code = event.getNationality();

                if ("YC".equals(code)) {
                    holder.cards.setImageResource(R.drawable.card_yellow);
                    desc = R.string.yellow_card;
                } else if ("Y2C".equals(code)) {
                    holder.cards.setImageResource(R.drawable.card_suspended_ry);
                    desc = R.string.yellow_second_card;
                } else if ("RC".equals(code)) {
                    holder.cards.setImageResource(R.drawable.card_red);
                    desc = R.string.red_card;
                }

                String position = arabic ? event.getPositionLong() : event.getPositionEn();
                if (!TextUtils.isEmpty(position)) {
                    holder.description.setText(position);
                } else if (desc != 0) {
                    holder.description.setText(desc);
                }
            }
	        	break;
	        case 2:
	            {
	                EventPair pair = (EventPair) child;
	                // Minute, half and crest for a substitution come from the incoming event.
	                event = pair.subIn;

	                // The incoming player fills name and the outgoing player fills description,
	                // which is blanked when not found.
	                int rating = pair.subIn.getRating();
	                Player player = players.get(rating);
	                rating = pair.subOut.getRating();
	                Player player2 = players.get(rating);
	
	                if (player != null) {
	                    holder.name.setText(player.pickPosition(context));
	                }
	                
	                if (player2 != null) {
	                    holder.description.setText(player2.pickPosition(context));
	                } else {
	                    holder.description.setText("");
	                }
	            }
	        		break;
	        }
	
	        // subsArea shows only on substitution rows.
	        if (groupPosition == 2) {
	            holder.subsArea.setVisibility(View.VISIBLE);
	        } else {
	            holder.subsArea.setVisibility(View.GONE);
	        }
	
	        // The cards image shows on every card row and on goal rows with a note.
	        if (groupPosition == 1 || hasInfo) {
	            holder.cards.setVisibility(View.VISIBLE);
	        } else {
	            holder.cards.setVisibility(View.GONE);
	        }
	
	        // Both branches set colors so a recycled red row returns to defaultColor.
	        if (ownGoal) {
	            holder.name.setTextColor(redColor);
	            holder.description.setTextColor(redColor);
	            holder.minute.setTextColor(redColor);
	            holder.gamePart.setTextColor(redColor);
	        }
	        else {
	            holder.name.setTextColor(defaultColor);
	            holder.description.setTextColor(defaultColor);
	            holder.minute.setTextColor(defaultColor);
	            holder.gamePart.setTextColor(defaultColor);
	        }
	
	        if (event != null) {
		        int teamId = event.getDefending();
		        // getGoals is the minute and getAssists the added time: 90 with 3 gives "90+3'"
		        // and extra time, 30 with none gives "30'" and first half, 45 with none gives
		        // second half.
		        String min = ""+numberFormat.format(event.getGoals());
		
		        int timeText;
		        if (event.getAssists() != null) {
		            min += "+"+numberFormat.format(event.getAssists())+"'";
		            timeText = R.string.extra_time;
		        } else {
		            min += "'";
		            timeText = event.getGoals() < 45 ? R.string.first_half : R.string.second_half;
		        }
		
		        holder.minute.setText(min);
		        holder.gamePart.setText(timeText);
		
		        // Crest URL from the event's defending team id plus T.getImageSuffix(context).
		        String imageUrl =  "https://media.example/images/teams/"+teamId+T.getImageSuffix(context)+".png";
		        
		        // A context that is no ImageLoaderHost gets the default crest.
		        if (context instanceof ImageLoaderHost) {
		        	SportsImageLoader loader = ((ImageLoaderHost)context).getImageLoader();
		        	int borderColor = 0;
		        	// Team A's color when the event's team id equals fragment.match.getTeamAId,
		        	// otherwise team B's; 0 outside MatchDetailsActivity.
		        	if (context instanceof MatchDetailsActivity) {
		        		borderColor = fragment.match.getTeamAId() == teamId ? ((MatchDetailsActivity)context).getTeamAColor() : ((MatchDetailsActivity)context).getTeamBColor();
		        	}
		        	loader.displayWithFallback(imageUrl, holder.teamImage, "team_"+teamId, borderColor, SportsImageLoader.TEAM_IMAGE_TYPE);
		        }
		        else {
		        	holder.teamImage.setImageResource(R.drawable.team_default_blue);
		        }
	        }
        }

        return view;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row, placeholders included, is selectable; clicks go to the fragment's
        // childClickListener set in the constructor.
        return true;
    }

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {}

	/**
	 * Updates summary's animated header on listview's scroll
	 */
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedExpandableListView has a header to move.
		if (view instanceof PinnedExpandableListView) {
			((PinnedExpandableListView) view).updateHeaderPosition(firstVisibleItem);
		}
	}

	@Override
	public final int getPinnedHeaderState(int position) {
		// Passes the current group count, 0 or 3, to the list.
		return fragment.listView.getHeaderState(position, getGroupCount());
	}

	@Override
	public final void configurePinnedHeader(View headerView, int position, int alpha) {
		// The title changes only at alpha 255; other alphas leave the header text as it is.
		if (alpha == 255) {
			// The flat position is turned into a packed position to find whose title the header
			// shows.
			long packedPos = fragment.listView.getExpandableListPosition(position);
			int group = PinnedExpandableListView.getPackedPositionGroup(packedPos);
			String text = (String) getGroup(group);
			((TextView)headerView).setText(text);
		}
	}
}
