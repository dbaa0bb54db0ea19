/*
 * Adds editing to HWP gesture handling. Long presses are turned on, and keys are routed through an
 * HWP key processor. A touch-up that ends a text-box drag insert posts a message to the editor
 * fragment and raises the soft keyboard if the engine reports a caret.
 */
package com.privenex.document.hwp;

import android.view.MotionEvent;
import android.view.SurfaceView;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.Input.HwpInputOnKeyProc;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;

public class HwpEditGesture extends HwpViewGesture{
	
	public HwpEditGesture(DocumentFragment documentFragment, PhSurfaceView phSurfaceView) {
		super(documentFragment, phSurfaceView);		
		mAdvGestureDetector.setIsLongpressEnabled( true );
	}
	
	@Override
	public boolean onTouchUp(MotionEvent e) {
		boolean bRet = super.onTouchUp(e);
		
		// Only the text-box drag-insert mode changes the base result. In that mode the touch-up is
		// always reported as consumed.
		if ( mDocumentFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_DRAG_TEXTBOX ){
			((EvBaseEditorFragment)mDocumentFragment).onActivityMsgProc( 55, 0, 0, 0, 0, null );
			
			// The engine reports a caret with bCaret equal to 1, and only then is the keyboard
			// shown.
			boolean isCaret = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret == 1 ? true : false;
			
			if( isCaret) 
				onShowIme(true);
				
			bRet = true;
		} 
			
		return bRet;
	}	
	
	@Override
	protected void initInputOnKeyProc(DocumentFragment documentFragment,SurfaceView surfaceView){
		mInputOnKeyProc = new HwpInputOnKeyProc(this,(EvBaseViewerFragment)documentFragment,surfaceView);
	}
}
