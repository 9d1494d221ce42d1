/*
 * Spinner adapter over char sequences whose dropdown rows use spinner_dropdown_item. The collapsed
 * view is the activity's avatarView whenever no recycled view is offered, so the spinner face
 * shows the avatar instead of the selected text.
 */
package com.dalraren.euro.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dalraren.saudi.R;

final class DropdownAdapter extends ArrayAdapter<CharSequence>
{
	private MakeAccountActivity activity;
	
	DropdownAdapter(MakeAccountActivity activity, Context context, int textViewResourceId, CharSequence[] objects)
	{
		super(context, R.layout.spinner_dropdown_item, objects);
		
		this.activity = activity;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		return convertView == null ? activity.avatarView : convertView;
	}
}
