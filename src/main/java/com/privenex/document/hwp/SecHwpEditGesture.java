/*
 * Adds engine ownership checks to HWP edit gestures. Each touch-down first lets the fragment check
 * and switch the engine. Surface size changes reach the engine only while this document occupies
 * it; otherwise they are dropped.
 */
package com.privenex.document.hwp;

import android.view.MotionEvent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.view.PhSurfaceView;

public class SecHwpEditGesture extends HwpEditGesture
{
	private final String LOG_CAT = "SecHwpEditGesture";

	public SecHwpEditGesture(DocumentFragment documentFragment, PhSurfaceView phSurfaceView) {
		super(documentFragment, phSurfaceView);
	}

	@Override
	protected void doEngineProcessOnSurfaceChanged( int format, int width, int height )
	{
		// Only pass the surface change on while this document holds the engine
		if( ((EvBaseViewerFragment)mDocumentFragment).isEngineOccupied() )
		{
			super.doEngineProcessOnSurfaceChanged( format, width, height );
		}
	}

	@Override
	public boolean onTouchDown(MotionEvent event)
	{
		((EvBaseViewerFragment)mDocumentFragment).checkAndSwitchEngine();
		// Runs after the switch check, so any engine switch has already happened when the base
		// handler sees the touch.
		boolean bRet = super.onTouchDown( event );
		return bRet;
	}
}
