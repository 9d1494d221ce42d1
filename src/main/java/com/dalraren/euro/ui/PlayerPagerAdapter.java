/*
 * Supplies five fixed pages for PlayerActivity: bio, goals, cards, trophies and transfers, in that
 * order. getPageTitle and getItem share the same position mapping. Each fragment is built from ids
 * read from the activity when the pager asks for it, so playerId, seasonId and teamId must be set
 * before the pager shows. Any position above 3 maps to the transfers page.
 */
package com.dalraren.euro.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalraren.euro.ui.fragment.GoalsFragment;
import com.dalraren.euro.ui.fragment.PlayerBioFragment;
import com.dalraren.euro.ui.fragment.PlayerCardsFragment;
import com.dalraren.euro.ui.fragment.PlayerTransfersFragment;
import com.dalraren.euro.ui.fragment.PlayerTrophiesFragment;
import com.dalraren.saudi.R;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Adapter for showing player information on a pager.
 * @see PlayerActivity
 */
public final class PlayerPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

    private PlayerActivity activity;


    @Override
    public int getCount() {

        // Must match the branches in getPageTitle and getItem, so adding a page means changing all
        // three.
        return 5;

    }

    @Override
    public CharSequence getPageTitle(int position) {

        CharSequence title;

        if (position == 0) {
            title = activity.getString(R.string.player_bio);
        }else if (position == 1) {
            title = activity.getString(R.string.goals);
        }else if (position == 2) {
            title = activity.getString(R.string.cards);
        }else if (position == 3) {
            title = activity.getString(R.string.trophies);
        }else{
            title = activity.getString(R.string.transfers);
        }

        return title;

    }

    @Override
    public Fragment getItem(int position) {

        // figure out which fragment it is based on the position
        Fragment fragment;

        // The goals and cards pages are scoped to the player plus season and team. Bio, trophies
        // and transfers take only the player id.
        if (position == 0) {
            fragment = PlayerBioFragment.newInstance(activity.playerId);
        }else if (position == 1) {
            fragment = GoalsFragment.forPerson(activity.playerId,
                    activity.seasonId, activity.teamId);
        }else if (position == 2) {
            fragment = PlayerCardsFragment.newInstanceForPerson(activity.playerId,
                    activity.seasonId, activity.teamId);
        }else if (position == 3) {
            fragment = PlayerTrophiesFragment.newInstance(activity.playerId);
        }else{
            fragment = PlayerTransfersFragment.newInstance(activity.playerId);
        }

        return fragment;

    }

    /**
     Constructor
     @param activity associated activity
     @param fragmentManager the fragment manager
     */
    public PlayerPagerAdapter(PlayerActivity activity, FragmentManager fragmentManager) {
        // FragmentStatePagerAdapter can destroy and re-create page fragments as the user scrolls,
        // so getItem may run again for the same position and must read the current activity fields
        // each time.
        super(fragmentManager);
        this.activity = activity;
    }

}
