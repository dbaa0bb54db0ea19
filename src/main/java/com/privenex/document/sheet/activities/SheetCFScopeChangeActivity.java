/*
 * Lets the user pick a new cell range for one conditional formatting rule on a live view of the
 * sheet, then returns that range to the rule manager. On create, it registers as the engine's draw
 * and sheet listener, starts range input (seeded with the incoming scope if one was passed) and
 * records the current sheet index. While the user selects, onSetRangeInputFieldText keeps the
 * latest range text and onSheetDateRangeInputRect forwards the highlight rectangles to the surface
 * view. The action bar button stops range input and returns the position and the range with
 * RESULT_OK. Back stops input, moves to the starting sheet if the user switched sheets, and
 * returns no result. Most of the remaining sheet callbacks are empty.
 */
package com.privenex.document.sheet.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.sheet.SheetCFScopeChangeGesture;
import com.privenex.document.sheet.functions.sheettabbar.SheetScopeChangeTabBar;
import com.privenex.document.sheet.surfaceviews.SheetCFScopeChangeSurfaceView;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.property.TableAPI;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SheetCFScopeChangeActivity extends CommonActivity implements PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener, EngineListener.EngineSheetListener {

    private CommonGesture mGestureProc;
    private SheetCFScopeChangeSurfaceView mSheetImage;
    private SheetScopeChangeTabBar mSheetTabBar = null;
    /**
     * The position is echoed back unchanged so the caller knows which rule the new range belongs
     * to.
     */
    private int mSelectedPosition;
    /**
     * Recorded when the screen is created so that Back can return to this sheet.
     */
    private int mStartSheetIndex;
    /**
     * Holds the incoming scope, or the latest range reported by the engine; it stays null if
     * neither exists, and that null is still returned on confirm.
     */
    private String mChangeScope = null;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {

        super.ctx_onCreate(savedInstanceState);
        Utils.fullScreenActivity(this);
        setContentView(R.layout.sheet_conditional_format_scope_change);

        mSheetImage = (SheetCFScopeChangeSurfaceView)findViewById(R.id.sheet_image);
        this.mGestureProc = new SheetCFScopeChangeGesture(this, mSheetImage);

        mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.CF_SCOPE_CHANGE, GUIStyleInfo.StyleType.eSheet);
        this.mActionBar.show();

        // Registers this activity for engine draw and sheet callbacks; ctx_onDestroy passes null
        // as the first argument to undo this.
        SheetAPI.getInstance().setSheetListener(this, this, null);
        // The redraw is posted, so it runs after the surface view has a size.
        redrawSheetImage();

        mSelectedPosition = Intent.getExtras(getIntent()).getInt("CFRuleManageSelectedItemPos");
        String strScope = Intent.getStringExtra(getIntent(), "CFRuleManageStartScope");
        // With no incoming scope, range input starts empty. Otherwise it is seeded with that
        // range, and mChangeScope is preset, so confirming without any change returns the original
        // range.
        if(TextUtils.isEmpty(strScope)) {
            TableAPI.getInstance().startTableRangeInput(true);
        } else {
            TableAPI.getInstance().startTableRangeInputSetRange(true, strScope);
            mChangeScope = strScope;
        }
        mStartSheetIndex = SheetAPI.getInstance().getCurrentSheetIndex();
        initSheetBar();
    }

    protected void initSheetBar() {
        // The tab bar is built once and reused; it is shown by show(false).
        if(mSheetTabBar == null) {
            mSheetTabBar = new SheetScopeChangeTabBar(this, mSheetImage, false);
        }
        mSheetTabBar.show(false);
    }

    @Override
    protected void ctx_onDestroy() {
        // Range input is stopped and the listener cleared before the activity goes away, so the
        // engine no longer calls back into it.
        TableAPI.getInstance().stopTableRangeInput();
        SheetAPI.getInstance().setSheetListener(null, this, null);
        super.ctx_onDestroy();
    }

    @Override
    public Bitmap getBitmap(int nWidth, int nHeight, boolean bForTablet) {
        return this.mSheetImage.getBitmap(nWidth, nHeight);
    }

    @Override
    public void onDrawBitmap(int nState, int nProgressOrID, int nWidth, int nHeight, int[] bitmap) {
        // Every draw callback repaints the surface. The null check is needed because initSheetBar
        // runs after the listener is registered, so a draw can arrive before the tab bar exists.
        mSheetImage.drawAllContents();
        // Rebuild the sheet tab bar once the engine reports this draw state
        if (nState == 11) {
            if(mSheetTabBar != null)
                mSheetTabBar.constructSheetbar();
        }
    }

    @Override
    public String onGetResId(int nResID) {
        return null;
    }

    @Override
    public void onActionBarEvent(int actionId) {
        // Confirming ends range input in the engine before the chosen range is returned.
        TableAPI.getInstance().stopTableRangeInput();

        android.content.Intent data = Intent.createObject();
        Intent.putExtra(data, "CFRuleManageSelectedItemPos", mSelectedPosition);
        Intent.putExtra(data, "CFRuleManageChangeScope", mChangeScope);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onFlick(int nDirection) {

    }

    private void redrawSheetImage() {
        // Posting to the view means getWidth and getHeight return the laid-out size that is passed
        // to IChangeScreen.
        mSheetImage.post(new Runnable() {

            @Override
            public void run() {
                EvInterface.getInterface().IChangeScreen(1, mSheetImage.getWidth(), mSheetImage.getHeight(), 0);
            }
        });
    }

    @Override
    public void ctx_onBackPressed() {
        TableAPI.getInstance().stopTableRangeInput();
        // If the user switched sheets while picking, the engine is moved back to the starting
        // sheet. The page argument is the sheet index plus one, so sheet index 0 is sent as 1.
        int nCurrentIndex = SheetAPI.getInstance().getCurrentSheetIndex();
        if(mStartSheetIndex != nCurrentIndex) {
            EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, mStartSheetIndex+1);
        }

        // No result is set here, so the caller receives RESULT_CANCELED and ignores it because it
        // only acts on RESULT_OK.
        super.ctx_onBackPressed();
    }

    @Override
    public void onSetRangeInputFieldText(String strScope) {
        mChangeScope = strScope;
    }


    /******************************************************************************************************************
     *
     *  Engine API
     *
     *******************************************************************************************************************/


    @Override
    public void OnSheetInitComplete(int nResult) { }

    @Override
    public String OnGetLongDateFormatString() {
        return null;
    }

    @Override
    public String OnGetShortDateFormatString() {
        return null;
    }

    @Override
    public String OnGetTimeFormatString() {

        return null;
    }

    @Override
    public void onSetDataRange(String strRange) { }

    @Override
    public void onSheetAutoFilterContext(int[] rangeRect, int[] cellRect, int[] buttonRect, int[] indexes) { }

    @Override
    public void onSheetAutoFilterMenu(int nCellState, int menuCount, String[] menuTexts, boolean[] menuActions, boolean[] menuChecks, int nItemSelectable, int[] listItemState) { }

    @Override
    public void onSheetAutoFilterStartStateCallBack(int nState) { }

    @Override
    public void onSheetAutoFilterStatusChanged(int nStatus) { }

    @Override
    public void onSheetChart(int nType, int nState) { }

    @Override
    public void onPrintedCount(int nCount) { }

    @Override
    public void onSetFormulaFieldText(String strText) { }

    @Override
    public void onSetFormulaFieldSelection(int bgPos, int edPos) { }

    @Override
    public void onSetFormulaSelectionEnabled(int nEnabled) { }

    @Override
    public void onPrintMode(String strMode) { }

    @Override
    public void onSheetCircularReferenceWarning() {
        return;
    }

    @Override
    public void onSheetDynamicLoading(int nState) { }
    @Override
    public void onSheetEdit(int nType, int nState) { }

    @Override
    public void onSheetEditBlock() { }

    @Override
    public void onSheetFilterCommandResult(int nResult) { }

    @Override
    public void onSheetFocus() { }

    @Override
    public void onSheetFormulaRangeRect(int nState, int[] rects, int[] displays) { }
    @Override
    public String onGetFormulaFieldText() {
        return null;
    }

    @Override
    public void onSheetFunction(int nType, int nState, int nValue) { }

    @Override
    public void onSheetGoToCell(int nResult) { }

    @Override
    public void onSheetIncludeCustomXml() { }

    @Override
    public int[] onGetFormulaFieldSelection() {
        // Returns an empty array rather than null.
        return new int[0];
    }

    @Override
    public void onSheetInputField(int nType, int nState) { }

    @Override
    public void onSetSheetScrollIInfo(int nwidthEnd, int nwidthPosition, int nheightEnd, int nheightPosition, int nHidden) {
        return;
    }

    @Override
    public EV.SHEET_CELL_MULTIFORMAT[] onGetTextFontList() {
        return new EV.SHEET_CELL_MULTIFORMAT[0];
    }

    @Override
    public void onSheetInsertTable(int nResult) { }

    @Override
    public void onSheetMemoNavigate(int length) { }

    @Override
    public void onSheetNextCommentSearchFinish() { }

    @Override
    public void onSheetPartialLoad(int nState) { }

    @Override
    public void onSheetPivotTableInDocument(boolean bExist, boolean bPossible) { }

    @Override
    public void onSheetPivotTableInDocumentPossible() { }

    @Override
    public void onSheetPrevCommentSearchFinish() { }

    @Override
    public void onSheetProtection(int nState) { }

    @Override
    public void onSheetResizeTable(int nResult) { }

    @Override
    public void onSheetSetHyperLinkResult(int nResult) { }

    /**
     * Returns an empty array rather than null.
     */
    @Override
    public int[] onGetSheetScrollIInfo() { return new int[0]; }

    @Override
    public void onSheetSort(int nResult) { }

    @Override
    public Bitmap getChartThumbnailBitmap(int width, int height, int nIndex) {
        return null;
    }

    @Override
    public void onSheetDateRangeInputRect(int nState, int[] rects, int[] displays) {

        // State 0 clears the highlight by passing null arrays; any other state forwards the
        // engine's rectangles unchanged.
        if(nState != 0){
            mSheetImage.OnSheetDataRangeInputRect(nState, rects, displays);
        } else {
            mSheetImage.OnSheetDataRangeInputRect(0, null, null);
        }
    }

    @Override
    public void OnSheetDataValidationAnswerError(int nState) { }

    @Override
    public void OnSheetDataValidationError(short errorType, String strTitle, String strBody) { }

    @Override
    public void OnSheetDataValidationMenu(String[] listItem, int[] listItemState, int nCellState) { }

    @Override
    public void OnSheetDeleteTableRowCol(int coveredRange) { }

    @Override
    public void OnSheetDataValidationDropDownInput(int nState) { }
    @Override
    public void OnSheetInsertDeleteCellResult(int nState) { }

    @Override
    public void OnSheetInsertTableRowCol(int actionType) { }

    @Override
    public void OnSheetPivotFilterMenu(int nCellState, String strContent, int menuCount, String[] menuTexts, boolean[] menuActions, boolean[] menuChecks, int nItemSelectable, int[] listItemState) { }

    @Override
    public void OnSheetTableTotalsRow(int nResult) { }

    @Override
    public void OnSheetTableTotalsRowMenu(int[] intsArray, int nSelectedIndex) { }

    @Override
    public String onGetSystemDate(int nWidth, int nHeight, int nSize) {
        return null;
    }

    @Override
    public String onGetSystemTime(int nWidth, int nHeight, double dSize) {
        return null;
    }

    @Override
    public void OnReadEmbedChart(int nIndex, int nWidth, int nHeight, boolean bDraw) { }

}
