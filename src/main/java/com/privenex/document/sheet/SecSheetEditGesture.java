/*
 * Sheet edit gesture handler that keeps a SecSheetEditFragment reference when the parent is one.
 * On each touch-down it asks the fragment to check and switch its engine before the base gesture
 * logic runs. The other overrides forward their arguments unchanged to SheetEditGesture.
 */
package com.privenex.document.sheet;

import android.view.MotionEvent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.view.PhSurfaceView;

public class SecSheetEditGesture extends SheetEditGesture {

	private SecSheetEditFragment 	mSecSheetEditorFragment = null;
	private final String LOG_CAT = "SecSheetEditGesture"; 
	
	public SecSheetEditGesture(DocumentFragment parent, PhSurfaceView view) {
		super(parent, view);
		
		// For any other parent type, mSecSheetEditorFragment stays null.
		if( parent instanceof SecSheetEditFragment )
 			mSecSheetEditorFragment = (SecSheetEditFragment)parent;		
	}
	
	@Override 
	public void onLongPress(MotionEvent e) {		
		
		if( GetObjCtrlType() == 1 || 
			GetObjCtrlType() == 11 ||
			GetObjCtrlType() == 12 || 
			(GetObjCtrlType() == 0 && GetObjCtrlSelIndex() == -1) ) {
			super.onLongPress(e);
		}
		else {
			super.onLongPress(e);
		}
	}
		
	@Override
	protected void onShowImeOnSingleTapConfirmed(boolean bShowKeypad) {
		super.onShowImeOnSingleTapConfirmed(bShowKeypad);
	}
	
	@Override
	public void OnSurfaceChanged(int width, int height, int oldWidth, int oldHeight) {
		super.OnSurfaceChanged(width, height, oldWidth, oldHeight);
	}
	
	@Override
	public boolean onTouchDown(MotionEvent e) {
		((EvBaseViewerFragment)mDocumentFragment).checkAndSwitchEngine();
		return super.onTouchDown(e);
	}
}
