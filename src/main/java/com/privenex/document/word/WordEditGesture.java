/*
 * Edit-mode Word gestures: long press is enabled, lifting a finger in drag-textbox mode inserts
 * the text box and reopens the keyboard when a caret exists, and keys go to the Word input
 * processor.
 */
package com.privenex.document.word;

import android.view.MotionEvent;
import android.view.SurfaceView;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.Input.WordInputOnKeyProc;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;

public class WordEditGesture extends WordViewGesture {
	
	public WordEditGesture(DocumentFragment frag, PhSurfaceView view) {
        super(frag, view);
        // Long press is switched on after the base constructor has built the detector.
        mAdvGestureDetector.setIsLongpressEnabled( true );
    }
	
	@Override
	public boolean onTouchUp(MotionEvent event ) {
		// Base touch-up handling always runs first; the text box step below then overrides its
		// return value.
		boolean ret = super.onTouchUp(event);

		// DRAG_TEXTBOX상태에서는 TextEdit doc에 TextBox 삽입한다.
		if( mDocumentFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_DRAG_TEXTBOX ) {
			((EvBaseEditorFragment)mDocumentFragment).onActivityMsgProc( 55 , 0, 0, 0, 0, null);
			
			// The caret info is read after the insert message, so it reflects the state once the
			// box is placed.
			boolean bCaret = ( EvInterface.getInterface().IGetCaretInfo_Editor().bCaret == 1 ? true : false );
			if( bCaret )
				onShowIme( true );
			
			// Returns true in drag-textbox mode regardless of what the base handler returned.
			return true;
		}
		
		return ret;
	}
	
	@Override
	protected void initInputOnKeyProc(DocumentFragment documentFragment, SurfaceView sfView){
		// The cast requires the fragment to be an EvBaseViewerFragment.
		mInputOnKeyProc = new WordInputOnKeyProc(this, (EvBaseViewerFragment)documentFragment, sfView);
	}
}
