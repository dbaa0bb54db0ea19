/*
 * Turns touch, pinch, fling and Bluetooth keyboard input on the PDF document surface into calls on
 * the document engine through EvInterface, and shows the object popup menu when the selected
 * object and the current modes allow it. Touch down puts the handler in DRAG, each drag move is
 * forwarded through onHIDAction (which adds Ctrl/Shift flags before calling IHIDAction), and touch
 * up sends the release and clears the state. Double tap and long press set isSelect so later drag
 * moves are not forwarded until the next touch up clears it, and a pinch that starts from DRAG
 * switches to CHANGE_SCALE with the engine pen turned off. A set of rectangle helpers keeps the
 * device, bitmap and total document rectangles in one coordinate space and shifts one inside
 * another when an extended page bitmap is fetched. mGestureEvent, isSelect and lastMotion are
 * shared by all the callbacks, so the order in which the detector calls them decides what each one
 * does.
 */
package com.privenex.document.viewer;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.privenex.accessory.KeyboardHandler;
import com.privenex.base.CMLog;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.pdf.PdfEditorFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.gesture.CaretTask;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.office.docview.gesture.EvBaseGestureProc;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

/**
 *
 * Touch Gesture Logic Class for PDF
 *
 */
public class PdfViewGesture extends EvBaseGestureProc implements BTKeyEventListener.onBTKeyListener, com.privenex.office.evengine.E.EV_PEN_MODE  {

    private final String LOG_CAT = "EvPDFGestureProc";

    /**
     * Edge codes are picked so a horizontal code plus a vertical code gives the combined code:
     * LEFT 1 + TOP 2 = 3, LEFT 1 + BOTTOM 4 = 5, RIGHT 6 + TOP 2 = 8, RIGHT 6 + BOTTOM 4 = 10.
     * AutoRectSort builds its result by that addition.
     */
    static final int NOT_EDGE = 0;
    static final int LEFT_EDGE = 1;
    static final int TOP_EDGE = 2;
    static final int LEFT_TOP_EDGE = 3;
    static final int BOTTOM_EDGE = 4;
    static final int LEFT_BOTTOM_EDGE = 5;
    static final int RIGHT_EDGE = 6;
    static final int RIGHT_TOP_EDGE = 8;
    static final int RIGHT_BOTTOM_EDGE = 10;

    /**
     * Minimum gap, in MotionEvent event-time milliseconds, between two flick samples taken by
     * setFlickOffset.
     */
    static final int FLICK_INTERVAL_TIME = 100;
    
    protected DocumentFragment mDocumentFragment;
    private PdfEditorFragment mFragment;
    
    private Activity mActivity;
    
    protected EvInterface mEvInterface;

    protected View mView = null;

    /**
     * Set by onDoubleTap and onLongPress; while true, onTouchDrag does not forward drag moves.
     * Cleared on touch up and on surface change.
     */
    private boolean isSelect = false;

    protected CaretTask mCaretTask = null;

    /**
     * Page number recorded at the last drag release; onDraw compares it with the current page to
     * dismiss a popup that belongs to another page. Zero until the first release.
     */
    private int mTouchUpPage = 0;

    /**
     * Latest touch-down or drag event, used by OnSurfaceChanged to close an open drag at the last
     * known position.
     */
    private MotionEvent lastMotion = null;

    /**
     * Set true on touch down and touch up and false when a pinch starts.
     */
    private boolean m_bShowBaseTextMark = true;

    /**
     * Pixel step for arrow-key scrolling, computed once from screen density by getOffset.
     */
    private int mOffset;

    /**
     * The fragment must be a PdfEditorFragment, because it is cast below. mActivity has to be
     * assigned before getOffset runs, since getOffset reads its density.
     */
    public PdfViewGesture(DocumentFragment fragment, PhSurfaceView view) {
        super(view);

        // Long press must be on for onLongPress to be called.
        mAdvGestureDetector.setIsLongpressEnabled(true);

        CMLog.d(LOG_CAT, "EvEditGestureProc(EvGestureCallback listener, View view)" );

        mCaretTask = new CaretTask( fragment );
        // Caret movements from the caret task are reported to the shared object processor.
        mCaretTask.setCursorListener(mEvObjectProc);
        
        mDocumentFragment = fragment;
        mFragment = (PdfEditorFragment) mDocumentFragment;
        mActivity = fragment.getActivity(); 
        mEvInterface = EvInterface.getInterface();
        
        mOffset = getOffset();
        mView = view;

        // Installs the fragment's Bluetooth key listener on the surface view with this object as
        // callback, so key presses on the surface reach onBTKey.
        View.OnKeyListener keyClick = mDocumentFragment.getBTKeyEventListener().getBTKeyOnKeyListener(PdfViewGesture.this) ;
        
        mDocumentFragment.getSurfaceView().setOnKeyListener(keyClick);
    }

    @Override
    public void onFinalize(){
        // The caret task is finalized and dropped before the base class finalizes, so nothing uses
        // it after this point.
        mCaretTask.onFinalize();
        mCaretTask = null;

        super.onFinalize();

    }
    
