/*
 * Fragment pager adapter that keeps two position-indexed lists: the fragments now added and the
 * saved state of pages that were removed. Adds and removes requested by the pager collect in one
 * transaction that finishUpdate commits. A page rebuilt by instantiateItem gets the state its
 * fragment saved in destroyItem. saveState and restoreState carry both lists across recreation in
 * a Bundle: the states go under "states" and each live fragment under "f" plus its position.
 */
package com.dalraren.euro.ui.util;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pager adapter that keeps each page's fragment state while the page is not
 * displayed, so that the fragment can be re-added later without losing state.
 *
 * <p>The host ViewPager must have a valid ID set.</p>
 */
public abstract class StatePagerAdapter extends PagerAdapter 
{
    // transaction for all fragments
    private FragmentTransaction transaction = null;

    // holds the saved state for each fragment
    private ArrayList<android.support.v4.app.Fragment.SavedState> savedStates = new ArrayList<Fragment.SavedState>();

    /**
     * Sparse by position: a null slot is a page whose fragment is not added now.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    private Fragment currentPrimary = null;

    private final FragmentManager fragmentManager;

    public StatePagerAdapter(FragmentManager fm)
    {
        fragmentManager = fm;
    }

    /**
     * Return the fragment associated with a specified position.
     */
    public abstract Fragment getItem(int position);

    /**
     * Null for a position past the list, or for a page that is destroyed or not yet created.
     */
    public final Fragment getFragment(int position)
    {
        if (fragments.size() > position)
        {
            return fragments.get(position);
        }
        return null;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = null;

        // If we already have this item instantiated, there is nothing
        // to do.  This can happen when we are restoring the entire pager
        // from its saved state, where the fragment manager has already
        // taken care of restoring the fragments we previously had instantiated.
        if (fragments.size() > position)
        {
            fragment = fragments.get(position);
            if (fragment != null)
            {
                return fragment;
            }
        }

        // Opened lazily and reused by every add and remove until finishUpdate commits it and
        // clears the field.
        if (transaction == null)
        {
            transaction = fragmentManager.beginTransaction();
        }

        // The saved state is set before the add below, since a fragment's initial state can no
        // longer be set once it is in the manager.
        fragment = getItem(position);
        if (savedStates.size() > position)
        {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null)
            {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads with nulls up to the position: with size 1 and position 3, three nulls are added so
        // set(3) is valid.
        while (fragments.size() <= position)
        {
            fragments.add(null);
        }
        // Every new page starts hidden; setPrimaryItem turns on only the current one.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        transaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = (Fragment)object;

        if (transaction == null)
        {
            transaction = fragmentManager.beginTransaction();
        }
        // Same padding as in instantiateItem, so the state for position 4 can be stored when only
        // two slots exist.
        while (savedStates.size() <= position)
        {
            savedStates.add(null);
        }
        // Taken before the remove is queued, while the fragment is still in the manager, which
        // saveFragmentInstanceState requires.
        savedStates.set(position, fragmentManager.saveFragmentInstanceState(fragment));
        fragments.set(position, null);

        transaction.remove(fragment);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        Fragment fragment = (Fragment)object;
        // Acting only on a change keeps repeated calls for the same page from toggling anything.
        if (fragment != currentPrimary)
        {
            if (currentPrimary != null)
            {
                currentPrimary.setMenuVisibility(false);
                currentPrimary.setUserVisibleHint(false);
            }
            if (fragment != null)
            {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimary = fragment;
        }
    }

    @Override
    public final void finishUpdate(ViewGroup container)
    {
        if (transaction != null) {
            // commitAllowingStateLoss avoids the exception a plain commit throws after the
            // activity saved its state. executePendingTransactions runs the commit now, so the
            // added fragments have their views when the pager next calls isViewFromObject.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return ((Fragment)object).getView() == view;
    }

    @Override
    public final Parcelable saveState()
    {
        Bundle state = null;
        // States are written only when any exist, and the bundle is created lazily, so a pager
        // with no pages returns null.
        if (savedStates.size() > 0)
        {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i=0; i<fragments.size(); i++)
        {
            Fragment fragment = fragments.get(i);
            if (fragment != null)
            {
                if (state == null)
                {
                    state = new Bundle();
                }
                // The fragment at position 2 is stored under "f2"; restoreState parses the index
                // back from the key.
                String key = "f" + i;
                fragmentManager.putFragment(state, key, fragment);
            }
        }
        return state;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader)
    {
        if (state != null)
        {
            Bundle bundle = (Bundle)state;
            // Lets the bundle unparcel the SavedState classes when it is first read.
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null)
            {
                for (int i=0; i<fss.length; i++)
                {
                    savedStates.add((Fragment.SavedState)fss[i]);
                }
            }
            Iterator<String> keys = bundle.keySet().iterator();
            String key = null;
            while (keys.hasNext())
            {
                key = keys.next();
                // saveState writes only "states" and the "f" keys, so the prefix picks out the
                // fragment slots.
                if (key.startsWith("f"))
                {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment fragment = fragmentManager.getFragment(bundle, key);
                    if (fragment != null)
                    {
                        while (fragments.size() <= index)
                        {
                            fragments.add(null);
                        }
                        fragment.setMenuVisibility(false);
                        fragments.set(index, fragment);
                    } else
                    {
                        // The slot stays null, so instantiateItem creates that page again from
                        // getItem.
                        Log.w("FragmentStatePagerAdapter", "Bad fragment at key " + key);
                    }
                }
            }
        }
    }
}
