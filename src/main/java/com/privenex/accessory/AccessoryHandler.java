/*
 * Base class for the keyboard and mouse handlers that holds the activity, lazily caches the
 * window's decor view and the action bar container, and searches those trees. isContainView and
 * isContainsActionBar walk up the parent chain from a given view. findNearFocusableViewInActionBar
 * collects focusable views lying in one direction from a pivot through AccessoryUtil and then
 * keeps the nearest one. The cached views are resolved on first use, so these methods should run
 * once the activity's window has its decor view.
 */
package com.privenex.accessory;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AccessoryHandler {

	protected Activity m_oActivity				= null;
	/**
	 * Decor view of the activity's window, filled on first use by several methods and then reused.
	 */
	private View m_oRootView					= null;
	/**
	 * Action bar container found by resource name and filled lazily. A lookup that yields null is
	 * retried on the next call.
	 */
	private View m_oActionBarRootView			= null;

	/* ******************************************************************************************
	 * AccessoryHandler 
	 ****************************************************************************************** */
	protected AccessoryHandler(Activity oActivity) {
		m_oActivity = oActivity;
	}
	
	/* ******************************************************************************************
	 * getRootView
	 ****************************************************************************************** */
	protected View getRootView() {
		if(m_oRootView == null) {
			m_oRootView = m_oActivity.getWindow().getDecorView();
		}
		return m_oRootView;
	}

	/* ******************************************************************************************
	 * findFirstFocusableViewFromRoot
	 ****************************************************************************************** */
	protected View findFirstFocusableViewFromRoot() {
		if(m_oRootView == null)
			m_oRootView = m_oActivity.getWindow().getDecorView();
		// Depth-first search from the decor view for the first visible, on-screen focusable view.
		// Returns null when there is none.
		return AccessoryUtil.findFirstFocusableView((ViewGroup)m_oRootView);
	}
	
	/* ******************************************************************************************
	 * isContainView
	 ****************************************************************************************** */
	protected boolean isContainView(int resId, View child) {
		if(m_oRootView == null)
			m_oRootView = m_oActivity.getWindow().getDecorView();
		
		View searchGroup = null;
		// Looks up the target by id under the decor view. If no view has that id, child cannot be
		// inside it.
		searchGroup = citrix.android.view.View.findViewById( m_oRootView , resId );
		if( searchGroup == null ) {
			return false;
		}
		
		// Climbs from child through its parents and returns true when it reaches the target. The
		// walk stops with false on a null parent or on reaching the decor view.
		while(true) {
			if( child.equals(searchGroup))
				return true;
			
			child = (View)child.getParent();
			if(child == null)
				return false;
			if(child.equals(m_oRootView))
				return false;
		}
	}
	/* ******************************************************************************************
	 * isContainsActionBar
	 ****************************************************************************************** */
	protected boolean isContainsActionBar(View child) {
		if(m_oRootView == null)
			m_oRootView = m_oActivity.getWindow().getDecorView();
		
		// Walks up from child and compares each ancestor by reference with the cached action bar
		// container. Returns false for a null child, on a null parent, or on reaching the decor
		// view.
		if(child != null){
			while(child != null){
				if(m_oActionBarRootView == null)
					m_oActionBarRootView = findActionBarRootView();
				if(child == m_oActionBarRootView)
					return true;
				
				child = (View)child.getParent();
				if(child == null)
					return false;
				if(child.equals(m_oRootView))
					return false;
			}
		}	
		return false;
	}
	
	/* ******************************************************************************************
	 * findActionBarRootView
	 ****************************************************************************************** */
	private View findActionBarRootView() {
		return findActionBarContainer((ViewGroup)getRootView());
	}
	
	private View findActionBarContainer( ViewGroup oRoot ) {
		Resources res = citrix.android.app.Activity.getResources(m_oActivity);
		// Resolves the action_bar_container id by name at run time. getIdentifier returns 0 when
		// the name is not found.
		int id = res.getIdentifier("android:id/action_bar_container", null, null);
		
		return citrix.android.view.View.findViewById( m_oActivity.getWindow().getDecorView(), id);
	}
	
	/* ******************************************************************************************
	 * findActionBarContextViewByRoot
	 ****************************************************************************************** */
	private View findActionBarContextViewByRoot() {
		return findActionContextBar((ViewGroup)getRootView());
	}
	
	private View findActionContextBar(ViewGroup oGroup) {
		if(oGroup == null)
			return null;
		
		// Recurses into each child group in order and returns the first non-null result from a
		// nested call. Children that are not groups are passed over.
		int count = citrix.android.view.ViewGroup.getChildCount(oGroup);
		for( int index = 0; index < count; index++ ) {
			View child = citrix.android.view.ViewGroup.getChildAt(oGroup, index);
			if( child instanceof ViewGroup ) {
				child = findActionContextBar((ViewGroup)child);
				if(child != null)
					return child;
			}
		}
		return null;
	}


	/* ******************************************************************************************
	 * findNearFocusableViewInActionBar
	 ****************************************************************************************** */
	public View findNearFocusableViewInActionBar( int direction, View currentView ){
		ViewGroup actionBar;
		// A visible context bar takes precedence over the regular action bar container as the area
		// to search. When neither is available the result is null.
		View contextBar = findActionBarContextViewByRoot();
		if(contextBar != null && contextBar.getVisibility() == View.VISIBLE) {
			actionBar = (ViewGroup)contextBar;
		} else {
			if( m_oActionBarRootView == null )
				m_oActionBarRootView = findActionBarRootView();
			if( m_oActionBarRootView == null )
				return null;
			actionBar = (ViewGroup)m_oActionBarRootView;
		}
		
		Rect currentRect = new Rect();
		// Without a usable current view, the pivot becomes a strip at the action bar's left edge.
		// A bar at (0,0,1080,120) gives (0,0,0,30), so a FOCUS_RIGHT search takes views whose
		// vertical span meets 0 to 30.
		if(currentView == null || currentView.getGlobalVisibleRect(currentRect)==false ) {
			actionBar.getGlobalVisibleRect(currentRect);
			currentRect.right = currentRect.left;
			currentRect.bottom = currentRect.top + 30;
		}

		ArrayList<View> arrNearFocusableView = new ArrayList<View>();
		// Fills the list with focusable views that lie in the requested direction from the pivot,
		// using the tests in AccessoryUtil.isToDirectionOf.
		AccessoryUtil.findFocusableViewToDirection(actionBar, arrNearFocusableView, direction, currentRect, 0);

		
		View left = null;
		Rect leftRect = new Rect();
		Rect currentRect2 = new Rect();
		// Keeps the nearest candidate and skips the current view. The first candidate seeds the
		// best; after that, FOCUS_LEFT keeps the largest right edge, FOCUS_UP the largest bottom,
		// FOCUS_RIGHT the smallest left and FOCUS_DOWN the smallest top. For FOCUS_RIGHT with
		// lefts 300, 120 and 200 the result is the view at 120, and ties keep the earlier view.
		for(View dest : arrNearFocusableView) {
			if(dest.equals(currentView))
				continue;
			dest.getGlobalVisibleRect(currentRect2);
			
			if(left == null) {
				leftRect.set(currentRect2);
				left = dest;
				continue;
			}
			switch(direction) {
			case View.FOCUS_LEFT:	if(leftRect.right >= currentRect2.right) continue; break;
			case View.FOCUS_UP:		if(leftRect.bottom >= currentRect2.bottom) continue; break;
			case View.FOCUS_RIGHT:	if(leftRect.left <= currentRect2.left) continue; break;
			case View.FOCUS_DOWN:	if(leftRect.top <= currentRect2.top) continue; break;
			// Any other direction value never replaces the first candidate.
			default: continue;
			}
			leftRect.set(currentRect2);
			left = dest;
		}
		return left;
	}	
}