    /**
     * Under the KB_VIEWER setting the fling is always consumed and may turn into a page move in
     * two-page mode; otherwise it is consumed only in the pen draw, pen erase and pointer draw
     * action modes.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        CMLog.d(LOG_CAT, "[onFling] MotionEvent e1 : " + e1);
        CMLog.d(LOG_CAT, "[onFling] MotionEvent e2 : " + e2);
        
        if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER) {
                    
            CMLog.d(LOG_CAT, "[onFling] velocityX : " + velocityX + ", velocityY : "+ velocityY);
            float nDistanceX = e2.getX() -e1.getX();
            float nDistanceY = e2.getY() -e1.getY();
            
            CMLog.d(LOG_CAT, "[onFling] nDistanceX : " + nDistanceX + ", nDistanceY : "+ nDistanceY);
            
            // Any non-zero engine value counts as continuous page view.
            boolean isContinue = mEvInterface.IIsContinuePageView_Editor() != 0 ? true : false;
            // The base threshold is the system touch slop. In continuous view without a slide show
            // it is doubled, e.g. a slop of 8 gives 16.
            int nDiffSize = mAdvGestureDetector.getScaledTouchSlop();
            double dThreshold =  nDiffSize;
            
            if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER) {
                if( !mEvInterface.IIsSlideShowing() ) {
                    if( isContinue ) {
                        dThreshold =  nDiffSize * 2;
                    }
                }
            }  else {
                if( isContinue ) {
                    dThreshold =  nDiffSize * 2;
                }
            }
            
            // If the finger moved less than the threshold on both axes the gesture is treated as a
            // scroll and consumed with no page action. With a threshold of 16, a move of 10 px
            // across and 5 px down stops here.
            if( dThreshold > (double) Math.abs( (float)Math.floor(nDistanceX) )
                    && dThreshold > (double) Math.abs( (float)Math.floor(nDistanceY) )) {
                // 스크롤로 간주한다.
                return true;
            }
            
           // 이하 플링기준.
             final float MIN_SPEED = (float) (mAdvGestureDetector.getMinFlingVelocity()*4);
            // Absolute speeds are compared with four times the system minimum fling velocity.
            float absX = velocityX;
            if( absX < 0 ){
                absX = -1*absX;
            }
            float absY = velocityY;
            if( absY < 0 ){
                absY = -1*absY;
            }
    
            // 최소한의 플링속도와도 차이가 없을 경우에는 잡는다.
            if( MIN_SPEED > absX && MIN_SPEED > absY ){
                return true;
            }
            // 좌/우 인식.
            if( MIN_SPEED > absX ){
                velocityX = 0f;
            }
            // 상/하 인식.
            else if( MIN_SPEED > absY ){
                velocityY = 0f;
            }
                        
            if (velocityX != 0) {
                // Each non-zero velocity is negated, so after this line a rightward finger fling
                // has a negative velocityX and a downward fling has a negative velocityY.
                velocityX = velocityX * -1;
                
                if (nDistanceX > CommonGesture.FLING.OVER_DISTANCE.GET()) {
                    CommonGesture.FLING.OVER_VELOCITY.GET();
                } else {
                    CommonGesture.FLING.NORMAL_VELOCITY.GET();
                }
            }

            if (velocityY != 0) {
                velocityY = velocityY * -1;

                if (nDistanceY > CommonGesture.FLING.OVER_DISTANCE.GET()) {
                    CommonGesture.FLING.OVER_VELOCITY.GET();
                } else {
                    CommonGesture.FLING.NORMAL_VELOCITY.GET();
                }
            }
            
        
            // Page moves happen only in page mode 2, and only when the fling travelled less than
            // the over distance on the cross axis and its cross-axis-to-main-axis ratio is below
            // 2. If the main-axis distance is 0, the ratio is infinite or NaN and the test fails.
            if( mFragment.getPageMode() == 2 && EvInterface.getInterface() !=null ){
                // 두 페이지 보기 인 경우.
                if ( Math.abs(nDistanceY) < CommonGesture.FLING.OVER_DISTANCE.GET() && Math.abs(nDistanceY / nDistanceX) < 2.0f ) {

                    // A fling in one direction calls IMovePage(1, 0) only when the current page is
                    // past the first. The opposite direction calls IMovePage(3, 0) only before the
                    // last page. The screen-position checks further limit the move by where the
                    // visible area sits relative to the surface edge.
                    if ( velocityX < -CommonGesture.FLING.OVER_DISTANCE.GET() && mEvInterface.IGetConfig().nCurPage > 1
                            && (mEvInterface.IGetScreenPos().nX + mEvInterface.IGetScreenPos().nWidth) >= mSurfaceView.getWidth() - nDistanceX) {

                        mEvInterface.IMovePage(1, 0);
                        return true;
                    } else if (velocityX > CommonGesture.FLING.OVER_DISTANCE.GET() && mEvInterface.IGetConfig().nCurPage < mEvInterface.IGetConfig().nTotalPages
                            && (mEvInterface.IGetScreenPos().nX + mEvInterface.IGetScreenPos().nWidth) <= mSurfaceView.getWidth() - nDistanceX) {

                        mEvInterface.IMovePage(3, 0);
                        return true;
                    }
                }
    
                if ( Math.abs(nDistanceX) < CommonGesture.FLING.OVER_DISTANCE.GET() && Math.abs(nDistanceX / nDistanceY) < 2.0f ){
                    // Same decision for a mainly vertical fling, using the vertical velocity and
                    // the screen position's Y and height.
                    if ( velocityY < -CommonGesture.FLING.OVER_DISTANCE.GET() && mEvInterface.IGetConfig().nCurPage > 1
                            &&(mEvInterface.IGetScreenPos().nY - mEvInterface.IGetScreenPos().nHeight) <= mSurfaceView.getHeight() + nDistanceY) {

                        mEvInterface.IMovePage(1, 0);
                        return true;
                    } else if ( velocityY > CommonGesture.FLING.OVER_DISTANCE.GET() && mEvInterface.IGetConfig().nCurPage < mEvInterface.IGetConfig().nTotalPages
                            &&(mEvInterface.IGetScreenPos().nY + mEvInterface.IGetScreenPos().nHeight) <= mSurfaceView.getHeight() - nDistanceY) {

                        mEvInterface.IMovePage(3, 0);
                        return true;
                    }
                }
            }
            
            // Under KB_VIEWER a fling that moved no page is still consumed.
            return true;
        }
        
        switch(mFragment.getActionMode())
        {
        case PEN_DRAW:
        case PEN_EREASE:
        case POINTER_DRAW:
            return true;            
        }
        
        return false;
    }

    /**
     * If the surface changes in the middle of a drag, the same release message 2 that onTouchUp
     * sends is issued at the last recorded position before the gesture state is reset.
     */
    @Override
    public void OnSurfaceChanged(int format, int width, int height, int devType)
    {
        if(mGestureEvent == CommonGesture.GestureEvent.DRAG && EvInterface.getInterface() != null && lastMotion != null)
        {
            onHIDAction(2, (int)lastMotion.getX(), (int)lastMotion.getY(), 2, (int)lastMotion.getEventTime(), Utils.getPressure(lastMotion, -1));
        }
        
        isSelect = false;
        mGestureEvent = CommonGesture.GestureEvent.NONE;
        
        super.OnSurfaceChanged(format, width, height, devType);
    }

