/*
 * A frame layout that lets one listener see touch and key events before its children do. If the
 * listener returns true, normal dispatch is skipped. Window focus changes reach the listener after
 * the normal handling.
 */
package com.privenex.common.event;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class OfficeRootFrameLayout extends FrameLayout
{

	/**
	 * With no listener set, every event follows normal FrameLayout dispatch.
	 */
	private FragmentRootEventInterface mListener;

	public OfficeRootFrameLayout(Context context)
	{
		super(context);
	}

	public OfficeRootFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public OfficeRootFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public final void setOnDispatchTouchEvent(FragmentRootEventInterface listener)
	{
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// For example, a listener that returns true for a touch keeps it from the children, and
		// this method returns true.
		return ((mListener != null) ? mListener.dispatchTouchEvent(event) : false) || super.dispatchTouchEvent(event);
	}
	
	@Override
	public boolean dispatchKeyEvent( KeyEvent event )
	{
		return( ((mListener != null) ? mListener.dispatchKeyEvent(event) : false) || super.dispatchKeyEvent( event ) );
	}
	
	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		// The views get the focus change first, then the listener.
		super.dispatchWindowFocusChanged( hasFocus );
		if( mListener != null )
			mListener.onWindowFocusChanged( hasFocus );
	}

	/**
	 * AccessoryFragment implements this interface.
	 */
	public interface FragmentRootEventInterface
	{
		boolean dispatchTouchEvent(MotionEvent event);
		boolean dispatchKeyEvent( KeyEvent event );
		void onWindowFocusChanged(boolean hasFocus);
	}
}
