/*
 * Declares the contract for slide management: copy, cut, paste, delete, move, duplicate, hide, and
 * master and layout editing. getInstance lazily creates one shared SlideManagerImpl with the same
 * double-checked locking as SlideAPI. The protected enums and the ClipboarDataType codes are
 * visible only to the package and to subclasses.
 */
package com.privenex.engine.api.slide;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class SlideManagerAPI extends BaseEngineAPI {
	// Template 작업
	static protected enum TEMPLATE_TYPE 
	{
		/**
		 * Page layouts a slide can use. MASTER_LAYOUT is appended last, so the earlier ordinals
		 * are unaffected by it.
		 */
		NONE,
		TITLE,
		TITLE_OBJECT,
		SECTION_HEADER,
		TWO_OBJECTS,
		TWO_TEXT_TWO_OBJECTS,
		TITLE_ONLY,
		BLANK,
		TITLE_OBJECT_CAPTION,
		PICTURE_CAPTION,
		VERTICALTEXT,
		VERTICALTITLE_TEXT,
		OBJECT,
		//-----------------------------------------
		// SlideManager만 사용되는 부분.
		MASTER_LAYOUT,
	};
	
	// Manager 작업
	static protected enum MANAGER_TYPE 
	{
		/**
		 * Operation kinds. The values after MOVE_EX are appended, so DUPLICATE through MOVE_EX
		 * keep ordinals 0 to 5.
		 */
		DUPLICATE,
		INSERT,
		DELETE,
		MOVE_NEXT,
		MOVE_PREV,
		MOVE_EX,
		//-----------------------------------------
		// SlideManager에서만 사용되는 타입.
		LAYOUT,
		COPY,
		CUT,
		PASTE
	};
	
	// Master Layout 관련 작업
	static protected enum MASTER_FUNC_TYPE
	{
		/**
		 * Master operations come first and layout operations follow, starting with LAYOUT_INSERT
		 * at ordinal 6.
		 */
		NONE,
		MASTER_INSERT,
		MASTER_KEEP,
		MASTER_LAYOUT_RENAME,
		MASTER_ELEMENT,
		MASTER_DELETE,
		//-----------------------------------------
		// Layout 관련 항목
		LAYOUT_INSERT,
		LAYOUT_DUPLICATE,
		LAYOUT_DELETE,
		LAYOUT_TITLE,
		LAYOUT_FOTTER,
		LAYOUT_ELEMENT,
		LAYOUT_MASTER_BG_HIDE
	}	
	
	/**
	 * Plain int codes, not an enum, so they can be passed directly wherever an int clipboard type
	 * is expected. The values run from TEXT 0 to FAVORITE_DATA 4.
	 */
	protected interface ClipboarDataType
	{
		public static final int TEXT 		= 0;
		public static final int HTML 		= 1;
		public static final int IMGPATH 	= 2;	
		public static final int CLIPBOARD 	= 3;
		public static final int FAVORITE_DATA = 4;
	}
	
	public static SlideManagerAPI getInstance()
	{
		// Only the first call that finds no instance takes the class lock, and the second check
		// stops a racing thread from building a second SlideManagerImpl.
		if(mInstance == null)
		{
			synchronized(SlideManagerAPI.class)
			{
				if(mInstance == null)
				{
					mInstance = new SlideManagerImpl();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Must stay volatile for the double-checked locking in getInstance. Being declared after that
	 * method does not matter, because static fields are resolved by name, not by position.
	 */
	private static volatile SlideManagerAPI mInstance;
	
	public abstract void slideCopy(int nPage);
	public abstract void slideCut(int nPage);
	public abstract void slidePaste(int nPage);
	public abstract void slideDelete(int nDeletedPage, int nCurrentPage);
	public abstract void slideMove(int nMovePage);
	public abstract boolean canDuplicate();
	public abstract void doDuplicate();
	public abstract void slideDuplication(int nSrcPage, int nDestPage);
	public abstract void slideHide(int nPage, boolean isHideSlide);
	public abstract void slideLastPageMove();
	/**
	 * The three master operations take the same triple: the current slide number, the master
	 * number and the layout number.
	 */
	public abstract void masterSlideCut(int nCurSlideNumVal, int nMasterNumVal, int nLayoutNumVal);
	public abstract void masterSlideCopy(int nCurSlideNumVal, int nMasterNumVal, int nLayoutNumVal);
	public abstract void masterSlidePaste(int nCurSlideNumVal, int nMasterNumVal, int nLayoutNumVal);
	public abstract boolean canMasterSlideDelete(int nFuncType, int nMasterPosition);
	public abstract void masterSlideDelete();
	public abstract void masterSlideInsert();
	public abstract void masterSlideLayoutInsert();
	public abstract void masterSlideElementInsert(int nPageNumVal);
}
