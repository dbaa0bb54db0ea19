package com.privenex.office.docview;

import android.graphics.Rect;

import com.privenex.office.PhBaseDefine;

/**
 * Callbacks that the engine-side functions report to the hosting screen.
 */
public interface DocViewBaseInterface {

	public void onResultSave(int value);
	public void onDocViewOpenEvent(PhBaseDefine.ActivityMsg msg, int param1, int param2, int param3, int param4, Object... object);
	
	/** 
	 * 문서 그리기에 대한 listener
	 *
	 * */
	public interface DocViewDrawInterface extends DocViewBaseInterface{
		
		public void onSyncEngineBitmap();
		public void onDocViewDrawEvent(PhBaseDefine.ActivityMsg msg, int param1, int param2, int param3, int param4, Object... object);
	}
	
	/** 
	 * 편집 이벤트에 대한 listener
	 *
	 * */

	public interface onEditCallback {
		/** 
		 * Inline menu 만들어 줄 이벤트
		 * */
		public void onInlineMenuShow(int[] pt, int anchorPosition, Rect rect, int editState);
		
		/** 
		 * Copy/cut 에 대한 이벤트 처리
		 *
		 * */
		public void onEditCopyCut(int nEditType, int result, int dataType, String strData, String findString, int offset);
	}
	
	/**
	 * 문서에 대한 처리(저장, 다른이름으로 저장)
	 *
	 * */
	public interface DocumentFileFunction {
		public void save();
		public void saveAs(String path);
	}
	
	/** 
	 * 문서에 대한 복사/잘라내기/붙여넣기에 대한 처리
	 *
	 * */
	public interface DocumentCopyCutFunction {
		public void copy();
		public void cut();
		/**
		 * type selects the paste kind, and findString is an int despite its name.
		 */
		public void paste(int type, String strPaste, int findString);
	}
}
