/*
 * Records a fragment class and its arguments under a name, builds each fragment the first time its
 * name is chosen, and reuses that same instance later. The container holds at most one of these
 * fragments at a time, tracked in mCurrent.
 */
package com.privenex.document.word.functions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Puts one of several fragments, each under a name, into a container view: the one named last
 * (onFragmentChanged) replaces the one shown, onFragmentDetacth leaves the container empty.
 */
public class FragmentChangeManager {

	private final Activity mActivity;
	private final int mContainerId;
	private final HashMap<String, Class<?>> mClasses = new HashMap<String, Class<?>>();
	private final HashMap<String, Bundle> mArgs = new HashMap<String, Bundle>();
	/**
	 * Fragments built so far, by name; a later switch reuses the instance, so each name has one
	 * fragment.
	 */
	private final HashMap<String, Fragment> mFragments = new HashMap<String, Fragment>();
	private Fragment mCurrent;

	public FragmentChangeManager(Activity activity, int containerId) {
		mActivity = activity;
		mContainerId = containerId;
	}

	public void addFragment(String name, Class<?> clss, Bundle args) {
		mClasses.put(name, clss);
		mArgs.put(name, args);
	}

	public void onFragmentChanged(String name) {
		Class<?> clss = mClasses.get(name);
		// A name never passed to addFragment is ignored.
		if (clss == null)
			return;
		Fragment fragment = mFragments.get(name);
		if (fragment == null) {
			fragment = Fragment.instantiate(mActivity, clss.getName(), mArgs.get(name));
			mFragments.put(name, fragment);
		}
		// Choosing the fragment already shown does nothing.
		if (fragment == mCurrent)
			return;
		// replace takes out whatever the container holds. commitAllowingStateLoss lets the switch
		// go through even after the activity has saved its state.
		mActivity.getFragmentManager().beginTransaction().replace(mContainerId, fragment, name).commitAllowingStateLoss();
		mCurrent = fragment;
	}

	public void onFragmentDetacth() {
		if (mCurrent == null)
			return;
		mActivity.getFragmentManager().beginTransaction().remove(mCurrent).commitAllowingStateLoss();
		mCurrent = null;
	}

	public Fragment getCurrentFragment() {
		return mCurrent;
	}
}
