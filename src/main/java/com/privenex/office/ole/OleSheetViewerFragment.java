/*
 * Sheet viewer built on the OLE viewer. When loading completes it creates and shows a sheet tab
 * bar. It also holds back engine message 70 and applies that screen change on the next bitmap
 * draw.
 */
package com.privenex.office.ole;

import com.privenex.office.evengine.EvInterface;

public class OleSheetViewerFragment extends OleViewerFragment{
	
	/**
	 * Created on the first load-complete callback and reused by later ones; destroyed in
	 * onDestroy.
	 */
	private OleSheetTab mSheetTabBar = null;
	
	/** Screen change deferred until the next bitmap draw */
	private boolean m_bSkipSurfaceChanged 	= false;
	private int m_nScreenWidth 				= 0;
	private int m_nScreenHeight				= 0;
	private int m_nIsLand 					= 0;
	
	@Override
	protected void onLoadComplete() {
		initSheetBar();
	}
	
	protected void initSheetBar() {
		if(mSheetTabBar==null) {
			mSheetTabBar = new OleSheetTab(OleSheetViewerFragment.this);
		}
		mSheetTabBar.show(true);
	}

	@Override
	public void onDrawBitmap(int nPage, int nRight, int nLeft, int nZoom, int[] pPage) {
		// Mark the first sheet draw for draw types 2 and 3 or open type 1
		if( nPage == 2 || nPage == 3 || getDocInfo().getOpenType() == 1 )
			mSurfaceView.setFirstDocDrawForSheet();
		// A stored screen change is applied once, before the draw is passed to the base class.
		if(m_bSkipSurfaceChanged) {
			m_bSkipSurfaceChanged = false;
			EvInterface.getInterface().IChangeScreen(m_nIsLand, m_nScreenWidth, m_nScreenHeight, 0 );
		}
		super.onDrawBitmap(nPage, nRight, nLeft, nZoom, pPage);
	}
	
	@Override
    public int onActivityMsgProc(int nMsg, int wParam, int lParam1, int lParam2, int nPage, Object pObject) {
    	int nRet = 0;
    	switch( nMsg )
		{
		// Only the orientation flag and size are stored here; returning 1 reports the message
		// handled without calling super.
		case 70:
			// Defer the screen change to the next draw
			m_bSkipSurfaceChanged = true;
			m_nIsLand = wParam;
			m_nScreenWidth = lParam1;
			m_nScreenHeight = lParam2;
			nRet = 1;
			break;

		default:
			nRet = super.onActivityMsgProc(nMsg, wParam, lParam1, lParam2, nPage, pObject);
			break;
		}
    	
    	return nRet;
    }
	
	@Override
	public void onDestroy() {
		// The tab bar releases its views before the base fragment is torn down.
		if(mSheetTabBar !=null){
			mSheetTabBar.destroy();
		}
		super.onDestroy();
	}
}
