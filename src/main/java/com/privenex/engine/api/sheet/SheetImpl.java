/*
 * Implements the sheet API as a thin adapter over the inherited mEvInterface, and most methods
 * pass their arguments straight through. Some engine calls work with their own structures
 * (EV.RANGE, EV.SHEET_INFO, EV.SORTING_INFO and the autofilter context). For these the code takes
 * a structure from EV(), lets the engine fill it, and copies the fields into the public CellRange,
 * SheetInfo or SortingInfo types. Sheet-info queries without an index use the current sheet index,
 * read from the engine at call time. Instances come from SheetAPI.getInstance, which creates a
 * single SheetImpl.
 */
package com.privenex.engine.api.sheet;

import com.privenex.engine.EngineListener;
import com.privenex.office.evengine.EV;

class SheetImpl extends SheetAPI {


	@Override
	public void setFilter() {
		mEvInterface.ISheetFilter();
	}
	
	@Override
	public boolean isRunningFilter() {
		return mEvInterface.ISheetFilterIsRunning();
	}
	@Override
	public void setAutoFilterButton(String[] nResIDs) {
		mEvInterface.ISetAutofilterButtonConfigurationEx(nResIDs);
	}
	@Override
	public void setFilterCommand(int command, int nColumnID, boolean bActive, String[] pCriteria) {
		// The criteria count is taken from pCriteria.length, so a null array throws
		// NullPointerException before the engine is called, and an empty array sends a count of 0.
		mEvInterface.ISheetFilterCommand(command, nColumnID, bActive, pCriteria, pCriteria.length);
	}
	
	@Override
	public CellRange getSortRange() {
		// The range structure comes from EV() and IGetSortRange fills it in place. All eight
		// fields are then copied into a new CellRange, so the caller never holds the engine's
		// object.
		EV.RANGE pRange = mEvInterface.EV().getRange();
		mEvInterface.IGetSortRange(pRange, 0);
		CellRange retRange = new CellRange();
		retRange.nRow1 = pRange.nRow1;
		retRange.nCol1 = pRange.nCol1;
		retRange.nRow2 = pRange.nRow2;
		retRange.nCol2 = pRange.nCol2;
		retRange.nLeft = pRange.nLeft;
		retRange.nTop = pRange.nTop;
		retRange.nRight = pRange.nRight;
		retRange.nBottom = pRange.nBottom;
		return retRange;
	}
	
	@Override
	public SheetInfo getSheetInfo() {
		EV.SHEET_INFO info = mEvInterface.EV().getSheetInfo();
		// Always queries the sheet that is current at the moment of the call.
		mEvInterface.IGetSheetInfo(info, getCurrentSheetIndex());
		SheetInfo info2 = new SheetInfo();
		info2.szSheetName = info.szSheetName;
		info2.bProtectSheet = info.bProtectSheet;
		info2.bFreeze = info.bFreeze;
		info2.bPageBreak = info.bPageBreak;
		info2.bArabic= info.bArabic;	
		return info2;
	}
	
	@Override
	public void getSheetInfo(SheetInfo obj) {
		EV.SHEET_INFO info = mEvInterface.EV().getSheetInfo();
		// The caller's values are copied in before the query. Any field the engine leaves
		// unwritten therefore keeps the caller's value when everything is copied back below.
		info.szSheetName = obj.szSheetName;
		info.bProtectSheet = obj.bProtectSheet;
		info.bFreeze = obj.bFreeze;
		info.bPageBreak = obj.bPageBreak;
		info.bArabic= obj.bArabic;	
		mEvInterface.IGetSheetInfo(info, getCurrentSheetIndex());
		obj.szSheetName = info.szSheetName;
		obj.bProtectSheet = info.bProtectSheet;
		obj.bFreeze = info.bFreeze;
		obj.bPageBreak = info.bPageBreak;
		obj.bArabic= info.bArabic;
	}
	
