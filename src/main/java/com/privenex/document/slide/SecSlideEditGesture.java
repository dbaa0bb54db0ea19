/*
 * Gesture handler for the slide editor that uses the base class except where the engine matters.
 * Before each touch-down it has the fragment check and switch engines. Work after a surface-size
 * change runs only while the fragment's engine is occupied.
 */
package com.privenex.document.slide;

import android.view.MotionEvent;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.view.PhSurfaceView;

public class SecSlideEditGesture extends SlideEditGesture {
	private final String LOG_CAT = "SecSlideEditGesture";
	private SecSlideEditFragment mSecPPTMainFragment = null;
	
	public SecSlideEditGesture(DocumentFragment DocumentFragment, PhSurfaceView cEvView) {
		super(DocumentFragment, cEvView);
		
		// Stays null unless the fragment is a SecSlideEditFragment.
		if ( DocumentFragment instanceof SecSlideEditFragment ){
			mSecPPTMainFragment = (SecSlideEditFragment)DocumentFragment;
		}
	}
	
	@Override
	public void onLongPress(MotionEvent e){
		super.onLongPress(e);
	}

	@Override
	protected void onShowImeOnSingleTapConfirmed(boolean showIme){
		super.onShowImeOnSingleTapConfirmed(showIme);
	}

	@Override
	public void OnSurfaceChanged(int nWidth, int nHeight, int nAniFlg, int nEditAniFlg ){
		super.OnSurfaceChanged(nWidth, nHeight, nAniFlg, nEditAniFlg);			
	}
	
	@Override
	protected void doEngineProcessOnSurfaceChanged(int nWidth, int nHeight, int nType) 
	{
		// The fragment is cast to EvBaseViewerFragment, so it must be one; when the engine is not
		// occupied the resize work is skipped.
		if(((EvBaseViewerFragment)mDocumentFragment).isEngineOccupied())
		{
			super.doEngineProcessOnSurfaceChanged(nWidth, nHeight, nType);
		}
	}

	
	@Override
	public boolean onTouchDown(MotionEvent e)
	{	
		((EvBaseViewerFragment)mDocumentFragment).checkAndSwitchEngine();
		
		return super.onTouchDown(e);
	}
}
