/*
 * Intercepts key-down events for the HWP viewer before the shared InputOnKeyProc handling. In TTS,
 * FIND or PAGE_MOVE action mode, keys never reach the superclass; in every other mode they go
 * straight to it.
 */
package com.privenex.office.baseframe.Input;

import android.view.KeyEvent;
import android.view.View;

import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.gesture.EvEditGestureProcFunction;
import com.privenex.office.docview.input.InputOnKeyProc;

public class HwpInputOnKeyProc extends InputOnKeyProc {

	private EvBaseViewerFragment mFragment;
	
	public HwpInputOnKeyProc(EvEditGestureProcFunction evEditGestureProc, EvBaseViewerFragment fragment, View baseView) {
		super(evEditGestureProc, fragment, baseView, fragment);
		
		mFragment = fragment;
	}
	
	/***************************************************************
	* 키 이벤트 구현(LISTENER)
	************************************************************ */
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		switch(mFragment.getActionMode()){
		case TTS:
		case FIND:
		case PAGE_MOVE:
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Returning false reports the back key as unhandled, so it propagates. Every other
				// key is reported as consumed and does nothing.
				return false;
			} else {
				return true;
			}
		default:
			break;
		}
		
		
		return super.onKeyDown(keyCode, event);
	}
}
