/*
 * Gesture handler that ignores cancel and long press and reports single- and double-tap
 * confirmations as unhandled. Every other gesture is left to CommonGesture.
 */
package com.privenex.document.sheet;

import android.view.MotionEvent;
import android.view.SurfaceView;

import com.privenex.base.CommonActivity;
import com.privenex.office.docview.gesture.CommonGesture;

public class SheetCFScopeChangeGesture extends CommonGesture {

	public SheetCFScopeChangeGesture(CommonActivity activity,SurfaceView view) {
		super(activity, view);
	}

	@Override
	public void onCancel(MotionEvent e) {
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent e) {
		// Returning false tells the gesture dispatcher that the double tap was not consumed.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
