package com.dalraren.euro.ui.fragment;

import android.content.Context;
import android.util.SparseArray;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the users who guessed a match correctly: avatar and nickname.
 */
public final class GameCorrectGuessesAdapter extends BaseAdapter {
    private GameCorrectGuessesFragment fragment;
    private Context context;
    private LayoutInflater inflater;
    private List<Integer> userIds;
    private SparseArray<UserProfile> users;

    public GameCorrectGuessesAdapter(GameCorrectGuessesFragment fragment, Context context, List<Integer> userIds,
            SparseArray<UserProfile> users) {
        this.fragment = fragment;
        this.context = context;
        inflater = LayoutInflater.from(context);
        update(userIds, users);
    }

    public final void update(List<Integer> userIds, SparseArray<UserProfile> users) {
        this.userIds = userIds != null ? userIds : new ArrayList<Integer>();
        this.users = users != null ? users : new SparseArray<UserProfile>();
    }

    @Override
    public final int getCount() {
        return userIds.size();
    }

    @Override
    public final Object getItem(int position) {
        return users.get(userIds.get(position));
    }

    @Override
    public final long getItemId(int position) {
        return userIds.get(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GoalListViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.simple_item, parent, false);
            holder = new GoalListViewHolder(fragment);
            holder.label = (TextView) convertView.findViewById(R.id.text);
            holder.logo = (ImageView) convertView.findViewById(R.id.image);
            convertView.findViewById(R.id.more_button).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GoalListViewHolder) convertView.getTag();
        }

        int userId = userIds.get(position);
        UserProfile user = users.get(userId);
        holder.label.setText(user != null ? user.getNickname() : "");
        holder.logo.setImageResource(R.drawable.avatar);
        if (context instanceof ImageLoaderHost && ((ImageLoaderHost) context).getImageLoader() != null) {
            String url = "https://cdn.example/images//users/" + userId + "-sq.png";
            ((ImageLoaderHost) context).getImageLoader().displayTypedImage(url, holder.logo, SportsImageLoader.USER_IMAGE_TYPE);
        }
        return convertView;
    }
}
