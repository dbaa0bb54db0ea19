/*
 * Fragment counterpart of AccessoryActivity, built to receive events from an OfficeRootFrameLayout
 * root. The manager is made from the host activity in onActivityCreated, so the handler fields
 * stay null before then. The class is abstract, so subclasses must still provide the touch and
 * window-focus callbacks of the root interface.
 */
package com.privenex.common.event;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.privenex.accessory.KeyboardHandler;
import com.privenex.accessory.MouseHandler;
import com.privenex.base.ActivityFragment;

public abstract class AccessoryFragment extends ActivityFragment
		implements MouseHandler.OnMouseRightButtonClickListener, OfficeRootFrameLayout.FragmentRootEventInterface
{
	protected AccessoryManager m_oAcceManager;
	protected KeyboardHandler m_oKeyboardHandler;
	protected MouseHandler m_oMouseHandler;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated( savedInstanceState );
		m_oAcceManager = new AccessoryManager( getActivity() );
		m_oKeyboardHandler = m_oAcceManager.getKeyboardHandler();
		m_oMouseHandler = m_oAcceManager.getMouseHandler();
	}

	@Override
	public boolean dispatchKeyEvent( KeyEvent event )
	{
		// There is no super fallback here; OfficeRootFrameLayout falls back to normal view
		// dispatch when this returns false.
		return( m_oAcceManager.dispatchKeyEvent( event ) );
	}

	/**
	 * Needs onActivityCreated to have run, since it uses the mouse handler built there.
	 */
	public void setOnMouseRightButtonClickListener( View v, MouseHandler.OnMouseRightButtonClickListener listener )
	{
		// Registers the listener for a right click on the given view with the shared mouse
		// handler.
		m_oMouseHandler.setOnMouseRightButtonClickListener( v, listener );
	}
	@Override
	public boolean onMouseRightButtonClick( View view, float x, float y ) { return false; }
}
