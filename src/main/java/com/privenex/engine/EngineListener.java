/*
 * Splits the engine's callbacks into nested interfaces by screen kind, so a screen implements only
 * the sets it needs. EngineSheetListener and EngineWordListener extend EngineBaseListener.
 * EngineSPLDrawListener extends EngineDrawListener, and EngineViewExtListener extends
 * EngineViewListener. Implementing one of these sub-interfaces therefore means implementing its
 * parent's methods as well. The outer interface declares no methods of its own.
 */
package com.privenex.engine;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import java.nio.ByteBuffer;

import com.privenex.office.evengine.EV;

/**
 * Callbacks of the document engine (EvNative) to the screens, one interface per kind of screen.
 */
public interface EngineListener {
	/**
	 * The callbacks shared by the sheet and word listeners, which both extend this interface.
	 */
	public interface EngineBaseListener {
		void onPrintMode(String last_page_num);
		void onPrintedCount(int page);
		/**
		 * The screen returns a bitmap for the given zoom values and rotation.
		 */
		Bitmap getChartThumbnailBitmap(int ZoomX, int ZoomY, int rotateDegree);
		void OnReadEmbedChart(int nIndex, int nWidth, int nHeight, boolean bDraw);
		String onGetResId(int id);
	}
	/**
	 * The engine gets a bitmap of a given size from getBitmap and reports drawing through
	 * onDrawBitmap. That report carries a state, a progress or id value, a width, a height and an
	 * int array.
	 */
	public interface EngineDrawListener {
		Bitmap getBitmap(int nWidth, int nHeight, boolean bForTablet);
		void onDrawBitmap(int nState, int nProgressOrID, int nWidth, int nHeight, int[] bitmap);
	}
	public interface EngineEditListener {
		void onNewDoc(int a_nDocType);
		void onUndoOrRedo(boolean a_isUndo, int a_action, int a_page1, int a_page2);
		void onInsertFreeformShapes();
		void OnOLEFormatInfo(int type, String filePath);
		void onPptInsertChart(int errorCode);
	}
	public interface EngineMobileViewListener {
		Bitmap getBitmapForMobileViewMode(int nWidth, int nHeight);
		void OnDrawBitmapForMobileViewMode();
	}
	/**
	 * Adds block and extension bitmaps on top of the plain draw callbacks, plus release calls for
	 * both.
	 */
	public interface EngineSPLDrawListener extends EngineDrawListener {
		void releaseScreenBitBlock();
		void releaseExtBitmap();
		Bitmap getBlockBitmap(int layer, int nWidth, int nHeight);
		Bitmap getExtBitmap(int nWidth, int nHeight, int nZoom);
		/**
		 * Returns a boolean result to the engine; the clip and origin come as Points and the areas
		 * as Rects.
		 */
		boolean updateBlockBitmap(int callbackID, Point sClip, Point sOrigin, Rect screenDrawRect, Rect roiRect);
		void onDrawBlockBitmap(int callbackID);
		void onDrawRectBitmap(int callbackID, boolean bDone, Rect srcRect, Rect dstRect);
		void onDrawExtBitmap(int callbackID, boolean bDone, Rect srcRect, Rect dstRect, int nPage);
	}
	/**
	 * The sheet screen's callbacks. Only onSetNameBoxText has a default (empty) body, so an
	 * implementer must supply every other method here and in EngineBaseListener.
	 */
	public interface EngineSheetListener extends EngineBaseListener {
		/** The cell name for the name box; screens without one ignore it. */
		default void onSetNameBoxText(String a_strCellName) {
		}
		/**
		 * The screen returns the fonts as an array of multi-format entries.
		 */
		EV.SHEET_CELL_MULTIFORMAT[] onGetTextFontList();
		void onFlick(int nDirection);
		void onSheetPartialLoad(int nState);
		void onSheetFunction(int nType, int nState, int nValue);
		void onSheetEdit(int nType, int nState);
		void onSheetProtection(int nState);
		void onSheetSort(int nResult);
		void onSheetFocus();
		void onSheetInputField(int nType, int nState);
		void onSheetChart(int nType, int nState);
		void onSheetMemoNavigate(int length);
		String onGetFormulaFieldText();
		String OnGetShortDateFormatString();
		String OnGetLongDateFormatString();
		String OnGetTimeFormatString();
		void onSetFormulaFieldText(String strText);
		void onSetRangeInputFieldText(String strScope);
		/**
		 * The formula field's selection is read as an int array and set as two ints, bgPos and
		 * edPos.
		 */
		int[] onGetFormulaFieldSelection();
		void onSetFormulaFieldSelection(int bgPos, int edPos);
		void onSetFormulaSelectionEnabled(int nEnabled);
		/**
		 * The scroll info is read as an int array and set as five ints, ending with nHidden.
		 */
		int[] onGetSheetScrollIInfo();
		void onSetSheetScrollIInfo(int nwidthEnd, int nwidthPosition, int nheightEnd, int nheightPosition, int nHidden);
		/**
		 * The range, cell and button areas come as int arrays, with an index array alongside them.
		 */
		void onSheetAutoFilterContext(int[] rangeRect, int[] cellRect, int[] buttonRect, int[] indexes);
		void onSheetAutoFilterStatusChanged(int nStatus);
		/**
		 * The menu comes as menuCount plus arrays of texts, action flags and check flags, along
		 * with per-item state.
		 */
		void onSheetAutoFilterMenu(int nCellState, int menuCount, String[] menuTexts, boolean[] menuActions, boolean[] menuChecks, int nItemSelectable, int[] listItemState);
		void onSheetPivotTableInDocumentPossible();
		void onSheetPivotTableInDocument(boolean bExist, boolean bPossible);
		void onSheetFormulaRangeRect(int nState, int[] rects, int[] displays);
		void onSheetEditBlock();
		void onSheetDynamicLoading(int nState);
		void onSheetCircularReferenceWarning();
		void onSheetAutoFilterStartStateCallBack(int nState);
		void onSheetSetHyperLinkResult(int nResult);
		void onSheetGoToCell(int nResult);
		void onSheetInsertTable(int nResult);
		void onSheetResizeTable(int nResult);
		/**
		 * The screen returns the time or date as a String for the given width, height and size.
		 */
		String onGetSystemTime(int nWidth, int nHeight, double dSize);
		String onGetSystemDate(int nWidth, int nHeight, int nSize);
		void onSetDataRange(String strRange);
		void onSheetNextCommentSearchFinish();
		void onSheetPrevCommentSearchFinish();
		void onSheetIncludeCustomXml();
		void onSheetFilterCommandResult(int nResult);
		void OnSheetInsertDeleteCellResult(int nState);
		/**
		 * Has the same arguments as onSheetAutoFilterMenu, plus a String content after the cell
		 * state.
		 */
		void OnSheetPivotFilterMenu(int nCellState, String strContent, int menuCount, String[] menuTexts, boolean[] menuActions, boolean[] menuChecks, int nItemSelectable, int[] listItemState);
		void OnSheetInitComplete(int nResult);
		void OnSheetInsertTableRowCol(int actionType);
		void OnSheetDeleteTableRowCol(int coveredRange);
		void OnSheetTableTotalsRow(int nResult);
		void OnSheetTableTotalsRowMenu(int[] intsArray, int nSelectedIndex);
		void OnSheetDataValidationMenu(String[] listItem, int[] listItemState, int nCellState);
		/**
		 * The error type is a short; the title and body are Strings.
		 */
		void OnSheetDataValidationError(short errorType, String strTitle, String strBody);
		void OnSheetDataValidationAnswerError(int nState);
		void onSheetDateRangeInputRect(int nState, int[] rects, int[] displays);
		void OnSheetDataValidationDropDownInput(int nState);
	}
	/**
	 * Extends EngineViewListener, which is declared below it; Java allows this order.
	 */
	public interface EngineViewExtListener extends EngineViewListener {
		void onDrawGetPageThumbnail(int nHandle);
	}
	/**
	 * The general document view callbacks: loading, closing, search, page moves, copy or cut, and
	 * saving.
	 */
	public interface EngineViewListener {
		void onLoadFail(int docLoadingErrCode);
		void onCloseDoc();
		void onTerminate();
		void onSearchMode(int nSearchType, int nTotalOccur, int nCurrentOccur, int nResult);
		void onCoreNotify(int nNotifyCode);
		void onObjectPoints(EV.EDITOR_OBJECT_POINTARRAY strEditorObjectPointArray);
		void onTotalLoadComplete();
		void onLoadComplete(int docLoadingStatus);
		void onPageMove(int currentPage, int totalPage, int scrollState);
		/**
		 * A copy or cut reports its start page and offset, its end page, the text, the data and a
		 * type.
		 */
		void onEditCopyCut(int startPage, int startOffset, int endPage, String strText, String strData, int type);
		void onSaveDoc(int nResult);
	}
	/**
	 * The word screen's callbacks; through EngineBaseListener they include the print and chart
	 * callbacks.
	 */
	public interface EngineWordListener extends EngineBaseListener {
		/**
		 * Hands over a string for reading aloud; WordTTSManager's own comment names this callback
		 * as the source of the text it speaks.
		 */
		void onTextToSpeechString(String strReadString);
		void onPaperLayoutMode();
		void onRefNote(int nCmd);
		Bitmap onGetRulerBarBitmap(int nPageW, int nPageH);
		void onTrackReviewModeInfo(int reviewMode);
		void onCoreNotify2(int nNotifyID, int nParam);
		/**
		 * Passes the word together with eight int parameters.
		 */
		void onSpellCheck(String strWord, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6, int nParam7, int nParam8, int nParam9);
	}
}
