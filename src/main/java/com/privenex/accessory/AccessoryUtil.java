/*
 * Static helpers that walk a view tree and test on-screen rectangles, used by AccessoryHandler to
 * find focus targets. The tree walks only consider children that are visible and have some part
 * shown on screen.
 */
package com.privenex.accessory;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.SearchView;

import java.util.ArrayList;

public class AccessoryUtil {

	public static boolean isInScreen(View oView) {
		Rect focusRect = new Rect();
		// True when some part of the view is visible on screen, as reported by
		// getGlobalVisibleRect.
		if(oView.getGlobalVisibleRect(focusRect))
			return true;
		return false;
	}
	
	static View findFirstFocusableView(ViewGroup oGroup) {
		if(oGroup == null)
			return null;
		Rect rect = new Rect();
		int count = citrix.android.view.ViewGroup.getChildCount(oGroup);
		for( int index = 0; index < count; index++ ) {
			View child = citrix.android.view.ViewGroup.getChildAt(oGroup, index);
			if(child.getVisibility() != View.VISIBLE)
				continue;
			if(child.getGlobalVisibleRect(rect)==false)
				continue;
			
			// Descendants are tried before the group itself, so a focusable group is returned only
			// when nothing inside it is focusable.
			if(child instanceof ViewGroup) {
				View focusable = findFirstFocusableView((ViewGroup)child);
				if(focusable != null)
					return focusable;
				if(child.isFocusable())
					return child;
			}
			else if(child.isFocusable())
				return child;
		}
		return null;
	}
	
	static void findFocusableViewToDirection(ViewGroup oGroup, ArrayList<View> arrFocusableView, int direction, Rect pivot, int depth) {
		if(oGroup == null || arrFocusableView == null)
			return;
		Rect destRect = new Rect();
		int count = citrix.android.view.ViewGroup.getChildCount(oGroup);
		for( int index = 0; index < count; index++ ) {
			View child = citrix.android.view.ViewGroup.getChildAt(oGroup, index);
			if(child.getVisibility() != View.VISIBLE)
				continue;
			if(child.getGlobalVisibleRect(destRect)==false)
				continue;
			if(isToDirectionOf(direction, pivot, destRect)==false)
				continue;
			
			// A focusable child is taken as is, and its own children are not examined. Horizontal
			// scroll views and search views are never taken; when they are groups, the search
			// continues inside them.
			if(child.isFocusable() && !(child instanceof HorizontalScrollView) && !(child instanceof SearchView))
				arrFocusableView.add(child);
			else if(child instanceof ViewGroup)
				findFocusableViewToDirection((ViewGroup)child, arrFocusableView, direction, pivot, depth+1);
		}
	}
	
	private static boolean isToDirectionOf(int direction, Rect srcRect, Rect destRect) {
		// Up and down need the target wholly beyond the pivot's edge. Left and right compare only
		// the left or right edges and also need the vertical spans to overlap, with touching edges
		// counting. Any other direction gives false.
		switch(direction) {
		case View.FOCUS_DOWN:	return (srcRect.bottom <= destRect.top);
		case View.FOCUS_UP:		return (srcRect.top >= destRect.bottom);
		case View.FOCUS_LEFT:	return (srcRect.left >= destRect.left && srcRect.bottom >= destRect.top && srcRect.top <= destRect.bottom);
		case View.FOCUS_RIGHT:	return (srcRect.right <= destRect.right && srcRect.bottom >= destRect.top && srcRect.top <= destRect.bottom);
		}
		return false;
	}
}
