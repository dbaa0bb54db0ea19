/*
 * Base gesture handler for the document surface view. Its onDraw draws the scrollbar, and its
 * onKeyDown turns Ctrl+Up and the page keys into a gesture-callback message or an engine scroll.
 * The other methods are empty or neutral defaults: caret and text input, popup position, object
 * info and sheet range hooks. All state comes from DocumentGesture: the surface view, scrollbar,
 * gesture detector, object proc and inline menu, plus the pointer view set here.
 */
package com.privenex.office.docview.gesture;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.KeyEvent;

import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.docview.view.PointerDrawView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class EvBaseGestureProc extends DocumentGesture implements E, E.EV_KEY_TYPE, E.EV_EDIT_OBJECT_TYPE,
													E.EV_SCROLL_COMMAND_TYPE, E.EV_SCROLL_FACTOR_TYPE,
													E.EV_HID_ACTION, E.EV_GUI_EVENT, 
													E.EV_VKEYS, E.EV_EDIT_OBJECT_POINT_TYPE,
													E.EV_ZOOM_TYPE, E.EV_CHAR_INPUT{
	/**
	 * Stored by setPointerView; nothing in this class reads it.
	 */
	protected PointerDrawView mPointerView = null;

	public EvBaseGestureProc(PhSurfaceView surface) {
		super(surface);
	}
	public BaseObjectProc getObjectProc(){
		return mEvObjectProc;
	}
	
	/**
	 * Builds a new PointF on each call from the detector's last motion X and Y, so changing the
	 * result does not touch the detector.
	 */
	public PointF getLastMotionPoint(){
		PointF ptFMotionPoint = new PointF();
		ptFMotionPoint.x = mAdvGestureDetector.getLastMotionX();
		ptFMotionPoint.y = mAdvGestureDetector.getLastMotionY();
		return ptFMotionPoint;
	}
	
	public void onDraw(Canvas canvas, PhSurfaceView surfaceview) {

		// A missing quick-scroll view counts as hidden, so the scrollbar can still be drawn.
		boolean bQuickScrollVisible = false;
		if(mSurfaceView.getQuickScroll() != null)
			bQuickScrollVisible = mSurfaceView.getQuickScroll().isShown();

		// The bar is drawn only when the scrollbar wants drawing and quick scroll is not shown;
		// pen action modes and engine pen types then return before anything is drawn.
		if ( mScrollbar.isDrawScrollbar() && 
				bQuickScrollVisible == false) {
			if ( isPenmode( mSurfaceView.getActionMode() ) )
				return;
			// Pen types 1 to 17 suppress the bar; for example type 5 returns here, while 0 or 18
			// go on to draw.
			if(EvInterface.getInterface().IGetPenType() > 0 && EvInterface.getInterface().IGetPenType() < 18)
				return;
			getScrollBarRect();
			mScrollbar.drawScrollBar(canvas);
		}

	}
	
	/**
	 * True for exactly the eight pen modes listed, false for every other action mode.
	 */
	private boolean isPenmode( PhBaseDefine.PhActionMode mode ) {
		switch ( mode ) {
		case PEN_DRAW:
		case PEN_HIGHLIGHT:
		case PEN_RULER:
		case PEN_OPTION:
		case PEN_LASSO:
		case PEN_EREASE:
		case PEN_EREASE_ALL:
		case PEN_PANNING:
			return true;			
		}
		return false;
	}
	
	/**
	 * Empty default for caret updates; this class keeps no caret state.
	 */
	@Override
	public void updateCaretPos( boolean bCaretMove, boolean bProcess){
		
	}
	
	public void setPrevText(CharSequence charSqu){
		
	}

	public void onTextChanged (boolean mode, CharSequence text, int start, int before, int count){
		
	}

	public void onUpdateSelection (int where){
		
	}
	
	/**
	 * No composing text is finished here (false), while an IME show request is reported as handled
	 * (true).
	 */
	public boolean finishComposingText(){
		return false;
	}

	public boolean onShowIme( boolean show ){
		return true;
	}
	
	
	/**
	 * Popup anchor coordinates default to 0, 0.
	 */
	public int getXforPopup() {
		return 0;
	}

	public int getYforPopup() {
		return 0;
	}
	
	/**
	 * Only object info is delegated to the object proc; rect and multi info are null here, so
	 * callers must handle null.
	 */
	public PhObjectDefine.OBJECT_INFO GetObjectInfo(){
		return mEvObjectProc.getObjectInfo();
	}
	
	public PhObjectDefine.OBJECT_RECT_INFO GetRectInfo(){
		return null;
	}
	
	public PhObjectDefine.OBJECT_MULTI_INFO GetMultiInfo(){
		return null;
	}
	
	public Point GetObjCtrlSize(){
		return new Point(0, 0);
	}
	
	public int GetObjCtrlEditInfo(){
		return 0;
	}
	
	public int GetObjCtrlSelIndex() {
		return 0;
	}
	
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY psObjPt)
	{		
	}
	
	/**
	 * Only ACTION_DOWN events are handled. Ctrl+DPAD_UP sends message 62 with zero arguments to
	 * the gesture callback. PAGE_UP and PAGE_DOWN call IScroll with first argument 0 or 1 and
	 * second argument -2. Each of these returns true; every other key returns false so the caller
	 * can handle it.
	 */
	public boolean onKeyDown(int nKeyCode, KeyEvent kEvent){
		if(kEvent.getAction() == KeyEvent.ACTION_DOWN){

			if( kEvent.isCtrlPressed() && nKeyCode == KeyEvent.KEYCODE_DPAD_UP){
				mSurfaceView.getGestureCallback().onActivityMsgProc( 62, 0, 0, 0, 0, null );
				return true;
			}else{
				switch(nKeyCode){
				case KeyEvent.KEYCODE_PAGE_UP:
					EvInterface.getInterface().IScroll( 0 , -2 , 0, 0, 0 );
					return true;
				case KeyEvent.KEYCODE_PAGE_DOWN:
					EvInterface.getInterface().IScroll( 1 , -2 , 0, 0, 0 );
					return true;
				}
			}
		
		}
		return false;
	}
	
	public boolean onKeyUp(int nKeyCode, KeyEvent kEvent){
		
		return false;
	}
	
	/**
	 * Sheet data-range and formula hooks are no-ops at this level.
	 */
	public void OnSheetDataRangeInputRect( int rangeType, int[] startRect, int[] endRect )
	{
		return;
	}

	public void setFormulaErrInfoRect(int rect_num, int[] rectArg)
	{
		return;
	}

	public void OnSheetFormulaRangeRect( int rangeType, int[] startRect, int[] endRect )
	{
		return;
	}
	
	
	/**
	 * Sets the mode on the surface first, then switches on the mode read back from the surface.
	 * Flick and scale touch are re-enabled for every mode before the switch. PEN_DRAW forces the
	 * always-in-move-region flag on. INSERT_FREEFORM_SHAPES turns flick and scale touch off and
	 * leaves that flag as it was. Every other mode clears the flag.
	 */
	@Deprecated
	public void setActionModeDeprecated( PhBaseDefine.PhActionMode type ){
		mSurfaceView.setActionMode(type);

		mIsFlickEnable = true;
		mbScaleTouchEnable = true;
		
		switch (mSurfaceView.getActionMode())
		{
			case PEN_DRAW:
			{
				mAdvGestureDetector.SetAlwaysInMoveRegion(true);
			}
			break;
			case INSERT_FREEFORM_SHAPES:
			{
				mIsFlickEnable = false;
				mbScaleTouchEnable = false;
			}
			break;
			default:
				mAdvGestureDetector.SetAlwaysInMoveRegion(false);
		}
	}
	
	/**
	 * This handler reports false for view mode.
	 */
	@Override
	public boolean isViewMode(){
		return false;	
	}
	
	public void setPointerView( PointerDrawView view ) {
		mPointerView = view;
	}
	
	public MainInlineMenuInterface getPopupMenuWindow(){
		return mInlineMenuInterface;
	}
	
}
