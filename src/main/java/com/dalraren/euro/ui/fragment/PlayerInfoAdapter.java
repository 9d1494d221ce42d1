/*
 * Fills the five fixed rows of the player bio list: age, birth details, height, weight and foot,
 * in that order. Each row reads the owner fragment's player when it is bound, and the birth row
 * also reads the team. The adapter must therefore be attached only after owner.player is set. Rows
 * are disabled, so they show data but take no clicks.
 */
package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalraren.euro.ui.util.DateFormatter;
import com.dalraren.saudi.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class PlayerInfoAdapter extends BaseAdapter {
	
	private PlayerBioFragment owner;
	private LayoutInflater inflater;
	private Context context;
	private SimpleDateFormat dateFormat;
	private NumberFormat numberFormat;
	
	public PlayerInfoAdapter(PlayerBioFragment fragment, Context context) {
		this.owner = fragment;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The date and number formats are fetched once from the context and reused for every row.
		dateFormat = android.support.v4.app.T.getDateFormat(context);
		numberFormat = android.support.v4.app.T.getNumberFormat(this.context);
	}

	@Override
	public final int getCount() {
		// The row count is fixed, so adding a row also needs a new case in getView.
		return 5;
	}

	@Override
	public final boolean isEnabled(int position) {
		return false;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// A new row gets its holder built once and stored as the tag; recycled rows reuse that
			// holder.
			view = inflater.inflate(R.layout.player_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.label = (TextView) view.findViewById(R.id.label);
			holder.value = (TextView) view.findViewById(R.id.text);
			view.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		
		switch(position) {
			case 0:
				String age = owner.getString(R.string.unknown);
				Date birthDate = owner.player.getBirthDate();
				Calendar birthCal = Calendar.getInstance();
				if (birthDate != null) {
					birthCal.setTime(birthDate);
				}
				// Without a birth date, the age stays the unknown string.
				if (birthDate != null) {
					Calendar today = Calendar.getInstance();
					// Whole years, dropping one when the current month is before the birth month,
					// or is the birth month before the birthday.
					// Born March 1990, checked February 2024: 34 - 1 = 33.
					int years = today.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
				    int months = today.get(Calendar.MONTH) - birthCal.get(Calendar.MONTH);
				    if (months < 0 || (months == 0 && today.get(Calendar.DAY_OF_MONTH) < birthCal.get(Calendar.DAY_OF_MONTH))) {
				        years--;
				    }
				    age = numberFormat.format(years) + " " + owner.getString(R.string.years);
				}
				holder.value.setText(age);
				holder.label.setText(R.string.age_str);
				break;
			case 1:
				birthDate = owner.player.getBirthDate();
				birthCal = Calendar.getInstance();
				if (birthDate != null) {
					birthCal.setTime(birthDate);
				}
				String place;
				// With a team, the row combines the team name with the formatted birth date, or
				// with unknown if there is no date; without a team it falls back to the date
				// alone.
				if (owner.team != null) {
					String teamName = owner.team.pickName(context);
					String dateText = owner.getString(R.string.unknown);
					if (birthDate != null) {
						dateText = dateFormat.format(birthCal.getTime());
					}
					
					place = String.format(owner.getString(R.string.birth_place_format), teamName, dateText);
				}
				else {
					if (birthDate != null) {
						// Without a team, the date goes through DateFormatter.formatBirthDate
						// instead of this adapter's dateFormat.
						place = DateFormatter.formatBirthDate(birthDate);
					}
					else {
						place = owner.getString(R.string.unknown);
					} 
				}
				
				holder.value.setText(place);
				holder.label.setText(R.string.born_str);
				break;
			case 2:
				holder.label.setText(R.string.height);
				// A null getGoalsCount shows unknown; otherwise the number is formatted with
				// numberFormat and followed by the height_cm string.
				if (owner.player.getGoalsCount() == null) {
					holder.value.setText(R.string.unknown);
				}
				else {
					String height = numberFormat.format(owner.player.getGoalsCount()) + owner.getString(R.string.height_cm);
					holder.value.setText(height);
				}
				break;
			case 3:
				holder.label.setText(R.string.weight);
				// Same pattern for weight: getMarketValue with the weight_kg suffix.
				if (owner.player.getMarketValue() == null) {
					holder.value.setText(R.string.unknown);
				}
				else {
					String weight = numberFormat.format(owner.player.getMarketValue()) + owner.getString(R.string.weight_kg);
					holder.value.setText(weight);
				}
				break;
			case 4:
				String foot;
				if (owner.player.getCity() != null) {
					String cityField = owner.player.getCity();
					// getCity holds the foot. Exactly left or right picks that side, any other
					// non-null value reads as both feet, and null reads as unknown; because
					// matching is case-sensitive, "Left" would show both feet.
					if ("left".equals(cityField)) {
						foot = owner.getString(R.string.foot_left);
					}
					else if ("right".equals(cityField)) {
						foot = owner.getString(R.string.foot_right);
					}
					else {
						foot = owner.getString(R.string.feet_both);
					}
				}
				else {
					foot = owner.getString(R.string.unknown);
				}
				holder.label.setText(R.string.foot);
				holder.value.setText(foot);
			break;
		}
		
		return view;
	}
}
