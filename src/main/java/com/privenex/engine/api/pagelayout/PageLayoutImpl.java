/*
 * Copies page layout settings between PageLayoutInfo and the engine's paper structure through
 * mEvInterface. setPageLayout fills the engine's paper structure from the caller's holder and
 * submits it with an end index. getPageLayoutInfo has the engine fill that structure and copies it
 * into one holder that is reused on every call. getPageLayout and setPageBreakEvent pass their
 * values straight through to the engine.
 */
package com.privenex.engine.api.pagelayout;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.EV;

class PageLayoutImpl extends PageLayoutAPI {

	private PageLayoutInfo mPageLayoutInfo;

	/**
	 * The single holder created here is refilled and returned by every getPageLayoutInfo call.
	 */
	public PageLayoutImpl()
	{
		mPageLayoutInfo = new PageLayoutInfo();
	}
	
	@Override
	public void setPageLayout(int nEndIndex, PageLayoutInfo oSetPageLayoutInfo) {

		// Starts from the engine's paper structure, so fields not assigned below (header, footer,
		// gutter, line numbering, paper width and height) go back with whatever that structure
		// held.
		EV.PAPER_INFO oPaper = mEvInterface.EV().getPaperInfo() ;
		
		oPaper.nBottom = oSetPageLayoutInfo.nBottom;
		oPaper.nLeft = oSetPageLayoutInfo.nLeft;
		oPaper.ePaperMargin = oSetPageLayoutInfo.nPaperMargin;
		oPaper.nPageDirection = oSetPageLayoutInfo.nDirection;
		oPaper.nRight = oSetPageLayoutInfo.nRight;
		oPaper.nPaperSize = oSetPageLayoutInfo.nPaperSize;
		oPaper.nTop = oSetPageLayoutInfo.nTop;
		oPaper.ePaperApply = oSetPageLayoutInfo.nPageApply;

		oPaper.nPaperMask = oSetPageLayoutInfo.nPaperMask;		

		// column settings
		oPaper.nColNum = oSetPageLayoutInfo.nColNum;
		oPaper.bEqualWidth = oSetPageLayoutInfo.bEqualWidth;
		// Arrays are assigned by reference, so the caller's arrays and the engine structure share
		// storage.
		oPaper.nColWid = oSetPageLayoutInfo.nColWid;
		oPaper.nColSpace = oSetPageLayoutInfo.nColSpace;
		
		oPaper.eColumnLineStyle = oSetPageLayoutInfo.eColumnLineStyle;
		oPaper.nColumnLineColor = oSetPageLayoutInfo.nColumnLineColor;
		oPaper.nColumnLineThickness = oSetPageLayoutInfo.nColumnLineThickness;
		
		oPaper.eColumnType = oSetPageLayoutInfo.eColumnType ;
		oPaper.eMenuType = oSetPageLayoutInfo.eMenuType;
		
		// Reads nColWid[0], nColWid[1] and nColSpace[0], so both arrays need at least two and one
		// elements; the 45-entry defaults qualify. The first label prints nEndIndex.
		CMLog.d("PageLayoutlmpl - Set","nPaperMask : " + nEndIndex + "\toPaper.nPaperMask : " + oPaper.nPaperMask   + "\teMenuType : " + oPaper.eMenuType+ 
				"\tbEqualWidth : " + oPaper.bEqualWidth + "\teColumnType : " + oPaper.eColumnType +  "\tnColNum : " + oPaper.nColNum  +  "\tnColWid[0] : " + oPaper.nColWid[0]  + "\tnColWid[1] : " + oPaper.nColWid[1]+ 
				"\tnColSpace[0] : " + oPaper.nColSpace[0] +  "\tnColumnLineThickness  : " + oPaper.nColumnLineThickness);
		mEvInterface.ISetPaperInfo(nEndIndex, oPaper);
	}

	@Override
	public PageLayoutInfo getPageLayoutInfo() {

		EV.PAPER_INFO oPaper = mEvInterface.EV().getPaperInfo() ;
		// The structure is fetched first and then filled in place by IGetPaperInfo, so this order
		// must be kept.
		mEvInterface.IGetPaperInfo(oPaper);
		
		mPageLayoutInfo.nBottom = oPaper.nBottom;
		mPageLayoutInfo.nLeft = oPaper.nLeft;
		mPageLayoutInfo.nPaperMargin = oPaper.ePaperMargin;
		mPageLayoutInfo.nDirection = oPaper.nPageDirection;
		mPageLayoutInfo.nRight = oPaper.nRight;
		mPageLayoutInfo.nPaperSize = oPaper.nPaperSize;
		mPageLayoutInfo.nTop = oPaper.nTop;
		mPageLayoutInfo.nPageApply = oPaper.ePaperApply;

		mPageLayoutInfo.nPaperMask = oPaper.nPaperMask;			
		// column settings
		
		mPageLayoutInfo.nColNum = oPaper.nColNum;
		mPageLayoutInfo.bEqualWidth = oPaper.bEqualWidth;
		// From here the holder shares the engine structure's arrays, and the 45-entry arrays from
		// the constructor are no longer referenced.
		mPageLayoutInfo.nColWid = oPaper.nColWid;
		mPageLayoutInfo.nColSpace = oPaper.nColSpace;
		mPageLayoutInfo.eColumnLineStyle = oPaper.eColumnLineStyle;
		mPageLayoutInfo.nColumnLineColor = oPaper.nColumnLineColor;
		mPageLayoutInfo.nColumnLineThickness = oPaper.nColumnLineThickness;
		mPageLayoutInfo.nPaperMask = oPaper.nPaperMask;	
		
		// Paper width is read back here but not written by setPageLayout.
		mPageLayoutInfo.nPaperWidth = oPaper.nPaperWidth;		
		mPageLayoutInfo.eColumnType = oPaper.eColumnType;
		mPageLayoutInfo.eMenuType = oPaper.eMenuType;
		
		CMLog.d("PageLayoutlmpl - Get","nPaperMask : " + mPageLayoutInfo.nPaperMask   + "\toPaper.nPaperMask : " + mPageLayoutInfo.nPaperMask  + "\teMenuType : " + mPageLayoutInfo.eMenuType + 
				"\tbEqualWidth : " + mPageLayoutInfo.bEqualWidth + "\teColumnType : " + mPageLayoutInfo.eColumnType +  "\tnColNum : " + mPageLayoutInfo.nColNum  +  "\tnColWid[0] : " + mPageLayoutInfo.nColWid[0]  + "\tnColWid[1] : " + mPageLayoutInfo.nColWid[1]+ 
				"\tnColSpace[0] : " + mPageLayoutInfo.nColSpace[0] +  "\tnColumnLineThickness  : " + mPageLayoutInfo.nColumnLineThickness);
		
		return mPageLayoutInfo;
	}

	@Override
	public int getPageLayout() {
		// Returns the engine's section document value as is.
		return mEvInterface.IGetSectionDocumentInfo();

	}

	@Override
	public void setPageBreakEvent(int nPageBrakeType) {
		// The break type is forwarded as is.
		mEvInterface.ISetPageBreakEvent(nPageBrakeType) ;
	}
	

	
}
