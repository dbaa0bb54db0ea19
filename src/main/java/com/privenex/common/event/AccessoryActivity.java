/*
 * Activity base that sends key events to an AccessoryManager, which offers each event to its mouse
 * handler and then to its keyboard handler. The default activity dispatch runs only when both
 * decline. The handlers are built in ctx_onCreate and kept for subclasses.
 */
package com.privenex.common.event;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.privenex.accessory.KeyboardHandler;
import com.privenex.accessory.MouseHandler;
import com.privenex.porting.PLActivity;

public class AccessoryActivity extends PLActivity implements MouseHandler.OnMouseRightButtonClickListener
{
	protected AccessoryManager m_oAcceManager;
	protected KeyboardHandler m_oKeyboardHandler;
	protected MouseHandler m_oMouseHandler;
	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		// The handler fields hold the manager's own instances, so subclasses configure the same
		// handlers that dispatch uses.
		m_oAcceManager = new AccessoryManager( this );
		m_oKeyboardHandler = m_oAcceManager.getKeyboardHandler();
		m_oMouseHandler = m_oAcceManager.getMouseHandler();
	}

	@Override
	public boolean dispatchKeyEvent( KeyEvent event )
	{
		// The || short-circuits, so the default dispatch is skipped whenever the manager consumes
		// the event.
		return( m_oAcceManager.dispatchKeyEvent( event ) || super.dispatchKeyEvent( event ) );
	}

	@Override
	public boolean onMouseRightButtonClick( View view, float x, float y ) { return false; }
}