    /**
     * In POINTER_DRAW mode the event goes only to the pointer view and no gesture state is set.
     * Otherwise the handler enters DRAG, which onTouchDrag, onTouchUp and onScaleBegin all check.
     */
    @Override
    public boolean onTouchDown(MotionEvent event) {
        super.onTouchDown(event);

        int lx = (int)event.getX();
        int ly = (int)event.getY();

        CMLog.d( LOG_CAT, "onTouchDown" );
        
        // The engine pen colour is forced for every pen mode except 0, 1 and 9.
        if(mFragment.getPenMode() != 0 && mFragment.getPenMode() != 9 && mFragment.getPenMode() != 1){
            EvInterface.getInterface().ISetPenColor(0xFFFF0000);
        }

        if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.POINTER_DRAW ) {
            onPointerEvent(event);
            return true;
        }
        
        /*
         * mGestureEvent를 Drag 상태로 바꾼다.
         */
        mGestureEvent = CommonGesture.GestureEvent.DRAG;

        lastMotion = event;

        m_bShowBaseTextMark = true;
        
        return true;
    }

    /**
     * Releases a drag in the engine, records the page for onDraw, may show the object popup,
     * resets the gesture state, and finally reports any non-empty marked text to the SDK
     * copy/paste callback when that callback is enabled.
     */
    @Override
    public boolean onTouchUp(MotionEvent event) {

        CMLog.d(LOG_CAT, "onTouchUp");

        if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.POINTER_DRAW )
        {
            onPointerEvent(event);
            return true;
        }
        
        int lx = (int)event.getX();
        int ly = (int)event.getY();

        if (mGestureEvent == CommonGesture.GestureEvent.DRAG) {
        	// The object check runs in its non-drag form here, before the release message, so the
        	// engine sees the final point first.
        	mEvObjectProc.checkObjectPoint((int) lx, (int) ly, false);
        	mTouchUpPage = EvInterface.getInterface().IGetConfig().nCurPage;
        	onHIDAction(2, lx, ly, 2, (int) event.getEventTime(), Utils.getPressure(event, -1));
        }

        // The popup appears only for object type 3, outside FIND mode, and with pen mode 0.
        // onDoubleTapConfirmed uses the same rule.
        if (mEvObjectProc.getObjectType() == 3 && mFragment.getActionMode()!=PhBaseDefine.PhActionMode.FIND && mFragment.getPenMode() == 0){
        	getPopupMenuWindow().show();
        }
        
        isSelect = false;
        mGestureEvent = CommonGesture.GestureEvent.NONE;

        m_bShowBaseTextMark = true;
        
        // An empty or null marking text skips the callback, so a tap without a selection reports
        // nothing.
        if(EditAPI.getInstance().getMarkingText() != null && EditAPI.getInstance().getMarkingText().equals("")==false)
        {
            if(B2BConfig.USE_ClipboardCallBack())
            {
                InterfaceManager.getInstance().getSdkInterface().mICopyPaste.afterSelection(EditAPI.getInstance().getMarkingText());
            }
        }
        return true;
    }
    
    /**
     * A LATE_DRAG state is promoted to DRAG on its first move and sends the start message 0 unless
     * checkObjectPoint returns 1. A plain DRAG sends move message 1 for each event, but only while
     * no double-tap or long-press selection is active.
     */
    @Override
    public boolean onTouchDrag(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
    
        if ( mFragment.getActionMode() == PhBaseDefine.PhActionMode.POINTER_DRAW ) {
            onPointerEvent(event2);
            return true;
        }
        
        int lx = (int) event2.getX();
        int ly = (int) event2.getY();

        /*
         * 해당 좌표에서 그림이나 기타 오브젝트를 선택하지 않은 경우만 드래그(스크롤) 처리한다.
         */
        
        mBmpRect.contains(mDevRect);

        CMLog.d(LOG_CAT, "onSingleTouchDrag mTouchState =" + mGestureEvent);
        
        if ( mGestureEvent == CommonGesture.GestureEvent.LATE_DRAG) {
            mGestureEvent = CommonGesture.GestureEvent.DRAG;
            // A result of 1 from this check suppresses the start message, so no drag begins at
            // that point.
            int ret = mEvObjectProc.checkObjectPoint(lx, ly, Boolean.valueOf(true));

            if( ret != 1 ){
            	mEvObjectProc.checkObjectPoint((int) lx, (int) ly, true);
                onHIDAction(0, lx, ly, 0, (int) event2.getEventTime(), Utils.getPressure(event2, -1));
            }
        } else if (mGestureEvent == CommonGesture.GestureEvent.DRAG && isSelect == false) {
            // The external bitmap is turned off before each forwarded move.
            EvInterface.getInterface().setUseExtBitmap(false);
            onHIDAction(1, lx, ly, 1, (int) event2.getEventTime(), Utils.getPressure(event2, -1));
        }

        // Kept so that OnSurfaceChanged can end the drag at this point.
        lastMotion = event2;
        
        return true;
    }
    
    @Override
    public int GetObjCtrlType() {

        // Both getters pass the object processor's current selection type and edit info through
        // unchanged.
        return mEvObjectProc.getObjectType();
    }

    @Override
    public int GetObjCtrlEditInfo() {

        return mEvObjectProc.getObjectEditInfo();
    }

    /**
     * In FIND mode the double tap is consumed with no engine action. Otherwise message 3 is sent
     * at the tap point and isSelect is set, so drag moves stay blocked until touch up. Returning
     * false leaves the event unconsumed.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {

        CMLog.d( LOG_CAT, "onDoubleTap" );

        CMLog.d( "EvEditGestureProc" , " mEvObjectProc.GetObjCtrlType() = " + mEvObjectProc.getObjectType() );
        CMLog.d( "EvEditGestureProc" , " mEvObjectProc.GetObjInfo () x: " + mEvObjectProc.getObjectInfo().clipEndPoint.x + " y: " + mEvObjectProc.getObjectInfo().clipEndPoint.y );
        CMLog.d( "EvEditGestureProc" , " mEvObjectProc.GetObjInfo () x: " + mEvObjectProc.getObjectInfo().editEndPoint.x + " y: " + mEvObjectProc.getObjectInfo().editEndPoint.y);

        if( mDocumentFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ){
            return true;
        }
        
        onHIDAction(3 , (int) event.getX(), (int) event.getY(), 0, (int) event.getEventTime(), Utils.getPressure(event, -1) );

        mGestureEvent = CommonGesture.GestureEvent.DOUBLE_TAP;
        isSelect = true;
        return false;
    }
    
    @Override 
    public boolean onDoubleTapConfirmed(MotionEvent event) {
        // In FIND mode a qualifying popup returns at once and skips the annotation step below. In
        // other modes the popup is shown and the annotation check still runs.
        if( mFragment.getActionMode()==PhBaseDefine.PhActionMode.FIND ){
            if( mEvObjectProc.getObjectType() == 3 &&  mFragment.getPenMode() == 0){
                getPopupMenuWindow().show();
                return true;
            }
        } else {
            if (mEvObjectProc.getObjectType() == 3 && mFragment.getActionMode()!=PhBaseDefine.PhActionMode.FIND && mFragment.getPenMode() == 0){
                getPopupMenuWindow().show();
            }
        }
       
        // Annotation type 10 triggers printAnnot(true) after a confirmed double tap.
        if(mFragment.getAnnotType() == 10) {
            mFragment.printAnnot(true);
        }
            
        return true;
    }
    
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Without an engine interface the tap is left unhandled.
        if( EvInterface.getInterface() == null )
            return false;
        
        if( mFragment.getActionMode()==PhBaseDefine.PhActionMode.FIND ){
            if( mEvObjectProc.getObjectType() == 3 &&  mFragment.getPenMode() == 0){
                // In FIND mode over object type 3 with pen mode 0, a pending hyperlink flag
                // absorbs exactly one tap: it is cleared instead of showing the popup, and the
                // next such tap shows it.
                if(mFragment.getIsHyperLink()){
                    mFragment.setIsHyperLink(false);
                } else {
                    getPopupMenuWindow().show();
                }
                return true;
            }
        }
        // All other taps go to the fragment as message 7 with the tap coordinates.
        mDocumentFragment.onActivityMsgProc(7, (int) event.getX(), (int)event.getY(), 0, 0, null);
        
        return true;
    }
    
    /**
     * Sends the engine the sequence 0, 2, 3, 0, 2 at the press point, which is a press and
     * release, message 3 as in onDoubleTap, then another press and release. It then marks the
     * state as DOUBLE_TAP with isSelect set, just as a double tap does.
     */
    @Override
    public void onLongPress(MotionEvent event) {

        CMLog.d( LOG_CAT, "onDoubleTap" );

        int lx = (int)event.getX();
        int ly = (int)event.getY();

        CMLog.d( "EvEditGestureProc" , " mEvObjectProc.GetObjCtrlType() = " + mEvObjectProc.getObjectType() );
        CMLog.d( "EvEditGestureProc" , " mEvObjectProc.GetObjInfo () x: " + mEvObjectProc.getObjectInfo().clipEndPoint.x + " y: " + mEvObjectProc.getObjectInfo().clipEndPoint.y );
        CMLog.d( "EvEditGestureProc" , " mEvObjectProc.GetObjInfo () x: " + mEvObjectProc.getObjectInfo().editEndPoint.x + " y: " + mEvObjectProc.getObjectInfo().editEndPoint.y );

        EvInterface.getInterface().setUseExtBitmap(false);
        
        onHIDAction(0, (int)event.getX(), ly, 1, (int)event.getEventTime(), Utils.getPressure(event, -1));
        onHIDAction(2, lx, ly, 2, (int)event.getEventTime(), Utils.getPressure(event, -1));
        onHIDAction(3, lx , ly, 0, (int)event.getEventTime(), Utils.getPressure(event, -1));

        onHIDAction(0, lx , ly, 1, (int)event.getEventTime(), Utils.getPressure(event, -1));
        onHIDAction(2, lx , ly, 2, (int)event.getEventTime(), Utils.getPressure(event, -1));

        mGestureEvent = CommonGesture.GestureEvent.DOUBLE_TAP;
        isSelect = true;
    }
    
 // Scrollbar 사용을 위한 Override 함수
    @Override
    protected void getScrollBarRect() {

        // The scrollbar is sized from the editor scroll position and document extent reported by
        // the engine.
        EV.SCROLLINFO_EDITOR scrollInfo = EvInterface.getInterface().IGetScrollInfo_Editor();
        mScrollbar.getScrollBarRect( scrollInfo.nCurPosX, scrollInfo.nCurPosY, scrollInfo.nWidth, scrollInfo.nHeight);
    }
    
    @Override
    public void onDraw(Canvas canvas, PhSurfaceView surface) {
        
    	// A popup left open from the last release is dismissed once the current page differs from
    	// the page recorded in onTouchUp. A zero mTouchUpPage means no release has been recorded
    	// yet.
    	if(getPopupMenuWindow().isShowing() && mTouchUpPage > 0){
    		if(mTouchUpPage!=EvInterface.getInterface().IGetConfig().nCurPage){
    			getPopupMenuWindow().dismiss();
    		}
    	}
    	
    	// Object overlays are drawn before the base drawing. Under KB_VIEWER the base drawing runs
    	// only in continuous page view.
    	mEvObjectProc.drawObjectProc(canvas, surface);
    
    	if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER) {
            if ( mEvInterface.IIsContinuePageView_Editor() != 0 ) 
                 super.onDraw(canvas, surface);
        } else{
            super.onDraw(canvas, surface);
        }
                
    }
    
    private int getOffset(){
        
        // Scales 40 px at 240 dpi to the device density. For example, 480 dpi gives 80 and 160 dpi
        // gives round(26.67) = 27.
        return Math.round( Utils.getDensityDpi(mActivity) * 40.0f / 240.0f );
    }

    ///////////////////////////////////////////////////////////////////////
    //
    //      Gesture Layer
    //

    //
    //  pen
    //
    private void onPointerEvent(final MotionEvent event) {
        // In POINTER_DRAW mode every touch phase goes straight to the pointer view.
        mPointerView.onTouch(event);
    }

    //
    //  BT Keyboard
    //

    @Override
    public void onHIDAction(int message, int x, int y, int button, int time, int pressure){

        // Ctrl / Shift 키 상태에 따라 modifier 플래그 설정
        int extraKey;
        // Modifier flags for the engine: Ctrl gives 17, Shift ORs in 0x10. Because 17 already has
        // the 0x10 bit set, Shift alone gives 16 and Ctrl with or without Shift gives 17.
        if( KeyboardHandler.isCtrlPressed() )
            extraKey = 17;
        else
            extraKey = 0;
        
        if( KeyboardHandler.isShiftPressed() )
        {
            extraKey = extraKey | 0x10;
        }
        // All the touch handlers in this class reach the engine through this single call.
        EvInterface.getInterface().IHIDAction(message, x, y, extraKey, time, pressure);
    }
    
    /**
     * Passes the four parallel coordinate arrays and their count to the engine unchanged.
     */
    public void onSetPenPosition(int[] x, int[] y, int[] width, int[] height, int count){
        EvInterface.getInterface().ISetPenPosition(x, y, width, height, count);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //       Zoom
    //

    @Override
    public boolean onScale(ScaleGestureDetector detector) {


        // Only pinches accepted by onScaleBegin, which set CHANGE_SCALE, or a PEN_SCALE state are
        // handled. Any other state leaves the event unconsumed.
        if( mGestureEvent != CommonGesture.GestureEvent.CHANGE_SCALE  && mGestureEvent != CommonGesture.GestureEvent.PEN_SCALE ) {
            return false;
        }

        float span = detector.getCurrentSpan();

        // Spans of 15 px or less are ignored but still consumed, so fingers that are almost
        // touching cause no zoom jump.
        if ( span > 15.0f ) {

            PointF center = new PointF( detector.getFocusX(), detector.getFocusY() );

            EvInterface.getInterface().setUseExtBitmap(false);

            // The zoom grows in proportion to the span since the pinch began. A start zoom of 100
            // at a 200 px span with a current span of 300 px gives 150, which is then passed
            // through minMax with the configured zoom limits.
            int scale = (int)(mScaleTouchBeginScale * ( span / mScaleTouchBeginSpace ));
            scale = minMax( scale, mConfigInfo.nMinZoom, mConfigInfo.nMaxZoom);

            // The engine is called only when the computed ratio differs from the current one,
            // zooming around the pinch focus point.
            if( mConfigInfo.nZoomRatio != scale ){
                EvInterface.getInterface().ISetZoom(0, scale, 0,0,0,0, 1, 0, 1, (int)center.x, (int)center.y);
            }

            CMLog.d(LOG_CAT,  "onScale nScale = " + scale );

            mScaleTouchPreSpace = span;
            mGyroTiltCurrentValue = 0;
        }

        return true;
    }

    /**
     * A pinch is accepted only while the state is DRAG, which is set by touch down. In any other
     * state the saved pen type is restored here and false is returned.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {        
        
        
        // The pen type is saved and the pen is turned off for the pinch, so the two fingers do not
        // draw. onScaleEnd restores it, or it is restored below when the pinch is ignored.
        nOrgPenMode = EvInterface.getInterface().IGetPenType();
        if( nOrgPenMode != 0 ){
            EvInterface.getInterface().ISetPenMode(0, true);
        }
        
        if( mGestureEvent == CommonGesture.GestureEvent.DRAG ){
            /*
             * Scale 조정을 위한 기준점 및 모드(줌인,줌아웃) 설정을 위한 변수 초기화
             * mGestureEvent를 Scale로 설정
             */
            mScaleTouchPreCenter.set( detector.getFocusX(), detector.getFocusY() );
            // Both the previous and the starting span are taken from the current span, so the
            // first onScale ratio starts at 1.
            mScaleTouchPreSpace = detector.getCurrentSpan();
            mScaleTouchBeginSpace = detector.getCurrentSpan();
            mScaleTouchBeginScale = mConfigInfo.nZoomRatio;

            mGestureEvent = CommonGesture.GestureEvent.CHANGE_SCALE;
            m_bShowBaseTextMark = false;
            EvInterface.getInterface().setUseExtBitmap(false);

            // The pen is also switched off without the flag used above whenever the fragment
            // reports a non-zero pen mode.
            if( mFragment.getPenMode()!=0 ){
                EvInterface.getInterface().ISetPenMode(0, false);
            }
            return true;
        }        

        if( nOrgPenMode != 0 ){
            EvInterface.getInterface().ISetPenMode(nOrgPenMode, true);
        }
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
                
        // The pen type saved in onScaleBegin is put back only if it differs from the engine's
        // current one.
        int nEndPenType = EvInterface.getInterface().IGetPenType();
        
        if( nOrgPenMode != nEndPenType ){
            EvInterface.getInterface().ISetPenMode(nOrgPenMode, true);
        }
        
        // The spans are reset to 1 rather than 0, so no stale pinch span carries into the next
        // gesture.
        mScaleTouchBeginSpace = 1.0f;
        mScaleTouchPreSpace = 1.0f;
        mScaleTouchBeginScale = mConfigInfo.nZoomRatio;
        mGyroTiltCurrentValue = 0;

        // A pinch that actually zoomed sends one last ISetZoom at the final ratio with different
        // mode arguments than the ones used during the pinch. The state always ends as NONE.
        if ( mGestureEvent == CommonGesture.GestureEvent.CHANGE_SCALE ) {
            mGestureEvent = CommonGesture.GestureEvent.DRAG;
            EvInterface.getInterface().ISetZoom(0, mConfigInfo.nZoomRatio, 0,0,0,0, 2, 0, 0, 0, 0);
        }
        
        mGestureEvent = CommonGesture.GestureEvent.NONE;
    }

    /**
     * Handles only key-down actions, in a fixed order: Ctrl without Shift first, then Shift+F10,
     * F1/F12, key codes 221 and 231, and the Alt keys. Anything unmatched returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        if( event.getAction() == KeyEvent.ACTION_DOWN ){
            
            
            // With Ctrl held and Shift up, Up moves focus to the action bar, and A, C, F, P and S
            // are forwarded to the fragment as message 48 together with the key event.
            if( event.isCtrlPressed() == true && event.isShiftPressed() == false ) {
                if( keyCode == KeyEvent.KEYCODE_DPAD_UP ) {
                    mFragment.getMainActionBar().onCommand( ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true );
                    return true;
                }

                if( keyCode == KeyEvent.KEYCODE_A || keyCode == KeyEvent.KEYCODE_C || keyCode == KeyEvent.KEYCODE_F
                        || keyCode == KeyEvent.KEYCODE_P || keyCode == KeyEvent.KEYCODE_S ) {
                    
                    mDocumentFragment.onActivityMsgProc(48, 0, 0, 0, 0, event);
                    return true;
                }
            }
            
            // Shift+F10 without Alt or Ctrl opens the popup only when some object is selected and
            // a popup window exists.
            if( event.isAltPressed() == false && event.isShiftPressed() == true && event.isCtrlPressed() == false ) { 
                if( keyCode == KeyEvent.KEYCODE_F10 ) {
                    if( mEvObjectProc.getObjectType() != 0 ) {
                        if( getPopupMenuWindow() != null ) {
                            getPopupMenuWindow().show();
                            return true;
                        }
                    }
                }
            }
            
            if( keyCode == KeyEvent.KEYCODE_F1 || keyCode == KeyEvent.KEYCODE_F12) {
                mDocumentFragment.onActivityMsgProc(48, 0, 0, 0, 0, event);
                return true;
            }
            
            // These two raw key codes trigger the fragment's paste event.
            if( keyCode == 221 || keyCode == 231 ) {
                mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_PASTE, 0, 0, 0, 0);
                return true;
            }

            
            switch(keyCode)
            {
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT:
                mFragment.getMainActionBar().onCommand( ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true );
                return true;
            }
        }
        
 
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        
        event.getAction();
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    //      Custom Scroll Logic
    //
    private int AutoRectSort(Rect devRect, Rect scrollRect) {

        // Shifts devRect in place by the smallest amount that brings it inside scrollRect and
        // returns the edge code of the sides it was pushed from. If devRect is already inside, or
        // is wider or taller than scrollRect, nothing moves and NOT_EDGE is returned.
        int type = NOT_EDGE;

        if (scrollRect.contains(devRect) == true) return type;

        if (scrollRect.width() < devRect.width() || scrollRect.height() < devRect.height()) {
            return type;
        }

        int offset = 0;
        int move_x = 0;
        int move_y = 0;

        // The left edge is checked first, and the right edge only when the left needs no push. The
        // vertical axis uses top then bottom in the same way, with its code added to the
        // horizontal one.
        offset = scrollRect.left - devRect.left;
        if (offset > 0) {
            move_x = offset;
            type = LEFT_EDGE;
        } else {
            offset = scrollRect.right - devRect.right;

            if (offset < 0) {
                move_x = offset;
                type = RIGHT_EDGE;
            }
        }

        offset = scrollRect.top - devRect.top;
        if (offset > 0) {
            move_y = offset;
            type += TOP_EDGE;
        } else {
            offset = scrollRect.bottom - devRect.bottom;
            if (offset < 0) {
                move_y = offset;
                type += BOTTOM_EDGE;
            }
        }

        // Example: a scroll rect (0,0,1000,1000) and a device rect (-20,50,480,850) give move_x =
        // 20 and LEFT_EDGE, so the device rect becomes (0,50,500,850).
        devRect.offset(move_x, move_y);


        return type;
    }

    /**
     * Clamps mDevRect into mBmpRect, changing mDevRect itself, then returns a copy placed relative
     * to the bitmap origin. With the bitmap at (100,200) and the device rect at (150,260), the
     * copy starts at (50,60).
     */
    public Rect getDevRectInBitmap(){

        AutoRectSort(mDevRect, mBmpRect);

        Rect rect = new Rect(mDevRect);
        rect.offsetTo(mDevRect.left - mBmpRect.left, mDevRect.top - mBmpRect.top);

        return rect;
    }
    /**
     * On the first event it records the down point, sets the absolute touch offset to that point
     * plus the device-rect origin, and takes the first flick sample. The page margin is set from
     * the engine scroll position only when the device rect lies left of it. Otherwise it rebuilds
     * the rects and zeroes these points. Both paths reset the drag count and delta.
     */
    private void setSmoothRenderOffset(final MotionEvent event, boolean bFirst) {
        if (bFirst) {
            mPtFirstDown.set((int)event.getX(),(int)event.getY());
            setTouchOffset((mPtFirstDown.x + mDevRect.left), (mPtFirstDown.y + mDevRect.top));
            setFlickOffset(event.getEventTime(), true);
            if (mDevRect.left < EvInterface.getInterface().EV().getScrollInfoEditor().nCurPosX) {
                mPageMargin.set(EvInterface.getInterface().EV().getScrollInfoEditor().nCurPosX,
                        EvInterface.getInterface().EV().getScrollInfoEditor().nCurPosY);
            }
        } else {
            setExtRect(true);
            mPtFirstDown.set(0, 0);
            mPageMargin.set(0, 0);
            setTouchOffset(0, 0);
        }
        dragCount = 0;
        mPtDelta.set(0, 0);
    }
    

    /**
     * Takes at most one flick sample per FLICK_INTERVAL_TIME. With mTick at 1000, a time of 1050
     * keeps the old sample and 1120 replaces it. The first sample is also stored as the baseline
     * isFlick compares against.
     */
    private void setFlickOffset(long time, boolean bFirst) {

        mMoveTick = time;

        if (bFirst || (!bFirst && mMoveTick - mTick > FLICK_INTERVAL_TIME)) {
            // The absolute offset is copied into a new Point before it is shifted, so the shared
            // touch point is not changed here.
            Point pt = new Point(getTouchOffset(true));
            pt.offset(-mDevRect.left, -mDevRect.top);
            if (bFirst) {
                mPtFirstOffset.set(pt.x, pt.y);
            }
            mPtFlick.set(pt.x, pt.y);
            mTick = mMoveTick;
        }
    }
    

    private Point getFlickOffset() {
        return mPtFlick;
    }

    /**
     * A flick needs more than one counted drag, a sample that has moved from the first one, and a
     * sample that differs from the given values on at least one axis.
     */
    private boolean isFlick(float vx, float vy, long time) {
        if (dragCount > 1) {
            if (mPtFlick.x != mPtFirstOffset.x || mPtFlick.y != mPtFirstOffset.y) {

                if (mPtFlick.x != vx || mPtFlick.y != vy)
                    return true;
            }
        }
        return false;
    }
    
  
    
    ////////////////////////////////////////////////////////////////////////
    //  Rect
    ///////////////////////////////////////////////////////////////////////
    private Point mPtFirstDown = new Point(0, 0); // dev좌표계에서의 절대좌표
    private Point mPtDelta = new Point(0, 0);     // PDF좌표계를 기준으로 한 delta
    private Point mPtAbsTouch = new Point(0, 0);  // dev를 소스에 복사하기 위한 절대좌표
    /**
     * Horizontal page margin added to the request position in getPDFExtBitmap.
     */
    private Point mPageMargin = new Point(0, 0);
    private Rect mTotalRect = new Rect(0, 0, 0, 0);// dev좌표계 기준 스크린의 rect
    private Rect mPageRect = new Rect(0, 0, 0, 0);// dev좌표계 기준 전체 page의 rect
    private Rect mBmpRect = new Rect(0, 0, 0, 0); // dev좌표계 기준 BG비트맵의 rect
    private Rect mDevRect = new Rect(0, 0, 0, 0); // dev좌표계 기준 스크린에 그려진 dev영역의 rect
    private boolean isDrag = false;
    /**
     * Reset to zero by setSmoothRenderOffset; isFlick requires it to be above 1.
     */
    private int dragCount = 0;
    /**
     * First flick sample, set only when bFirst is true, which isFlick uses as the baseline.
     */
    private Point mPtFirstOffset = new Point(0, 0);
    /**
     * Most recent flick sample, updated at most once per FLICK_INTERVAL_TIME.
     */
    private Point mPtFlick = new Point(0, 0);
    
    /**
     * Event time of the latest call and of the latest sample that was taken, respectively.
     */
    private long mMoveTick = 0, mTick = 0;
    
    private int mFileType = 255;
    
    /**********************************************************************
     * dev좌표계를 pdf좌표계로 변환해주는 함수로 setSmoothRenderOffset과 연관되어 있음
     ***********************************************************************/
    private Point getTouchOffset(boolean absolute) {

        // Both branches return the shared mPtAbsTouch instance. The non-absolute branch shifts
        // that stored point in place by the device-rect origin, so each such call shifts it again.
        if (absolute) {
            return mPtAbsTouch;
        }
        // dev좌표계에서 page좌표계로 변환해줌
        mPtAbsTouch.offset(-mDevRect.left, -mDevRect.top);
        
        return mPtAbsTouch;
    }

    private void setTouchOffset(int x, int y) {
        mPtAbsTouch.set(x, y);
    }

    /**
     * bFirst clears the page and bitmap rects. The total rect always becomes the full document
     * extent from the engine, and the device rect becomes the current scroll position sized to the
     * surface view.
     */
    public void setExtRect(boolean bFirst) {

        if (bFirst) {
            mPageRect.set(0, 0, 0, 0);
            mBmpRect.set(0, 0, 0, 0);
        }
        
        mTotalRect.set(0, 0, EvInterface.getInterface().EV().getScrollInfoEditor().nWidth,
                EvInterface.getInterface().EV().getScrollInfoEditor().nHeight);
        
        mDevRect.set(EvInterface.getInterface().EV().getScrollInfoEditor().nCurPosX, EvInterface.getInterface().EV().getScrollInfoEditor().nCurPosY, EvInterface.getInterface().EV().getScrollInfoEditor().nCurPosX + mDocumentFragment.getSurfaceView().getWidth(), EvInterface.getInterface().EV().getScrollInfoEditor().nCurPosY + mDocumentFragment.getSurfaceView().getHeight());

    }
    
    /**
     * Clamps the device rect into the document, asks the engine for the extended bitmap at that
     * position plus the page margin, and on success places the bitmap rect so its origin is the
     * device origin minus the returned position, sized to the surface's private bitmap. It then
     * clamps the bitmap rect into the document and the device rect into the bitmap.
     */
    public boolean getPDFExtBitmap(){

        EV.TOUCH_INFO info = EvInterface.getInterface().EV().getTouchInfo();
        
        AutoRectSort(mDevRect, mTotalRect);
        
        info.nX = mDevRect.left + mPageMargin.x;
        info.nY = mDevRect.top;

        boolean bRet = EvInterface.getInterface().IPDFGetExtBitmap(info);
        
        // On failure none of the rects beyond the first clamp are changed.
        if(bRet){
            mPageRect.set(info.nXOffset, info.nYOffset, info.nWidth, info.nHeight);

            mBmpRect.set((mDevRect.left - info.nX),
                         (mDevRect.top - info.nY),
                         (mDevRect.left - info.nX) + mDocumentFragment.getSurfaceView().getPrivateBitmap().getWidth(),
                         (mDevRect.top - info.nY) + mDocumentFragment.getSurfaceView().getPrivateBitmap().getHeight());

            AutoRectSort(mBmpRect, mTotalRect);
            AutoRectSort(mDevRect, mBmpRect);
            
        }
          
        return bRet;
    }
    
    ///////////////////////////////////////////////////////////////////////
    // BT Keyboard 관련 메소드 override
    @Override
    public void onCancel(MotionEvent event) {

    }

    /**
     * Acts only on key-down while the surface view has focus and is the view that sent the key.
     * Right, left and down scroll by mOffset pixels, and anything else returns false.
     */
    @Override
    public boolean onBTKey(View v, int keyCode, KeyEvent event) {
        
        if ( (event.getAction() == KeyEvent.ACTION_DOWN) ) {
            
            boolean bFocus = mDocumentFragment.getSurfaceView().isFocused();
            bFocus = bFocus && mDocumentFragment.getSurfaceView().equals(v) ? true : false;
            
            if( bFocus ){
                switch (keyCode) {
                
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    EvInterface.getInterface().IScroll(6, 40, mOffset, 0, 0);
                    return true;
                    
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    EvInterface.getInterface().IScroll(6, 40, -mOffset, 0, 0);
                    return true;
                    
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    EvInterface.getInterface().IScroll(6, 40, 0, mOffset, 0);
                    return true;
                    
                case KeyEvent.KEYCODE_DPAD_UP:
                    
                    // A long-pressed Up from device id 0 is not handled here.
                    if (event.getDeviceId() == 0 && event.isLongPress()) {
                        return false;
                    } else {

                        // Up scrolls by mOffset unless Ctrl is held or the view is at the very
                        // top, meaning scroll Y is 0, there is no caret and the page is 1. In that
                        // case focus is cleared, the engine operation is cancelled and focus moves
                        // to the action bar.
                        if (!event.isCtrlPressed() && ( EvInterface.getInterface().IGetScrollInfo_Editor().nCurPosY > 0
                                || EvInterface.getInterface().IGetCaretInfo_Editor().bCaret != 0
                                || EvInterface.getInterface().IGetConfig().nCurPage != 1)) {

                            EvInterface.getInterface().IScroll(6, 40, 0, -mOffset, 0);
                            return true;
                        } else { // if UP key push on page first line, back to Actionbar focus

                            mDocumentFragment.getSurfaceView().requestLayout();
                            mDocumentFragment.getSurfaceView().clearFocus();
                            EvInterface.getInterface().ICancel();
                            
                            mFragment.getMainActionBar().onCommand( ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true );
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
}
