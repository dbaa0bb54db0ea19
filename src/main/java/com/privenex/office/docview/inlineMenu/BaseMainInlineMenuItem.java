/*
 * Base for inline popup menu items. A subclass builds its command list with init followed by
 * AddItem calls into a fixed 10-slot array. It computes the selection rectangle in
 * updateSelectRect through setRect. setRect shifts view-local coordinates by the view's global
 * offset and reports whether the selection overlaps the visible area. getSelectRect refreshes the
 * rectangle before returning it.
 */
package com.privenex.office.docview.inlineMenu;

import android.graphics.Point;
import android.graphics.Rect;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;

public abstract class BaseMainInlineMenuItem implements E.EV_DOCTYPE , E.EV_STATUS_EX , E.EV_STATUS , E.EV_EDIT_CURSOR_MODE , E.EV_EDIT_OBJECT_TYPE , E.EV_EDIT_OBJECT_BASE_TYPE {
	/**
	 * Command IDs placed in the menu array; 0 marks an empty slot.
	 */
	public interface POPUP_CMDID {
		public static final int POPUP_CMDID_COPY 				= 1;
		public static final int POPUP_CMDID_CUT 				= 2;
		public static final int POPUP_CMDID_DELETE 				= 3;
		public static final int POPUP_CMDID_PASTE 				= 4;
		public static final int POPUP_CMDID_MORE 				= 5;
		
		public static final int POPUP_CMDID_ADD_STICKYNOTE 		= 12;
		public static final int POPUP_CMDID_DELETE_ANNOT 		= 14;
		
		public static final int POPUP_CMDID_SELECT_ALL 			= 16;
		public static final int POPUP_CMDID_RUN_MEMO            = 17;
		public static final int POPUP_CMDID_RUN_HYPERLINK       = 18;
		public static final int POPUP_CMDID_INSERT_MEMO			= 19;
		public static final int POPUP_CMDID_INSERT_PDF_BOOKMARK = 20;
		public static final int POPUP_CMDID_VIEW_MEMO			= 21;
	}
	
	protected PhDocViewInfo	mDocInfo;
	protected PhSurfaceView  mOfficeView;
	protected EditAPI mEditAPI;
	protected BaseObjectProc mObjectProc;

	/**
	 * Slots past mItemSize stay 0 after init; getItemSize gives how many entries are valid.
	 */
	private int[] mCmdArray = new int[POPUPMENU_MAX_ITEM_SIZE];
	/**
	 * Reused on each update, and getSelectRect returns this same instance, so callers see later
	 * changes.
	 */
	private Rect mSelectRect = new Rect( 0 , 0 , 0 , 0 );
	private Rect mParentRect = new Rect( 0 , 0 , 0 , 0 );

	protected int mItemSize;

	static final int POPUPMENU_TYPE_GENERAL = 0;
	static final int POPUPMENU_TYPE_CARET = 1;
	static final int POPUPMENU_TYPE_ROTATE = 2;
	
	static final int POPUPMENU_MAX_ITEM_SIZE = 10;
	
	/**
	 * CommonViewerMainInlineMenuItem.updateSelectRect resets this to general and may switch it to
	 * caret or rotate.
	 */
	int mPopupType = POPUPMENU_TYPE_GENERAL;
	
	public BaseMainInlineMenuItem(PhSurfaceView surface , EditAPI editAPI , BaseObjectProc ObjProc , PhDocViewInfo info) {
		mOfficeView = surface;
		mEditAPI = editAPI;
		mObjectProc = ObjProc;
		mDocInfo = info;
	}
	
	protected int[] getCmdArray(){
		return mCmdArray;
	}
	
	public abstract int[] getMainInlineMenuItem();
	
	public int getItemSize(){
		return mItemSize;
	}
	
	/**
	 * Must run before a new list is built; otherwise AddItem appends after the previous entries.
	 */
	protected void init(){
		for(int i=0; i < mCmdArray.length; i++){
			mCmdArray[i] = 0;
		}
		mItemSize = 0;
	}
	
	protected void AddItem(int cmdID){
		
		// password-protected documents offer no cut, delete or paste
		if(mDocInfo.isPassword()) {
			switch(cmdID) {
			case POPUP_CMDID.POPUP_CMDID_CUT:
			case POPUP_CMDID.POPUP_CMDID_DELETE:
			case POPUP_CMDID.POPUP_CMDID_PASTE:
				return;
			}			
		}
		
		// Items past the tenth are dropped without notice, and duplicate IDs are not filtered.
		if( mItemSize == POPUPMENU_MAX_ITEM_SIZE )
			return;
		
		mCmdArray[mItemSize] = cmdID;
		
		mItemSize++;
	}
	
	protected abstract boolean updateSelectRect();
	
	/**
	 * getGlobalVisibleRect fills rcClient with the view's visible area and pPos with its global
	 * offset. For example, left 10 with offset x 100 becomes 110. The selection counts as hidden
	 * when it lies wholly outside rcClient; touching an edge counts as outside. When the view is
	 * not visible, false is returned and both rects keep their previous values.
	 */
	protected boolean setRect(int left, int top, int right, int bottom){
		Rect rcClient = new Rect();
		Point pPos = new Point();
		boolean retVisible = true;
		
		if(mOfficeView.getGlobalVisibleRect(rcClient, pPos)){
			mSelectRect.left	= left + pPos.x;
			mSelectRect.top		= top + pPos.y;
			mSelectRect.right	= right + pPos.x;
			mSelectRect.bottom	= bottom + pPos.y;
			
			mParentRect.set(rcClient);
			if(mSelectRect.right <= rcClient.left || mSelectRect.left >= rcClient.right || mSelectRect.top	>=	rcClient.bottom || mSelectRect.bottom <= rcClient.top)
				retVisible = false;
		}else{
			retVisible = false;
		}
		
		return retVisible;
	}
	
	public Rect getSelectRect(){
		// The visibility result is ignored here; the rectangle is returned either way.
		updateSelectRect();
		return mSelectRect;
	}
	
	public int getPopupType(){
		return mPopupType;
	}
}
