/*
 * Adds editing behavior to the sheet view gestures. It handles long press, double tap, taps and
 * keys on the sheet surface, and it uses the fragment's action mode and the engine's selected
 * object control type to choose each time: handle the event here, send a message through
 * onActivityMsgProc, or defer to the superclass. Touch down and touch up store the last touch
 * point, which getXforPopup and getYforPopup later return as a popup anchor. The touch handlers
 * first call checkFormulaErrInfoRect, which updates the formula error indicator's pressed state
 * and consumes touches that land on it. Key events go to the sheet-specific key processor created
 * in initInputOnKeyProc.
 */
package com.privenex.document.sheet;

import android.content.res.Configuration;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.ExternalAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.Input.SheetInputOnKeyProc;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

public class SheetEditGesture extends SheetViewGesture {

    /**
     * Last touch position used as the popup anchor. Touch down always overwrites it. Touch up
     * overwrites it only when the formula error check did not consume the event.
     */
    private int             nXforPopup = 0;
    private int             nYforPopup = 0;

    public SheetEditGesture(DocumentFragment eventOwner, PhSurfaceView surfaceView ) {
        super( eventOwner, surfaceView);

        // Set after the super constructor, so this value is the one in effect and onLongPress
        // below can be reached.
        mAdvGestureDetector.setIsLongpressEnabled(true);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        // A long press during table resizing is ignored entirely.
        switch (mDocumentFragment.getActionMode()) {
        case SHEET_RESIZE_TABLE:
            return;
        }

        // && binds tighter than ||, so this reads: (edit mode and type 1) or type 11 or type 12 or
        // (type 0 and selection index -1). Types 11 and 12 match in view mode as well.
        if( (!mDocumentFragment.isViewMode())&&(GetObjCtrlType()==1) ||
            (GetObjCtrlType()==11)   ||
            (GetObjCtrlType()==12) ||
            (GetObjCtrlType()==0)&&(GetObjCtrlSelIndex()==-1))
        {
            // Normal 과 같은 처리 ( 셀 클릭 말고 처리 되는게 있는지 판단 필요;; )
            mDocumentFragment.onActivityMsgProc( 4, (int)event.getX(), (int)event.getY(), (int)event.getEventTime(), Utils.getPressure(event, -1), null);

            // The table menu is anchored at the midpoint of the selected range. For example, start
            // (100,40) and end (300,80) give (200,60). The cast requires the fragment to be an
            // EvBaseEditorFragment.
            if(mSheetFragment.IsTableCell()) {
                Point startRangePoint = mEvObjectProc.getObjectInfo().startRangePoint;
                Point endRangePoint = mEvObjectProc.getObjectInfo().endRangePoint;
                ((EvBaseEditorFragment)mDocumentFragment).showTouchTableMenu( mDocumentFragment.getSurfaceView(),
                                                                              (startRangePoint.x+endRangePoint.x)/2,
                                                                              (startRangePoint.y+endRangePoint.y)/2,
                                                                              true);
            }
        } else {
            // Every other control type keeps the superclass long press behavior.
            super.onLongPress(event);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // In NORMAL mode, HID action 3 is sent at the tap point, and the code then falls through
        // to record DOUBLE_TAP. Modes not listed also only record it.
        switch (mDocumentFragment.getActionMode()) {
        case NORMAL:
            onHIDAction( 3, (int)event.getX(), (int)event.getY(), 0, (int)event.getEventTime(), Utils.getPressure(event, -1));
            break;
        case INSERT_FREEFORM_SHAPES:
        case PEN_PANNING:
        case EDIT_PANNING:
            return super.onDoubleTap(event);
        case PAGE_MOVE:
            return true;
        }
        // Recorded so that onTouchDrag can swallow drags that follow a double tap while text is
        // being edited.
        mGestureEvent = CommonGesture.GestureEvent.DOUBLE_TAP;
        return true;
    }

    @Override
    public boolean onTouchDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // While cell text is being edited after a double tap, drags are consumed here instead of
        // reaching the superclass.
        if(mSheetFragment.IsEditTextMode()&& mGestureEvent==CommonGesture.GestureEvent.DOUBLE_TAP) {
            return true;
        }
        return super.onTouchDrag(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDoubleTapConfirmed(MotionEvent event) {

        // View mode keeps the superclass behavior unchanged.
        if( mDocumentFragment.isViewMode() ){
            return super.onDoubleTapConfirmed(event);
        }

        int nCtrlType = GetObjCtrlType();

        // Control types 9 and 113 consume the confirmed double tap and do nothing.
        if(nCtrlType ==  9 || nCtrlType ==  113)
            return true;

        // cases are action mode ordinals
        switch (mDocumentFragment.getActionMode().ordinal()) {
            // The switch uses ordinals, so each branch depends on PhActionMode's declaration
            // order; reordering that enum changes which branch runs. For 24, the superclass
            // handles the tap first, then freeform shape insertion ends and the whole screen is
            // redrawn.
            case 24:
                super.onDoubleTapConfirmed(event);
                mSheetFragment.onEndInsertFreeformShape();
                mSheetFragment.getScreenView().drawAllContents();
                return true;
            case 1:
            case 11:
            case 17:
                return super.onDoubleTapConfirmed(event);
            // These modes consume the event with no action.
            case 16:
            case 26:
            case 28:
            case 30:
                return true;
            default :
                // Type 96 is consumed with no action.
                if(GetObjCtrlType() == 96)
                    return true;
                // For types 7 and 6, active cell focus is set and message 51 is sent only when the
                // popup menu is not flagged to show on touch up. The event is consumed either way.
                if(GetObjCtrlType() == 7||GetObjCtrlType() == 6) {
                    if(!getPopupMenuWindow().isTouchUpShowFlag()) {
                        EvInterface.getInterface().setFocusActiveCell(true);
                        mDocumentFragment.onActivityMsgProc(51, 0, 0, 0, 0, null);
                    }
                    return true;
                }
                // Other control types with a multi-cell selection send message 51 without touching
                // focus. Types 0 and 1, or a single cell, take the else branch: message 1 is sent
                // under the same popup condition, and the pressed error state is cleared.
                if(GetObjCtrlType() != 0 && GetObjCtrlType() != 1 && !mSheetFragment.IsSingleCell()) {
                    mDocumentFragment.onActivityMsgProc(51, 0, 0, 0, 0, null);
                    return true;
                } else {
                    if(!getPopupMenuWindow().isTouchUpShowFlag()) {
                        EvInterface.getInterface().setFocusActiveCell(true);
                        mDocumentFragment.onActivityMsgProc( 1, 0, 0, 0, 0, null);
                    }
                    mEvObjectProc.setPressedFormulaErrInfo(false);
                    return true;
                }
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        // Recorded before anything else, so the anchor updates even when the touch is consumed
        // further down.
        this.nXforPopup = (int)event.getX();
        this.nYforPopup = (int)event.getY();

        // Any touch down hides an open memo.
        if(mSheetFragment.isShowMemo())
            mSheetFragment.HideMemo();

        // Pending text box or cell text is passed to SheetInputTextboxText, and the text box is
        // hidden before the touch is processed.
        if(mSheetFragment.IsEditInTextboxMode () || mSheetFragment.IsEditTextMode ()) {
            mSheetFragment.SheetInputTextboxText();
            mSheetFragment. SheetTextboxHide();
        }

        // Bitmap 과 Rect를 받았을 때 해당록 Rect를 눌렀는지 검사한다.
            if( checkFormulaErrInfoRect( event, false ) )
                return true;

        // Reached only when the touch is outside the formula error indicator.
        return super.onTouchDown(event);
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {

        // Unlike touch down, this check runs before the coordinates are stored, so a touch up on
        // the indicator leaves the popup anchor unchanged.
        if( checkFormulaErrInfoRect( event, false ) )
            return true;

        this.nXforPopup = (int)event.getX();
        this.nYforPopup = (int)event.getY();
        // The superclass result is ignored; this method always returns true.
        super.onTouchUp(event);

        mSheetFragment.checkMainFunctionEditFocus();
        // If the engine reports a sheet object click, single-click handling runs here on touch up.
        if(ShapeAPI.getInstance().isClickedSheetObject()) {
            onSingleClickedConfirmed(event);
        }

    // When a drag-textbox insertion ends, text box editing starts only for object type 7. The mode
    // always returns to NORMAL, so the next touch is not treated as an insertion.
    if( mSheetFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_DRAG_TEXTBOX ) {
          if( mEvObjectProc.getObjectType() == 7)
              mSheetFragment.OnSheetEditTextBox();
          mSheetFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
    }

        return true;
    }

    public boolean onSingleClickedConfirmed(MotionEvent event) {
        // The memo/hyperlink popup is considered only in view mode, with a popup window present,
        // and outside the five pen modes.
        if( mSheetFragment.isViewMode() && (getPopupMenuWindow() != null) &&
                mDocumentFragment.getActionMode() != PhBaseDefine.PhActionMode.PEN_DRAW &&
                mDocumentFragment.getActionMode() != PhBaseDefine.PhActionMode.PEN_HIGHLIGHT &&
                mDocumentFragment.getActionMode() != PhBaseDefine.PhActionMode.PEN_RULER &&
                mDocumentFragment.getActionMode() != PhBaseDefine.PhActionMode.PEN_LASSO &&
                mDocumentFragment.getActionMode() != PhBaseDefine.PhActionMode.PEN_EREASE) {

            String szNote = MemoAPI.getInstance().getMemo();
            boolean bMemotoShow = false;
            boolean bHyperLink = false;

            if (szNote != null && szNote.length() > 0)
                bMemotoShow = true;
            // While filter processing is active, link info is not fetched, so bHyperLink stays
            // false and the combined popup cannot show. mHyperlinkInfo keeps its previous value.
            if(!mSheetFragment.getFilterProcessing()){
                // 필터 파라미터 처리 중, 즉 선택 파라미터를 적용하기 위한 Toggle 유틸을 처리 중이라면,HyperLink 로의 진입을 막는다.
                mSheetFragment.dismissFilterPopup();
                mHyperlinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();

            if (mHyperlinkInfo != null && mHyperlinkInfo.oSheetLinkType != HyperLinkAPI.SHEET_LINKTYPE.NONE)
                bHyperLink = true;
            }

            // The combined popup needs both a non-empty memo and a link of a type other than NONE.
            if (bMemotoShow && bHyperLink) {
                getPopupMenuWindow().setIsMemoAndHyper(true);
                getPopupMenuWindow().show();
            }
        }

        // During freeform shape insertion the edit panel stays; every other mode hides it. Both
        // paths return true.
        if(mDocumentFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES)
            return true;
        else
            mDocumentFragment.onActivityEvent( PhBaseDefine.ActivityMsg.eOnHideEditPanel,0, 0, 0, 0, 0);

          return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        DocumentFragment fragment = mDocumentFragment;

        if (fragment.isViewMode()) {
            // With no cell info in view mode, the tap is consumed without any action.
            if (mSheetFragment.getCellInfo() == null)
                return true;

            if (!isFlagTouched) {
                // One-click hyperlinks run only when B2BConfig enables them and the flag-touched
                // state is false.
                if (B2BConfig.USE_OneClickRunHyperlink()) {
                    HyperLinkAPI.HyperLinkInfo mHyperInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
                    // On versions where Utils.isAboveN is true, file: links are not opened and the
                    // tap is consumed. Lowercasing makes "FILE:" match as well.
                    if (Utils.isAboveN() && mHyperInfo != null && mHyperInfo.szHyperLink.toLowerCase().startsWith("file:"))
                        return true;

                    if (mHyperInfo != null && mHyperInfo.oSheetLinkType != HyperLinkAPI.SHEET_LINKTYPE.NONE) {
                        switch (mHyperInfo.oSheetLinkType) {
                            case URL:
                                HyperLinkAPI.getInstance().runHyperlink(fragment.getActivity(), mHyperInfo.szHyperLink);
                                break;
                            case MAIL:
                                ExternalAPI.getInstance().runEmail(fragment.getActivity(), mHyperInfo.szHyperLink);
                                break;
                            case PHONE:
                                ExternalAPI.getInstance().runSMS(fragment.getActivity(), mHyperInfo.szHyperLink);
                                break;
                            // A sheet cell link jumps inside the workbook, then the sheet tab bar
                            // is refreshed.
                            case SHEETCELL:
                                HyperLinkAPI.getInstance().runHyperLinkInSheetCell();
                                mSheetFragment.onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.REFRESH);

                                break;
                            case CURBOOK:
                                mDocumentFragment.onActivityMsgProc(46, 0, 0, 0, 0, mHyperInfo);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }

        // FIND mode defers to the superclass, after any hyperlink handling above.
        if(mDocumentFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ) {
            return super.onSingleTapConfirmed(event);
        }

        // Bitmap 과 Rect를 받았을 때 해당록 Rect를 눌렀는지 검사한다.
        if( checkFormulaErrInfoRect( event, true ) ){
            // The anchor y is element 3 of the rect plus the action bar height, plus the status
            // bar height in portrait only. For example, 500 + 120 + 60 gives 680 in portrait, and
            // 620 in landscape.
            int nActionbarHeight = 0;
            int nStatusbarHeight = 0;

            if(mSheetFragment.getOrientation() == Configuration.ORIENTATION_PORTRAIT){
                nActionbarHeight = mSheetFragment.getMainActionBar().getHeight();
                nStatusbarHeight = Utils.getStatusBarHeight(mSheetFragment.getWindow());
            } else {
                nActionbarHeight = mSheetFragment.getMainActionBar().getHeight();
                nStatusbarHeight = 0;
            }

            mSheetFragment.showFormulaErrInfoPopup( mSheetFragment, // Context
                    mEvObjectProc.getSheetFormulaErrInfoRect()[0],  // Anchor x
                    mEvObjectProc.getSheetFormulaErrInfoRect()[3] + nActionbarHeight + nStatusbarHeight );      // Anchor y
            mEvObjectProc.setPressedFormulaErrInfo(false);
            return true;
        }

        // In edit mode, taps off the indicator are consumed without further action.
        return true;
    }

    /**
     * Sets the pressed state true only for DOWN or MOVE inside the region. It clears the state
     * when the point is outside, on UP, and on every single-tap-confirm call. It returns whether
     * the point is inside, so an UP inside clears the pressed state yet still returns true for the
     * caller to consume.
     */
    protected boolean checkFormulaErrInfoRect( MotionEvent event, boolean isSingleTapConfirm ) {

        boolean bIsInRegion = mEvObjectProc.isPointInErrInfo( (int)event.getX(), (int)event.getY() );

        if( bIsInRegion ){
            if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE )
                mEvObjectProc.setPressedFormulaErrInfo( true );
        } else {
            mEvObjectProc.setPressedFormulaErrInfo( false );
        }

        // UP 시에는 Pressed 상태가 언체크 상태가 되도록 한다.
        if( event.getAction() == MotionEvent.ACTION_UP )
            mEvObjectProc.setPressedFormulaErrInfo( false );

        // Single Tap Confirm 호출 시 수식 에럳 Bitmap의 Pressed 상태가 선택되어있다면, 언체크 상태가 되도록 한다.
        if( isSingleTapConfirm )
            mEvObjectProc.setPressedFormulaErrInfo( false );

        // A redraw is requested on every call, so the indicator always shows the state just set.
        mSheetFragment.onDrawBitmap( -1, 0, 0, 0, new int[]{0, 0, 0, 0} );

        return bIsInRegion;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Enter on key down while the screen view has focus goes to setBtInputMode, and its result
        // is returned. All other keys go to the key processor.
        if( event.getAction() == android.view.KeyEvent.ACTION_DOWN ){
            if( keyCode == android.view.KeyEvent.KEYCODE_ENTER && mSheetFragment.getScreenView().hasFocus() ) {
                return mSheetFragment.setBtInputMode();
            }
        }
        return mSheetFragment.getScreenView().getInputOnKeyProc().onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key up events are forwarded unchanged to the screen view's key processor.
        return mSheetFragment.getScreenView().getInputOnKeyProc().onKeyUp(keyCode, event);
    }

    @Override
    public int getXforPopup()   { return this.nXforPopup; }
    @Override
    public int getYforPopup()   { return this.nYforPopup; }

    @Override
    protected void initInputOnKeyProc(DocumentFragment eventOwner,SurfaceView surfaceView) {
        // The cast requires the owner to be an EvBaseViewerFragment.
        mInputOnKeyProc = new SheetInputOnKeyProc( this, (EvBaseViewerFragment)eventOwner, surfaceView );
    }

    @Override
    public void doEngineProcessOnSurfaceChanged( int format, int width, int height ){
        // Surface changes reach the superclass only while isEngineOccupied is true; otherwise they
        // are ignored.
        if(((EvBaseViewerFragment)mDocumentFragment).isEngineOccupied())
            super.doEngineProcessOnSurfaceChanged(format, width, height);
    }
}
