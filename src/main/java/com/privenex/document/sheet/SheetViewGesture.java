/*
 * Sheet edit gestures: a new touch stops any flick in progress in the sheet fragment, and each
 * touch-up stores in isFlagTouched what checkPopupShow returns for the release point, before the
 * base handling runs.
 */
package com.privenex.document.sheet;

import android.view.MotionEvent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.docview.view.PhSurfaceView;

public class SheetViewGesture extends EvEditGestureProc
{
	protected SheetEditorFragment mSheetFragment =null;
	protected boolean isFlagTouched = false;
	
	public SheetViewGesture(DocumentFragment fragment, PhSurfaceView sv)
	{
		super(fragment, sv);
		
		// The fragment must be a SheetEditorFragment, or this cast throws ClassCastException.
		mSheetFragment =(SheetEditorFragment)fragment;
	}

	@Override
	public boolean onTouchDown(MotionEvent event)
	{
		if(mSheetFragment.isFlicking())
		{
			mSheetFragment.setFlick(false);
		}
		return super.onTouchDown(event);
	}
	
	@Override
	public boolean onTouchUp(MotionEvent event)
	{
		// Coordinates are truncated to int before the popup check.
		isFlagTouched=mEvObjectProc.checkPopupShow((int)event.getX(), (int)event.getY());
		return super.onTouchUp(event);
	}
	
}
