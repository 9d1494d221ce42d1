package com.dalraren.euro.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dalraren.euro.ui.fragment.CorrectGuessesFragment;
import com.dalraren.saudi.R;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Adapter that creates the child fragments of the profile activity.
 * @see ProfileActivity
 */
public final class ProfilePagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

    // local variables
    private String[] pageTitles; // the titles from the string array
    private ProfileActivity activity; // the associated activity

    @Override
    public int getCount() {
        // Two pages, both CorrectGuessesFragment, differing only in the flag. The profile_pages
        // array must hold at least two titles.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        if (position == 0) {
            // activity.user must be set before pages are created.
            fragment = CorrectGuessesFragment.newInstance(activity.user.getUserId(), true);
        }else{ // only other position is 1
            fragment = CorrectGuessesFragment.newInstance(activity.user.getUserId(), false);
        }
        return fragment;
    }

    /**
     Constructor
     @param activity the associated activity
     @param context context of the activity
     @param fragmentManager fragment manager for the activity
     */
    public ProfilePagerAdapter(ProfileActivity activity, Context context,
                               FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
        pageTitles = context.getResources().getStringArray(R.array.profile_pages);
    }

}
