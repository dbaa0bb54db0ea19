/*
 * Holds one mouse handler and one keyboard handler for an activity. It offers each key event to
 * the mouse handler first, and to the keyboard handler only when the mouse handler declines.
 */
package com.privenex.common.event;

import android.app.Activity;
import android.view.KeyEvent;

import com.privenex.accessory.KeyboardHandler;
import com.privenex.accessory.MouseHandler;

public class AccessoryManager
{
	private MouseHandler m_oMouseHandler;
	private KeyboardHandler m_oKeyboardHandler;

	public AccessoryManager( Activity act )
	{
		m_oMouseHandler = new MouseHandler( act );
		m_oKeyboardHandler = new KeyboardHandler( act );
	}

	public KeyboardHandler getKeyboardHandler() { return( m_oKeyboardHandler ); }
	public MouseHandler getMouseHandler() { return( m_oMouseHandler ); }

	public boolean dispatchKeyEvent( KeyEvent event )
	{
		// Returns true as soon as either handler consumes the event.
		return( m_oMouseHandler.dispatchKeyEvent( event ) || m_oKeyboardHandler.dispatchKeyEvent( event ) );
	}
	
}
