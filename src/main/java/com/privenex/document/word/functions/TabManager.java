/*
 * Links a TabHost to fragments shown in a separate container. Each tab gets an empty placeholder
 * as its TabHost content, because the real content is the fragment. On a tab change, the previous
 * tab's fragment is detached, so its view goes but the instance is kept. The new tab's fragment is
 * then attached, or built and added the first time that tab is chosen.
 */
package com.privenex.document.word.functions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * Shows one fragment per tab of a TabHost in a container view: a tab's fragment is made when the
 * tab is first chosen and detached when another tab is chosen.
 */
public class TabManager implements TabHost.OnTabChangeListener {

	private static final class TabInfo {
		final Class<?> clss;
		final Bundle args;
		/**
		 * Null until the tab is first chosen; after that the same instance is attached again.
		 */
		Fragment fragment;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	private final Activity mActivity;
	private final TabHost mTabHost;
	private final int mContainerId;
	private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
	private TabInfo mLastTab;

	public TabManager(Activity activity, TabHost tabHost, int containerId) {
		mActivity = activity;
		mTabHost = tabHost;
		mContainerId = containerId;
		mTabHost.setOnTabChangedListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				// The TabHost requires content for each tab; this view has no minimum size.
				View v = new View(mActivity);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		});
		// Keyed by tag, because TabHost passes the tag as tabId to onTabChanged.
		mTabs.put(tabSpec.getTag(), new TabInfo(clss, args));
		mTabHost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = mTabs.get(tabId);
		// An unknown tag or the tab already shown is ignored.
		if (newTab == null || newTab == mLastTab)
			return;
		FragmentTransaction ft = mActivity.getFragmentManager().beginTransaction();
		if (mLastTab != null && mLastTab.fragment != null)
			ft.detach(mLastTab.fragment);
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(mActivity, newTab.clss.getName(), newTab.args);
			ft.add(mContainerId, newTab.fragment, tabId);
		} else {
			ft.attach(newTab.fragment);
		}
		mLastTab = newTab;
		ft.commitAllowingStateLoss();
		// Runs the transaction at once, so the new fragment's view exists when this method
		// returns.
		mActivity.getFragmentManager().executePendingTransactions();
	}
}
