/*
 * Gesture handler for the PDF viewer that adds engine checks. Before each touch-down it asks the
 * fragment to check and switch the engine. On a surface change it runs the engine step only while
 * the fragment reports the engine as occupied. A long press logs the current object state, turns
 * off the external bitmap in EvInterface, and then does the base handling.
 */
package com.privenex.document.pdf;

import android.view.MotionEvent;

import com.privenex.base.CMLog;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.viewer.PdfViewGesture;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;

/**
 * PDF View 모듈에 Gesture처리 클래스
 */
public class SecPdfViewGesture extends PdfViewGesture {
	private final String LOG_CAT = "SecPdfViewGesture";

	public SecPdfViewGesture(DocumentFragment fragment, PhSurfaceView view) {
		super(fragment, view);
	}
	
	@Override 
	public void onLongPress(MotionEvent event){		
		CMLog.d(LOG_CAT,"onDoubleTap");
		
		int nTouchX = (int)event.getX();
		int nTouchY = (int)event.getY();
		
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjCtrlType() = " + mEvObjectProc.getObjectType());
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjInfo () x: "+ mEvObjectProc.getObjectInfo () . clipEndPoint. x +" y: "+ mEvObjectProc.getObjectInfo () . clipEndPoint. y);
		CMLog.d("EvEditGestureProc", " mEvObjectProc.GetObjInfo () x: "+ mEvObjectProc.getObjectInfo () . editEndPoint.x +" y: "+ mEvObjectProc.getObjectInfo () . editEndPoint.y);
		
		// Turned off before super.onLongPress, so the base long-press handling runs with the
		// external bitmap off.
		EvInterface.getInterface().setUseExtBitmap(false);
		
		super.onLongPress(event);
	}
	
	
	@Override
	public void OnSurfaceChanged(int surfaceType, int left, int top, int right) {
		super.OnSurfaceChanged(surfaceType, left, top, right);
	}
	
	@Override
	protected void doEngineProcessOnSurfaceChanged(int surfaceType, int left, int top) {
		// When the engine is not occupied, the surface-change engine step is skipped entirely. The
		// cast requires the fragment to be an EvBaseViewerFragment, or it throws
		// ClassCastException.
		if(((EvBaseViewerFragment) mDocumentFragment).isEngineOccupied()) {
			super.doEngineProcessOnSurfaceChanged(surfaceType, left, top);
		}
	}
	
	@Override
	public boolean onTouchDown( MotionEvent event ) {
		((EvBaseViewerFragment) mDocumentFragment).checkAndSwitchEngine();
		return super.onTouchDown(event);
	}
}
