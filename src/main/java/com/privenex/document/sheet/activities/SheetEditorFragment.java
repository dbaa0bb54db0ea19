/*
 * Runs the sheet editor screen: it builds the document view, edit function, gesture control and
 * print helper, finds the action bar, formula field and function button, and registers itself with
 * the engine as the sheet listener. Cell and selection queries go straight to SheetAPI or
 * EvInterface on each call, so their answers always reflect the engine's current state. Engine
 * callbacks and a few screen calls keep flags for the protection state (passed to the action bar),
 * filtering, pivot tables, custom XML and flicking, and mirror the formula field's text and
 * selection. mFunctionStatus, set while a function is being entered, decides whether the formula
 * field keeps focus and whether touches select ranges for the formula.
 */
package com.privenex.document.sheet.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.view.Gravity;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.gesture.PhGestureEditCtrl;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.sheet.popupwindows.SheetFunctionListPopupWindow;
import com.privenex.document.sheet.popupwindows.SheetFunctionPopupWindow;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.sheet.SheetEditorFunction;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.SheetEditorMainInlineMenu;

/**
 * The sheet editor: the document view of a workbook with its formula bar (the function edit
 * field, the function button and its popups), the cell queries the action bars, menus and
 * gestures ask (selection, protection, pivot tables, filters), and the engine's sheet events.
 * Events this screen shows: protection (action bar), the formula field's text and selection,
 * pivot tables in the document, the filter's state and custom XML; the others change nothing
 * on this screen.
 */
public class SheetEditorFragment extends EvBaseEditorFragment implements SheetEditorFunction, EngineListener.EngineSheetListener, WheelButton.OnkeyPadListener, PhCommonEditActionBar.onChangeEditListener
{
	/** What OnInsertDeleteCell inserts or deletes. */
	public enum InsertDeleteCellMode { INSERT, DELETE, DELETE_COL, DELETE_ROW, TABLE_INSERT }

	/**
	 * The formula field; insertFunction and SheetFunctionDone expect it to be present, while the
	 * other members check it for null first.
	 */
	protected EditText mMainFunctionEditText;
	/**
	 * The function button; it is shown while the keypad is shown, and mDismissListener unselects
	 * it when either function popup closes.
	 */
	protected View mFunctionButton;
	protected View mFunctionSaveButton;
	protected View mFunctionSaveOkButton;
	/**
	 * The function popups are created on first use and reused after that.
	 */
	protected SheetFunctionPopupWindow mFunctionPopup;
	protected SheetFunctionListPopupWindow mFunctionListPopup;
	protected PopupWindow mFormulaErrPopup;

	/**
	 * True from insertFunction until SheetFunctionDone; while it is set,
	 * checkMainFunctionEditFocus leaves the formula field's focus alone and the formula-selection
	 * queries can return true.
	 */
	private boolean mFunctionStatus;
	/**
	 * Set by sheetFilter before the engine call; cleared by dismissFilterPopup, a filter status
	 * change or a filter command result.
	 */
	private boolean mFilterProcessing;
	private boolean mFlicking;
	private boolean mPivotTableInDoc;
	private boolean mPossiblePivotTableInDoc;
	/**
	 * Once the engine reports custom XML, this stays true for the life of the fragment, and
	 * onChangeEditMode refuses to enter editing.
	 */
	private boolean mIncludeCustomXML;
	/**
	 * Zero means no text editing; onShowKeypad sets a nonzero mode, and onHideKeypad leaves it
	 * unchanged.
	 */
	private int mEditMode;
	/**
	 * Holds the current sheet index once setCurTableId runs, and -1 before that.
	 */
	private int mCurTableId = -1;
	/**
	 * The last selection the engine set; it is returned to the engine when there is no formula
	 * field.
	 */
	private int mFormulaSelection[] = new int[] { 0, 0 };