	@Override
	public void getSheetInfo(int nIndex, SheetInfo obj) {
		EV.SHEET_INFO info = mEvInterface.EV().getSheetInfo();
		info.szSheetName = obj.szSheetName;
		info.bProtectSheet = obj.bProtectSheet;
		info.bFreeze = obj.bFreeze;
		info.bPageBreak = obj.bPageBreak;
		info.bArabic= obj.bArabic;	
		// Same copy-in, query, copy-out sequence as the one-argument overload, but for the sheet
		// at nIndex; nIndex is not range-checked here.
		mEvInterface.IGetSheetInfo(info, nIndex);
		obj.szSheetName = info.szSheetName;
		obj.bProtectSheet = info.bProtectSheet;
		obj.bFreeze = info.bFreeze;
		obj.bPageBreak = info.bPageBreak;
		obj.bArabic= info.bArabic;
	}
	
	@Override
	public SortingInfo getSortingInfo() {
		EV.SORTING_INFO info = mEvInterface.EV().getSortingInfo();
		SortingInfo retInfo = new SortingInfo();
		// The engine's boolean result is stored as bGetSortKeyInfo. The remaining fields are
		// copied whatever that result is, so callers should check it before trusting them.
		retInfo.bGetSortKeyInfo = mEvInterface.ISheetGetSortKeyInfoExtend(info);
		retInfo.nHandle = info.nHandle;
		retInfo.bCaseSensitive = info.bCaseSensitive;
		retInfo.bColumnSort = info.bColumnSort;
		retInfo.nKeyCount = info.nKeyCount;
		// The key array is copied into a new array so later edits by the caller do not reach the
		// engine's structure. If the engine gives no array, nKeyArray stays null. nKeyCount is
		// copied separately and is not compared with the array length.
		if (info.nKeyArray != null) {
			retInfo.nKeyArray = new int[info.nKeyArray.length];
			System.arraycopy(info.nKeyArray, 0, retInfo.nKeyArray, 0, info.nKeyArray.length);
		}
		return retInfo;
	}
	@Override
	public void setSort(boolean bColumnSort, int nKeyArray[], int nKeyCount) {
		EV.SORTING_INFO info = mEvInterface.EV().getSortingInfo();
		// Case-sensitive sorting is always requested, whatever the caller wants. The caller's key
		// array is stored by reference rather than copied.
		info.bCaseSensitive = true;
		info.bColumnSort = bColumnSort;
		info.nKeyArray = nKeyArray;
		info.nKeyCount = nKeyCount;
		mEvInterface.ISheetSortExtend(info);
	}
	
	@Override
	public void setSheetFixFrame() {
		mEvInterface.ISheetFixFrame();
	}

	@Override
	public void sheetGoToCell(String szDest, boolean bMoveActiveCell) {
		mEvInterface.ISheetGoToCell(szDest, bMoveActiveCell);
	}
	@Override
	public void setColumnDefaultWidth(int iWidth) {
		mEvInterface.ISheetSetColumnDefaultWidth(iWidth);
	}
	
	@Override
	public int getCurrentSheetIndex() {
		return mEvInterface.IGetCurrentSheetIndex();
	}
	
	@Override
	public AutofilterContext getAutofilterContext(){
		// The four ranges built by the AutofilterContext constructor are replaced by copies made
		// through initCellRange, one per engine range.
		AutofilterContext autofilterContext = new AutofilterContext();
		EV.SHEET_AUTOFILTER_CONTEXT acontext = mEvInterface.EV().getSheetAutoFilterContext();
		autofilterContext.tFilterRange = initCellRange(acontext.tFilterRange);
		autofilterContext.tIndexRange = initCellRange(acontext.tIndexRange);
		autofilterContext.tDataRange = initCellRange(acontext.tDataRange);
		autofilterContext.tStartRange = initCellRange(acontext.tStartRange);
		return autofilterContext;
	}
	
	/**
	 * Copies all eight fields of an engine range into a new CellRange; getSortRange performs the
	 * same copy inline.
	 */
	private CellRange initCellRange(EV.RANGE range) {
		CellRange retRange = new CellRange();
		retRange.nRow1 = range.nRow1;
		retRange.nCol1 = range.nCol1;
		retRange.nRow2 = range.nRow2;
		retRange.nCol2 = range.nCol2;
		retRange.nLeft = range.nLeft;
		retRange.nTop = range.nTop;
		retRange.nRight = range.nRight;
		retRange.nBottom = range.nBottom;
		return retRange;
	}
	
