/*
 * A ViewSwitcher whose touch input can be cut off from its children: while the flag set by
 * setTouchDisable is true, onInterceptTouchEvent claims every touch event, so no child view
 * receives it.
 */
package com.privenex.document.extension.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ViewSwitcher;

public class ViewSwitcherActionBar extends ViewSwitcher{

	private boolean mTouchDisable = false;
	
	public ViewSwitcherActionBar(Context context) {
		super(context);
	}
	
	public ViewSwitcherActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setTouchDisable(boolean enable)
	{
		mTouchDisable = enable;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if(mTouchDisable == true)
			return true;
	
		return super.onInterceptTouchEvent(ev);
	}
}