	/**
	 * Only message 256 acts: it moves the caret to the end of the formula field's text, and any
	 * other message is ignored.
	 */
	protected final Handler mEventHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 256 && mMainFunctionEditText != null)
				mMainFunctionEditText.setSelection(mMainFunctionEditText.length());
		}
	};

	/**
	 * Shared by both function popups, so closing either one unselects the function button.
	 */
	protected final PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			if (mFunctionButton != null)
				mFunctionButton.setSelected(false);
		}
	};

	protected final SheetFunctionPopupWindow.OnSheetFunctionPopupWindowListener mFunctionPopupListener = null;
	protected final SheetFunctionListPopupWindow.OnSheetFunctionListPopupWindowListener mFunctionListPopupListener = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated through the factory for this fragment rather than by the plain
		// inflater.
		return FragmentInflatorFactory.inflatorFor(inflater, this).inflate(R.layout.main_viewer, container, false);
	}

	@Override
	protected void onCreateBase() {
		mSurfaceView = (EvBaseView) findViewById(R.id.EvBaseView);
		// mView and mSurfaceView refer to the same EvBaseView instance.
		mView = (EvBaseView) mSurfaceView;
		// onCreateBaseExt runs before this method assigns mDocFunction, mGestureCtrl and
		// mPrintHelper.
		onCreateBaseExt();
		mDocFunction = new PhDocEditFunction(this);
		mGestureCtrl = new PhGestureEditCtrl(this);
		mPrintHelper = new PrintHelper(this);
	}

	@Override
	protected void onCreateExtension() {
		// getPhEditActionbar is protected, so a subclass override decides the action bar type; it
		// reads the open path from mDocInfo.
		mActionBar = getPhEditActionbar();
		mMainFunctionEditText = (EditText) findViewById(R.id.sheet_function_edit);
		mFunctionButton = findViewById(R.id.EditFunction);
	}

	protected PhEditActionBar getPhEditActionbar() {
		return new PhEditActionBar(this, mDocInfo.getOpenPath());
	}

	/** The conditional-format screen of this editor. */
	protected Intent getSheetCFIntent() {
		return citrix.android.content.Intent.createObject(getActivity(), SheetCFActivity.class);
	}

	@Override
	public void setEngineListener() {
		// The engine gets this fragment for both listener roles, along with mDocFunction;
		// setEngineClearListener removes all three by passing nulls.
		EvInterface.getInterface().ISetSheetListener(this, this, mDocFunction);
	}

	@Override
	protected void setEngineClearListener() {
		EvInterface.getInterface().ISetSheetListener(null, null, null);
	}

	@Override
	public MainInlineMenu getInlineMenu() {
		// Built on the first call and reused, so every later caller gets the same menu.
		if (mEditorInlineMenu == null)
			mEditorInlineMenu = new SheetEditorMainInlineMenu(this, mView);
		return mEditorInlineMenu;
	}

	///////// the formula bar /////////
	public void makeFunctionPopup() {
		// The popup and its listeners are set up only once; each call shows that same popup again.
		if (mFunctionPopup == null) {
			mFunctionPopup = new SheetFunctionPopupWindow(this, mFunctionButton);
			mFunctionPopup.setOnFunctionPopupWindowListener(mFunctionPopupListener);
			mFunctionPopup.setOnDismissListener(mDismissListener);
			mFunctionButton.setSelected(true);
		}
		mFunctionPopup.show();
	}

	public void makeSelectedFunctionPopup(int nType) {
		// nType is used only when the list popup is first created; later calls show the existing
		// list, whatever nType they pass.
		if (mFunctionListPopup == null) {
			mFunctionListPopup = new SheetFunctionListPopupWindow(getActivity(), mFunctionButton, nType);
			mFunctionListPopup.setOnFunctionListPopupWindowListener(mFunctionListPopupListener);
			mFunctionListPopup.setOnDismissListener(mDismissListener);
		}
		mFunctionListPopup.show();
	}

	public void setVisibilityFunctionMenu(int visibility) {
		if (mFunctionButton != null)
			mFunctionButton.setVisibility(visibility);
	}

	@Override
	public void onShowKeypad() {
		// Showing the keypad also makes IsEditTextMode true, because the mode set here is nonzero.
		setVisibilityFunctionMenu(View.VISIBLE);
		setEditMode(4);
	}

	@Override
	public void onHideKeypad() {
		setVisibilityFunctionMenu(View.GONE);
	}

	public View getFunctionBtn() {
		return mFunctionButton;
	}

	public PopupWindow getFormulaErrPopup() {
		return mFormulaErrPopup;
	}

	/**
	 * Returns the same flag as isFunctionInputMode.
	 */
	public boolean GetFunctionStatus() {
		return mFunctionStatus;
	}

	public boolean isFunctionInputMode() {
		return mFunctionStatus;
	}

	public boolean isShowingMainFunctionEditText() {
		return mMainFunctionEditText != null && mMainFunctionEditText.isShown();
	}

	public boolean isFormulaSelection() {
		// Formula selection needs both function entry in progress and focus on the formula field.
		return mFunctionStatus && mMainFunctionEditText != null && mMainFunctionEditText.hasFocus();
	}

	/** Puts a function into the formula field and starts entering it. */
	public void insertFunction(String function) {
		// The flag is set before the text changes; for "SUM(" the caret goes to position 4, the
		// end of the text.
		mFunctionStatus = true;
		mMainFunctionEditText.setText(function);
		mMainFunctionEditText.setSelection(function.length());
		mMainFunctionEditText.requestFocus();
	}

	/** Ends entering a function: the formula field's text goes into the cell. */
	public void SheetFunctionDone() {
		// The flag is cleared first; the engine then receives the field's text and caret end, and
		// text box edit mode 0 closes the entry.
		mFunctionStatus = false;
		SheetAPI.getInstance().setTextboxText(mMainFunctionEditText.getText().toString(), mMainFunctionEditText.getSelectionEnd());
		SheetAPI.getInstance().setTextboxEditMode(0);
	}

	public void SheetInputTextboxText() {
		// Sends the current text and caret end to the engine without ending function entry.
		if (mMainFunctionEditText != null)
			SheetAPI.getInstance().setTextboxText(mMainFunctionEditText.getText().toString(), mMainFunctionEditText.getSelectionEnd());
	}

	public void SheetTextboxHide() {
		SheetAPI.getInstance().setTextboxEditMode(0);
	}

	public boolean IsEditInTextboxMode() {
		return SheetAPI.getInstance().isTextBox();
	}

	@Override
	public boolean IsEditTextMode() {
		return mEditMode != 0;
	}

	@Override
	public boolean IsSelectionFunctionMode() {
		// isFormulaSelection already checks mFunctionStatus, so this returns the same value.
		return mFunctionStatus && isFormulaSelection();
	}

	public void setEditMode(int mode) {
		mEditMode = mode;
	}

	public void onChangeImm(boolean show) {
		// When the soft keyboard hides, the formula field gives up focus; showing it changes
		// nothing.
		if (!show && mMainFunctionEditText != null)
			mMainFunctionEditText.clearFocus();
	}

	/** Switches between viewing and editing; false when the workbook may not be edited. */
	public boolean onChangeEditMode(boolean bEdit) {
		// Only entering edit mode is blocked by custom XML; leaving it always succeeds and returns
		// true.
		if (bEdit && IsIncludeCustomXML())
			return false;
		setViewMode(!bEdit);
		return true;
	}

	///////// cells /////////
	public EV.SHEET_CELL_INFO getCellInfo() {
		return EvInterface.getInterface().IGetCellInfo();
	}

	@Override
	public SheetAPI.SheetInfo getCurrentSheetInfo() {
		return SheetAPI.getInstance().getSheetInfo();
	}

	public boolean IsProtectSheet() {
		// Any positive value counts as protected.
		return getCurrentSheetInfo().bProtectSheet > 0;
	}

	public boolean IsSingleCell() {
		EV.RANGE r = getCellInfo().tSelectedRange;
		// True when both corners coincide, for example a selection of A1:A1.
		return r.nCol1 == r.nCol2 && r.nRow1 == r.nRow2;
	}

	public boolean IsSingleMergeCell() {
		EV.SHEET_CELL_INFO info = getCellInfo();
		EV.RANGE s = info.tSelectedRange, a = info.tActiveRange;
		// A selection of several cells that matches the active range exactly, such as B2:C3 for
		// both, is read as one merged cell.
		return !IsSingleCell() && s.nCol1 == a.nCol1 && s.nCol2 == a.nCol2 && s.nRow1 == a.nRow1 && s.nRow2 == a.nRow2;
	}

	/** After a touch on the sheet the formula field gives up the focus unless a function is being entered. */
	public void checkMainFunctionEditFocus() {
		if (!mFunctionStatus && mMainFunctionEditText != null && mMainFunctionEditText.hasFocus())
			mMainFunctionEditText.clearFocus();
	}

	/** Enter on the sheet starts typing into the active cell through the formula field. */
	public boolean setBtInputMode() {
		// Refuses in view mode, in a protected sheet, or without a formula field; otherwise
		// focusing the field starts input.
		if (isViewMode() || IsProtectSheet() || mMainFunctionEditText == null)
			return false;
		mMainFunctionEditText.requestFocus();
		return true;
	}

	/** A text box dropped on the sheet opens for typing. */
	public void OnSheetEditTextBox() {
		// Mode 1 opens the text box for typing; mode 0, as in SheetFunctionDone and
		// SheetTextboxHide, closes it.
		SheetAPI.getInstance().setTextboxEditMode(1);
	}

	/** A whole hidden row: selected whole rows whose height is 0. */
	public boolean IsHiddenRow() {
		// Both conditions must hold: whole rows must be selected and the row height must be 0.
		return IsWholeRows() && getCellInfo().wRowHeight == 0;
	}

	/** A whole hidden column: selected whole columns whose width is 0. */
	public boolean IsHiddenCol() {
		return IsWholeCols() && getCellInfo().wColWidth == 0;
	}

	public void OnInsertTableCell() {
		OnInsertDeleteCell(InsertDeleteCellMode.TABLE_INSERT);
	}

	/** Selects the table the active cell belongs to. */
	public void OnSelectTableCell() {
		EvInterface.getInterface().ISetTableSelection(1, 0);
	}

	/** Scrolls the selected range into view. */
	public void OnShowSelectedArea() {
		SheetAPI.getInstance().sheetFocus();
	}

	/** The selection lies in a table. */
	public boolean IsTableCell() {
		// Any table count above zero counts as a table cell.
		return EvInterface.getInterface().IGetTableCntInSelection() > 0;
	}

	/** The selection is one merged cell (it can be split again). */
	public boolean IsMergeCells() {
		return IsSingleMergeCell();
	}

	/** Cells may be merged or split here: not in a protected sheet nor in a table. */
	public boolean IsCanMergeCell() {
		// Merging is refused in a protected sheet and whenever the selection touches a table.
		return !IsProtectSheet() && !IsTableCell();
	}

	public void showSheetResizeTableActionBar() {
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.CHANGE_ACTIONBAR, 328);
	}

	/** Shows the formula of the cell whose error mark was pressed, at that mark. */
	public void showFormulaErrInfoPopup(SheetEditorFragment fragment, int x, int y) {
		// Any earlier error popup is dismissed first, so at most one is shown at a time.
		if (mFormulaErrPopup != null)
			mFormulaErrPopup.dismiss();
		TextView text = new TextView(getActivity());
		// The text shown is the formula field's current text.
		text.setText(getCellText());
		// A non-focusable popup that closes on an outside touch, placed at x and y on the screen
		// view with no gravity.
		mFormulaErrPopup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mFormulaErrPopup.setOutsideTouchable(true);
		mFormulaErrPopup.showAtLocation(getScreenView(), Gravity.NO_GRAVITY, x, y);
	}

	public boolean IsCellSelected() {
		// A cell counts as selected whenever no text box is selected.
		return !SheetAPI.getInstance().isTextBox();
	}

	public boolean IsWholeRows() {
		return SheetAPI.getInstance().isWholeRows();
	}

	public boolean IsWholeCols() {
		return SheetAPI.getInstance().isWholeColumns();
	}

	/** A whole column selected reaches the last row. */
	public boolean isMaxRow() {
		// Mirrors IsWholeCols; isMaxColumn likewise mirrors IsWholeRows.
		return IsWholeCols();
	}

	/** A whole row selected reaches the last column. */
	public boolean isMaxColumn() {
		return IsWholeRows();
	}

	public boolean isSelectAllTable() {
		return IsWholeRows() && IsWholeCols();
	}

	public boolean IsCanSort() {
		// Sorting needs an unprotected sheet and a sort range from the engine.
		return !IsProtectSheet() && SheetAPI.getInstance().getSortRange() != null;
	}

	public boolean CanInsertTable() {
		// A table can be inserted only when the selection holds no table.
		return !IsProtectSheet() && EvInterface.getInterface().IGetTableCntInSelection() == 0;
	}

	public String getCellText() {
		// Returns an empty string when there is no formula field.
		return mMainFunctionEditText == null ? "" : mMainFunctionEditText.getText().toString();
	}

	public void sheetSort() {
		// Opens the sort screen with request code 0.
		startActivityForResult(citrix.android.content.Intent.createObject(getActivity(), SheetSortActivity.class), 0);
	}

	public void sheetFilter() {
		// The flag is set before the engine call, so any callback during filtering already sees it
		// as true.
		mFilterProcessing = true;
		EvInterface.getInterface().ISheetFilter();
	}

	@Override
	public boolean getFilterProcessing() {
		return mFilterProcessing;
	}

	public void setFilterProcessing(boolean processing) {
		mFilterProcessing = processing;
	}

	@Override
	public void dismissFilterPopup() {
		mFilterProcessing = false;
	}

	public boolean SupportUndoAutofilter() {
		// Undoing the autofilter is offered only while no filter is running.
		return !SheetAPI.getInstance().isRunningFilter();
	}

	public void OnInsertDeleteCell(InsertDeleteCellMode mode) {
		// INSERT and TABLE_INSERT go through ISheetInsertCell, and the three delete modes go
		// through ICellInsertDelete with different second arguments.
		switch (mode) {
			case INSERT: EvInterface.getInterface().ISheetInsertCell(0, 0); break;
			case TABLE_INSERT: EvInterface.getInterface().ISheetInsertCell(1, 0); break;
			case DELETE: EvInterface.getInterface().ICellInsertDelete(1, 0); break;
			case DELETE_COL: EvInterface.getInterface().ICellInsertDelete(1, 2); break;
			case DELETE_ROW: EvInterface.getInterface().ICellInsertDelete(1, 1); break;
		}
	}

	public void OnSheetNumbers(int nFormat) {
		SheetAPI.getInstance().setSheetFunction(nFormat);
	}

	public void OnEVSheetFuction(int nType, int nParam1, int nParam2) {
		SheetAPI.getInstance().setSheetFunction(nType);
	}

	public void setCurTableId() {
		mCurTableId = EvInterface.getInterface().IGetCurrentSheetIndex();
	}

	public void DisableCurrentSheetStatus() {
		onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.DISABLE_ADD_BUTTON);
	}

	public boolean setErrMsg(int resId) {
		// A resource id of 0 means there is no message: nothing is shown and the method returns
		// false.
		if (resId == 0)
			return false;
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		return true;
	}

	public boolean hasClipboardData() {
		// Relies on mDocFunction being the PhDocEditFunction that onCreateBase creates.
		return ((PhDocEditFunction) mDocFunction).hasClipboardData();
	}

	public void menuEnable() {
		if (mActionBar != null)
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
	}

	public void menuDisable() {
		if (mActionBar != null)
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
	}

	public void onClickActionBarUndoRedo() {
		if (mActionBar != null)
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_UNDOREDO);
	}

	public boolean isShowingFreeDraw() {
		// False for any action bar that is not a PhEditActionBar.
		return mActionBar instanceof PhEditActionBar && ((PhEditActionBar) mActionBar).IsFreeDrawShowing();
	}

	public boolean isShowMemo() {
		return MemoAPI.getInstance().isShowMemo();
	}

	public void HideMemo() {
		MemoAPI.getInstance().hideMemo();
	}

	public boolean IsPivotTableInDoc() {
		return mPivotTableInDoc;
	}

	public boolean IsPossiblePivotTableInDoc() {
		return mPossiblePivotTableInDoc;
	}

	public boolean IsIncludeCustomXML() {
		return mIncludeCustomXML;
	}

	public void setFlick(boolean flick) {
		mFlicking = flick;
	}

	public boolean isFlicking() {
		return mFlicking;
	}

	public boolean isSheetPageLoaded(int nPageIndex) {
		// Page indexes start at 1: with 3 sheets, indexes 1 to 3 count as loaded and 4 does not.
		return nPageIndex <= EvInterface.getInterface().IGetSheetCount();
	}

	public void requestSheetPageIndex(int nPageIndex) {
		// The index is 1-based: index 2 takes the second sheet name and jumps to cell A1 of that
		// sheet.
		SheetAPI.getInstance().sheetGoToCell(SheetAPI.getInstance().getSheetNameList()[nPageIndex - 1] + "!A1", true);
	}

	/** The engine's core notices that the sheet handles before the common ones: none here. */
	public void PreOnCoreNotify(int nNotifyType) {
	}

	@Override
	public void onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd cmd) {
		// Only REQUEST_FOCUS_SURFACE_VIEW acts, by giving focus to the screen view; every other
		// command is ignored.
		switch (cmd) {
			case REQUEST_FOCUS_SURFACE_VIEW:
				getScreenView().requestFocus();
				break;
			default:
				break;
		}
	}

	///////// engine events (EngineSheetListener) /////////
	@Override public void OnReadEmbedChart(int nIndex, int nWidth, int nHeight, boolean bDraw) { }
	@Override public EV.SHEET_CELL_MULTIFORMAT[] onGetTextFontList() { return new EV.SHEET_CELL_MULTIFORMAT[0]; }
	/**
	 * Any nonzero direction marks the list as flicking, and 0 ends it.
	 */
	@Override public void onFlick(int nDirection) { mFlicking = nDirection != 0; }
	@Override public void onSheetPartialLoad(int nState) { }
	@Override public void onSheetFunction(int nType, int nState, int nValue) { }
	@Override public void onSheetEdit(int nType, int nState) { }
	/**
	 * Any nonzero state is passed to the action bar as protected.
	 */
	@Override public void onSheetProtection(int nState) {
		if (mActionBar != null)
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_SHEET_PROTECT_STATUS, nState != 0);
	}
	@Override public void onSheetSort(int nResult) { }
	@Override public void onSheetFocus() { }
	@Override public void onSheetInputField(int nType, int nState) { }
	@Override public void onSheetChart(int nType, int nState) { }
	@Override public void onSheetMemoNavigate(int length) { }
	@Override public String onGetFormulaFieldText() { return getCellText(); }
	@Override public String OnGetShortDateFormatString() { return null; }
	@Override public String OnGetLongDateFormatString() { return null; }
	@Override public String OnGetTimeFormatString() { return null; }
	/**
	 * The engine's text replaces the formula field's contents.
	 */
	@Override public void onSetFormulaFieldText(String strText) {
		if (mMainFunctionEditText != null)
			mMainFunctionEditText.setText(strText);
	}
	@Override public void onSetRangeInputFieldText(String strScope) { }
	/**
	 * Reads the live selection when the field exists; otherwise it returns the selection the
	 * engine stored last.
	 */
	@Override public int[] onGetFormulaFieldSelection() {
		if (mMainFunctionEditText == null)
			return mFormulaSelection;
		return new int[] { mMainFunctionEditText.getSelectionStart(), mMainFunctionEditText.getSelectionEnd() };
	}
	@Override public void onSetFormulaFieldSelection(int bgPos, int edPos) {
		// The selection is always stored, but it is applied to the field only when the end fits
		// the text: with 5 characters, (2, 7) is stored but not applied.
		mFormulaSelection = new int[] { bgPos, edPos };
		if (mMainFunctionEditText != null && edPos <= mMainFunctionEditText.length())
			mMainFunctionEditText.setSelection(bgPos, edPos);
	}
	@Override public void onSetFormulaSelectionEnabled(int nEnabled) { }
	@Override public int[] onGetSheetScrollIInfo() { return new int[0]; }
	@Override public void onSetSheetScrollIInfo(int nwidthEnd, int nwidthPosition, int nheightEnd, int nheightPosition, int nHidden) { }
	@Override public void onSheetAutoFilterContext(int[] rangeRect, int[] cellRect, int[] buttonRect, int[] indexes) { }
	/**
	 * A filter status change ends filter processing.
	 */
	@Override public void onSheetAutoFilterStatusChanged(int nStatus) { mFilterProcessing = false; }
	@Override public void onSheetAutoFilterMenu(int nCellState, int menuCount, String[] menuTexts, boolean[] menuActions, boolean[] menuChecks, int nItemSelectable, int[] listItemState) { }
	/**
	 * Sets only the possible flag; a later onSheetPivotTableInDocument overwrites both flags.
	 */
	@Override public void onSheetPivotTableInDocumentPossible() { mPossiblePivotTableInDoc = true; }
	@Override public void onSheetPivotTableInDocument(boolean bExist, boolean bPossible) {
		mPivotTableInDoc = bExist;
		mPossiblePivotTableInDoc = bPossible;
	}
	@Override public void onSheetFormulaRangeRect(int nState, int[] rects, int[] displays) { }
	@Override public void onSheetEditBlock() { }
	@Override public void onSheetDynamicLoading(int nState) { }
	@Override public void onSheetCircularReferenceWarning() { }
	@Override public void onSheetAutoFilterStartStateCallBack(int nState) { }
	@Override public void onSheetSetHyperLinkResult(int nResult) { }
	@Override public void onSheetGoToCell(int nResult) { }
	@Override public void onSheetInsertTable(int nResult) { }
	@Override public void onSheetResizeTable(int nResult) { }
	@Override public String onGetSystemTime(int nWidth, int nHeight, double dSize) { return null; }
	@Override public String onGetSystemDate(int nWidth, int nHeight, int nSize) { return null; }
	@Override public void onSetDataRange(String strRange) { }
	@Override public void onSheetNextCommentSearchFinish() { }
	@Override public void onSheetPrevCommentSearchFinish() { }
	@Override public void onSheetIncludeCustomXml() { mIncludeCustomXML = true; }
	@Override public void onSheetFilterCommandResult(int nResult) { mFilterProcessing = false; }
	@Override public void OnSheetInsertDeleteCellResult(int nState) { }
	@Override public void OnSheetPivotFilterMenu(int nCellState, String strContent, int menuCount, String[] menuTexts, boolean[] menuActions, boolean[] menuChecks, int nItemSelectable, int[] listItemState) { }
	@Override public void OnSheetInitComplete(int nResult) { }
	@Override public void OnSheetInsertTableRowCol(int actionType) { }
	@Override public void OnSheetDeleteTableRowCol(int coveredRange) { }
	@Override public void OnSheetTableTotalsRow(int nResult) { }
	@Override public void OnSheetTableTotalsRowMenu(int[] intsArray, int nSelectedIndex) { }
	@Override public void OnSheetDataValidationMenu(String[] listItem, int[] listItemState, int nCellState) { }
	@Override public void OnSheetDataValidationError(short errorType, String strTitle, String strBody) { }
	@Override public void OnSheetDataValidationAnswerError(int nState) { }
	@Override public void onSheetDateRangeInputRect(int nState, int[] rects, int[] displays) { }
	@Override public void OnSheetDataValidationDropDownInput(int nState) { }
}
