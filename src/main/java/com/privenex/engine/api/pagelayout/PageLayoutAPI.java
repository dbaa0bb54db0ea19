/*
 * Declares the abstract entry point for paper size, margins, orientation, columns and page breaks,
 * backed by one lazily created PageLayoutImpl. Values travel in PageLayoutInfo, whose column width
 * and spacing arrays are allocated at MAX_COLUMN_NUM entries.
 */
package com.privenex.engine.api.pagelayout;

import com.privenex.engine.api.BaseEngineAPI;

/**
 * <pre>
 * Page Layout 구성을 위한 API Class
 * </pre>
*/
public abstract class PageLayoutAPI extends BaseEngineAPI{

	public class PageLayoutInfo {
		public int	nPaperMask;
		public int	nPaperSize;
		public int	nPaperWidth;
		public int	nPaperHeight;
		public int	nTop;
		public int	nBottom;
		public int	nLeft;
		public int	nRight;
		public int	nHeader;
		public int	nFooter;
		public int	nGutter;		
		public int	nVAlign;
		public int	nPaperMargin;
		public int	nDirection;
		public int	nFace;
		public int	nPageApply;	
		public boolean bGutterAtTop;

		// Line 번호 설정 값 
		public int	nLineCountBy;
		public int	nLineDistance;
		public int	nLineStartNum;
		public int	nLineApplyTo;
		
		// Page Break(Page, Column, Section) 관련
		public int   nTextDirection;
		public boolean   bNewColStart;
		public int   nColumnType;
		
		// Section Break 관련
		public int	bSectionType;
		
		public int eMenuType;		
		public int eColumnType;
		
		// 단 모양 관련
		public boolean	bBorderLine;
		
		public int eColumnLineStyle;
		public int nColumnLineColor;
		public int nColumnLineThickness;
				
		// 단 나누기 갯수 및 간격
		final int MAX_COLUMN_NUM = 45;
		public int	nColNum;
		public boolean	bEqualWidth;
		public int[]	nColWid;			
		public int[]	nColSpace;		
	public PageLayoutInfo () {
		nColWid		= new int[MAX_COLUMN_NUM];
		nColSpace	= new int[MAX_COLUMN_NUM];
		}
	}

	private static volatile PageLayoutAPI	mInstance	= null;
	
	PageLayoutAPI() {}

	/**
	 * Double-checked locking on the volatile field, so at most one PageLayoutImpl is ever created.
	 */
	public static PageLayoutAPI getInstance() {
		if (mInstance == null) {
			synchronized (PageLayoutAPI.class) {
				if( mInstance == null )	mInstance = new PageLayoutImpl();
			}
			return mInstance;
		}
		return mInstance;
	}
	
	/**
	 * nEndIndex is passed unchanged to the engine together with the paper settings.
	 */
	public abstract void setPageLayout(int nEndIndex, PageLayoutInfo oSetPageLayoutInfo);
		
	public abstract PageLayoutInfo getPageLayoutInfo();

	public abstract int getPageLayout();
	
	public abstract void setPageBreakEvent (int nPageBreakType);
}
