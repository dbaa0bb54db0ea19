package com.pelvaro.email.triage;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * A pager adapter of (platform) fragments that keeps the saved state of each page it drops, so a
 * page that comes back is restored as it was left. A position getItem gives no fragment for stays
 * empty.
 */
abstract class SavedStateFragmentPagerAdapter extends PagerAdapter {

    /**
     * The messages the pager pages through, in page order.
     */
    interface ItemProvider {
        /** Moves to the message at the position; false when there is none there. */
        boolean isPositionRead(int position);

        /** The id of the message last moved to. */
        long getCurrentConversationId();

        /** The page of the message with the id, -1 when it is no longer there. */
        int getPositionForId(long messageId);
    }

    private final FragmentManager fragmentManager;
    private final ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    private FragmentTransaction transaction;
    private Fragment primaryItem;

    SavedStateFragmentPagerAdapter(final FragmentManager fm, final ItemProvider provider) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        if (position < fragments.size() && fragments.get(position) != null) {
            return fragments.get(position);
        }
        final Fragment fragment = getItem(position);
        if (fragment == null) {
            return null;
        }
        if (position < savedStates.size() && savedStates.get(position) != null) {
            fragment.setInitialSavedState(savedStates.get(position));
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        fragments.set(position, fragment);
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        if (object == null) {
            return;
        }
        final Fragment fragment = (Fragment) object;
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        if (position < fragments.size() && fragments.get(position) == fragment) {
            fragments.set(position, null);
        }
        transaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        final Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return object != null && ((Fragment) object).getView() == view;
    }
}
