/*
 * Subclass of the text editor control that installs its own gesture detector and toast-popup
 * listener, sends one key code to paste and the menu key to the editor's menu button, and closes
 * the editor popup whenever the control loses either window focus or view focus.
 */
package com.privenex.document.text.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;

@SuppressLint("NewApi")
public class SecEditCtrl extends EditCtrl
{
	public SecEditCtrl(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	
	
	@Override
	protected void setEventListener()
	{
		m_GestureDetector = new GestureDetector(getContext(),new EditGestureDetector(this));

		// Stores where the toast popup was shown in m_morepopupCoordinate, clamping a negative x
		// to 0 so the stored position never starts left of the screen edge.
		m_ToastPopupListener = new ToastPopup.ToastPopupListener() {
			@Override
			public void onToastPopupShowFinished(int curr_x, int curr_y)
			{
				if (curr_x < 0)
					curr_x = 0;
				m_morepopupCoordinate[0] = curr_x;
				m_morepopupCoordinate[1] = curr_y;
			}
		};
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch( keyCode )
		{
			case 221: // clipboard paste key
			{
				super.onPaste();
				// Returns without calling super.onKeyDown, so the parent's default key handling
				// never sees this key.
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		switch( keyCode )
		{
			case KeyEvent.KEYCODE_MENU:
			{
				// Forwards the menu key to the container's menu button on key-up and returns true
				// so the parent does not handle it as well.
				getEditorContainer().getMenuBtn().callOnClick();

				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Shared by both focus-loss callbacks below, so losing window focus or view focus dismisses
	 * the popup in the same way.
	 */
	protected void onFocusOut()
	{
		dismissPopup();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		if (!hasWindowFocus)
		{
			onFocusOut();
		}
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (!gainFocus)
		{
			onFocusOut();
		}
	}

}