	@Override
	public boolean isWholeRows() {
		return mEvInterface.ISheetIsWholeRows();
	}
	@Override
	public boolean isWholeColumns() {
		return mEvInterface.ISheetIsWholeCols();
	}
	@Override
	public void sheetFocus() {
		mEvInterface.ISheetFocus();
	}
	@Override
	public void setAutoFormula(int nMode) {
		mEvInterface.ISheetSetAutoFormula(nMode);
	}
	@Override
	public void inputField(int nField) {
		// unsupported field types fall back to 0
		switch(nField)
		{
			// Only codes 1, 3, 4, 5 and 6 reach the engine unchanged. For example, nField 4 sends
			// 4, while 2 or 7 sends 0.
			case 1:
			case 3:
			case 4:
			case 5:
			case 6:
				mEvInterface.ISheetInputField(nField);
				break;
			default:
				mEvInterface.ISheetInputField(0);
				break;
		}
	}
	@Override
	public String[] getSheetNameList() {
		return mEvInterface.IGetSheetNameList();
	}
	@Override
	public String getTextBoxText() {
		return mEvInterface.ISheetGetTextBoxText();
	}
	@Override
	public void setTextboxEditMode(int nMode) {
		mEvInterface.ISheetSetTextboxEditMode(nMode);
	}
	@Override
	public void setSheetListener(EngineListener.EngineSheetListener clickListener, EngineListener.EngineDrawListener drawListener, EngineListener.EngineViewListener viewListener) {
		mEvInterface.ISetSheetListener(clickListener, drawListener, viewListener);
	}
	@Override
	public void drawFormulaRange(boolean bDraw, boolean bInit) {
		mEvInterface.ISheetDrawFormulaRange(bDraw, bInit);
	}
	@Override
	public void setFormulaRangeColor(int nColorArray[]) {
		mEvInterface.ISheetSetFormulaRangeColor(nColorArray);
	}
	@Override
	public void setTextboxText(String strText, int nCursorPos) {
		mEvInterface.ISheetSetTextboxText(strText, nCursorPos);
	}
	@Override
	public int getColumnDefaultWidth() {
		return mEvInterface.ISheetGetColumnDefaultWidth();
	}
	@Override
	public boolean isTextBox()
	{
		return mEvInterface.ISheetIsTextBox();
	}
	
	@Override
	public int getSheetCount()
	{
		return mEvInterface.IGetSheetCount();
	}
	@Override
	public void setSheetEdit(int nMode, String strStylename, int nCol1, int nRow1, int nCol2, int nRow2) {
		// The engine call takes one more argument than this API exposes, and it is always 0 here.
		mEvInterface.ISheetEdit(nMode, strStylename, nCol1, nRow1, nCol2, nRow2, 0);
	}
	@Override
	public void inputChar() {
		mEvInterface.ICharInput();
	}
	@Override
	public void setSheetFunction(int nType) {
		mEvInterface.ISheetFunction(nType);
	}
	@Override
	public int[] getSheetTextboxRectInfo() {
		// The engine fills a four-element array in place and that array is returned as is.
		int temp[] = new int[4];
		mEvInterface.IGetSheetTextboxRectInfo(temp);

		return temp;
	}
	
	@Override
	public boolean isExistFilterState() {
		return mEvInterface.ISheetIsExistFilterState();
	}
	

	@Override
	public void setSheetProtection(boolean isEnable)
	{
		// Protection options are read, edited and written back. Enabling sets the sheet flag and
		// both cell-selection flags. Disabling clears only bSheet and leaves the selection flags
		// as the engine returned them.
		EV.SHEET_PROTECT_OPTION sheetProtectOption = mEvInterface.IGetSheetProtection();
		if( isEnable )
		{
			sheetProtectOption.bSheet = true;
			sheetProtectOption.bSelectLockedCells = true;
			sheetProtectOption.bSelectUnlockedCells = true;
		}
		else
		{
			sheetProtectOption.bSheet = false;
		}	
		
		mEvInterface.ISetSheetProtection(sheetProtectOption);
	}
	
	@Override
	public void sheetRecalculate(){
		mEvInterface.ISheetCalculateNow();
	}
	
	@Override
	public void sheetDropDownInput(String szStr)
	{
		mEvInterface.ISheetDataValidationDropDownInput(szStr);
	}
}
