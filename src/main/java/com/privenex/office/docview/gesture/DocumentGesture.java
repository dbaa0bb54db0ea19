/*
 * Turns raw touch, scale and surface events into engine input for the document view: down, drag
 * and up become onHIDAction calls with codes 0, 1 and 2, tuned by pen type, object hit tests and a
 * fast-move shortcut. Every handler reads and writes the shared mGestureEvent state, which
 * onTouchDown only starts from NONE and onTouchUp returns to NONE. Pinch zoom goes onScaleBegin →
 * onScale → onScaleEnd; the pen is switched off for the pinch and restored afterwards.
 * setExtension must be called before the first touch, because the handlers use mEvObjectProc
 * without null checks.
 */
package com.privenex.office.docview.gesture;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.DocumentScrollbar;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.ThumbnailListActivity;
import com.privenex.util.FileUtils;
import com.privenex.util.ImmManager;
import com.privenex.util.Utils;

import java.util.GregorianCalendar;

/**
 *	제스쳐 서브 클래스들공통으로 펜, 멀티, 줌제스쳐, object resize
 */
public abstract class DocumentGesture  extends CommonGesture {
	
	protected PhSurfaceView     mSurfaceView;
	protected EvInterface       mEvInterface 		= null;
	protected BaseObjectProc	mEvObjectProc;
	/**
	 * Pen type saved by onScaleBegin before it turns the pen off, so onScaleBegin and onScaleEnd
	 * can put it back.
	 */
	protected int				nOrgPenMode 		= 0;
	
	/**
	 * When false, onScale and onScaleBegin ignore pinches, so zoom is off while plain touches
	 * still work.
	 */
	protected boolean	 		mbScaleTouchEnable 	= true;
	/**
	 * Set at touch-down when the multi-select key is held on object base type 2. Any drag outside
	 * MULTI_SELECT clears it, so only a press-and-release turns multi-selection on in onTouchUp.
	 */
	boolean						mStartMultiSelectionflag = false;
	
	// menu
	protected MainInlineMenuInterface mInlineMenuInterface;
	
	protected Activity 			mDocumentActivity;
	/**
	 * Static, so it is computed once as 14 dip on the first surface change and shared by every
	 * instance.
	 */
	private static int 			SHEET_COLUMN_LINE_HEIGHT;
	
	/**
	 * Created in the constructor. getScrollBarRect feeds it the editor scroll position and size.
	 */
	protected DocumentScrollbar mScrollbar;
	
	/**
	 * constructor
	 * @param surfaceView
	 */
	public DocumentGesture(PhSurfaceView surfaceView) {
		super(surfaceView.getContext(), surfaceView);
		// The surface view's context must be an Activity; any other context makes this cast throw.
		mDocumentActivity = (Activity) surfaceView.getContext();
		mSurfaceView      = surfaceView;
		mEvInterface      = EvInterface.getInterface();

		mScrollbar        = new DocumentScrollbar( surfaceView );
	}
	
	/**
	 * ExtensionProc 설정.
	 * @param proc
	 */
	public void setExtension(BaseObjectProc proc) {
		// The inline menu receives the processor here if setExtention already ran; otherwise
		// setExtention hands it over later. Either call order leaves the menu holding the current
		// processor.
		mEvObjectProc = proc;
		if( mInlineMenuInterface != null ){
			mInlineMenuInterface.setObjectProc(mEvObjectProc);
		}
		mEvObjectProc.setDocType( mSurfaceView.getDocInfo().getDocType() );
	}
	
	@Override
	public void onFinalize() {
		mDocumentActivity = null;
		super.onFinalize();
	}
	
	/**
	 * this method is abstract. 
	 * implement document type.
	 * @return
	 */
	public abstract boolean isViewMode();

	
	@Override 
	public boolean onTouchDown( MotionEvent event ) 
	{
		// Gets the engine interface again if it was not set when the constructor ran.
		if ( mEvInterface == null ){
			mEvInterface = EvInterface.getInterface();
		}
		
		// FindReplace SearchText inIme close
		if ( mDocumentActivity != null && mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.FIND)
		{
			ImmManager.hideDisposableIme( mDocumentActivity );
		}
		
		// Sends message 3 to the activity callback on every down, before any state check, so it
		// fires even for a second down during a gesture.
		mSurfaceView.getGestureCallback().onActivityMsgProc( 3, 0, 0, 0, 0, null );
		
		// Fast-move state from the last gesture is cleared here; onTouchDrag sets it again if the
		// first drag is quick enough.
		mIsFastMove = false;
		mIsFastMoveFlag = false;
		mFastMovePoint.set( 0, 0 );
		
		// Only a down from the idle state starts a gesture. A down that arrives while
		// mGestureEvent is in another state changes nothing else.
		if( mGestureEvent == GestureEvent.NONE)
		{
			mGestureEvent = GestureEvent.DOWN;
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			// 멀티선택 키 눌려 있을시 멀티선택 모드 설정
			if( mEvObjectProc.getObjectBaseType() == 2 && isMultiselectionKeyPressed(event) )
			{
				// Both branches set the flag, so holding the key marks a multi-select start
				// whether or not MULTI_SELECT is already the mode.
				if( mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT )
				{
					mStartMultiSelectionflag = true;
				}
				else
				{
					mStartMultiSelectionflag = true;
				}
			}
			// The start point is kept for the flick distance in onTouchUp and for the offset
			// fast-move events in onTouchDrag.
			mFastMovePoint.set( x, y );
			// object 클릭시 refresh
			int checkObjectPoint = mEvObjectProc.checkObjectPoint( x, y, true );
			// When checkObjectPoint returns 1, nothing is sent to the engine for this down: no pen
			// switch and no HID down.
			if( checkObjectPoint != 1 ){
				// freedraw때문에 펜 타입을 검사해서 설정.
				if(mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES){
					// Matches the engine pen mode to the input tool. A stylus turns pen type 2
					// into mode 1 and type 5 into mode 4. A finger turns type 1 into mode 2
					// (except on doc type 5) and type 4 into mode 5.
					if(event.getToolType(0)==MotionEvent.TOOL_TYPE_STYLUS){
						if(EvInterface.getInterface().IGetPenType() == 2){
							EvInterface.getInterface().ISetPenMode(1, true);
						}
						
						if(EvInterface.getInterface().IGetPenType() == 5){
							EvInterface.getInterface().ISetPenMode(4, true);
						}
					}else{
						if(EvInterface.getInterface().IGetPenType() == 1 && mSurfaceView.getDocInfo().getDocType() != 5 )
							EvInterface.getInterface().ISetPenMode(2, true);
						
						if(EvInterface.getInterface().IGetPenType() == 4)
							EvInterface.getInterface().ISetPenMode(5, true);
					}
				}
				
				// down
				onHIDAction( 0, x, y, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
				
				// Fast move can start only when the touch is inside an object already selected in
				// the engine, and never in cropping mode. The start time is saved for the speed
				// check in onTouchDrag.
				if( mEvObjectProc.getObjectType() != 0 ) {
					if( mEvObjectProc.isPointInObject( x, y ) == true ) {
						if( EvInterface.getInterface().IGetCroppingMode() ) { 
							mIsFastMoveFlag = false;
						}else{
							mIsFastMoveFlag = true;
							mPrevTime = new GregorianCalendar().getTimeInMillis();
						}				
					}
				}
				// In EDIT_PANNING the first drag always takes the fast-move path, even if no
				// object was hit.
				if ( mIsFastMoveFlag == false &&  (mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.EDIT_PANNING) ) {
					mIsFastMoveFlag = true;
				}
			}
		}
		return true;
	}
	
	@Override
	public void onCancel( MotionEvent event ){
		
	}

	@Override
	public boolean onTouchDrag( MotionEvent prev, MotionEvent event, float distanceX, float distanceY ) 
	{
		// Dragging outside MULTI_SELECT cancels a pending key-based multi-select start, so
		// onTouchUp will not turn it on.
		if( mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT )
		{
			mStartMultiSelectionflag = false;
		}
		
		if( mGestureEvent == GestureEvent.DOWN )
		{
			mGestureEvent = GestureEvent.DRAG;
		}
			
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		
		// LATE_DRAG starts the stroke here with a down event (code 0, v 27) in place of a move,
		// after the same object hit test as onTouchDown.
		if( mGestureEvent == GestureEvent.LATE_DRAG )
		{
			mGestureEvent = GestureEvent.DRAG;
			int checkObjectPoint = mEvObjectProc.checkObjectPoint( x, y, true );
			if( checkObjectPoint != 1 ){
				onHIDAction( 0, x, y, 27, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
			}
		}
		else if( mGestureEvent == GestureEvent.DRAG || mGestureEvent == GestureEvent.DOUBLE_TAP )
		{
			boolean	penModeFlag = false;
			// In these pen modes on doc type 2 the fast-move check is skipped. Every other mode or
			// doc type goes through it.
			if ((mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW)||
				(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO) ||
				(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_EREASE)||
				(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_HIGHLIGHT)||
				(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_RULER) ) 
				penModeFlag = true;
			if( mSurfaceView.getDocInfo().getDocType() != 2 || penModeFlag == false )
			{
				// Runs only on the first drag after a qualifying down, because the flag is cleared
				// at the end of this block.
				if( mIsFastMoveFlag == true )
				{
					double deltaX, deltaY;
					deltaX = deltaY = 0;
					// Speed is one drag delta divided by the milliseconds since touch-down. Deltas
					// of 5 px or less count as zero. Example: a 30 px step 20 ms after down gives
					// 1.5, which is above 0.6, so fast move starts.
					double currTime = new GregorianCalendar().getTimeInMillis();
					// fast move check
					if( Math.abs(distanceX) > 5.0 )
						deltaX =  (distanceX < 0)  ? -distanceX / ( currTime - mPrevTime ) : distanceX / ( currTime - mPrevTime );
					if( Math.abs(distanceY) > 5.0 )
						deltaY =  (distanceY < 0)  ? -distanceY / ( currTime - mPrevTime ) : distanceY / ( currTime - mPrevTime );
					// Fast move ends the stroke at the start point with an up event. It then sends
					// a new down at the start point shifted by -3000 on both axes. Later moves and
					// the final up use the same shift.
					if( deltaX > 0.6 || deltaY > 0.6 )
					{
						mIsFastMove = true;
						mEvObjectProc.setFastMoveAction();
						onHIDAction( 2, mFastMovePoint.x, mFastMovePoint.y, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
						onHIDAction( 0, mFastMovePoint.x - 3000, mFastMovePoint.y - 3000, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
					} else {
						mIsFastMove = false;
					}
					// EDIT_PANNING forces the same fast-move sequence even when the drag was slow.
					if( mIsFastMove == false && (mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.EDIT_PANNING) ) {
						mIsFastMove = true;
						mEvObjectProc.setFastMoveAction();
						onHIDAction( 2, mFastMovePoint.x, mFastMovePoint.y, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
						onHIDAction( 0, mFastMovePoint.x - 3000, mFastMovePoint.y - 3000, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
					}
					
					mIsFastMoveFlag = false;
				}
			}
			
			// While a caret is shown with mSelectedImage 1, the drag moves the caret and sends no
			// HID move.
			if( mEvObjectProc.isCaretDisplay() && (mEvObjectProc.getObjectInfo().mSelectedImage == 1)) 
			{
				mEvObjectProc.moveCaret( EvInterface.getInterface(), x, y );
			}
			else if( mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.PEN_DRAW && mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.PEN_HIGHLIGHT && 
				mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.PEN_RULER && mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.PEN_OPTION)
			{
				// Draw, highlight, ruler and option pen modes get no move events here, but lasso
				// and erase do. Moves carry the -3000 shift whenever fast move is active.
				if( mIsFastMove )
					onHIDAction( 1, x - 3000, y - 3000, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ));
				else 
					onHIDAction( 1, x, y, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
			}
		}
		// CHANGE_SCALE_END, set when a pinch ends, is cleared by the next drag callback.
		if( mGestureEvent == GestureEvent.CHANGE_SCALE_END )
			mGestureEvent = GestureEvent.NONE;
		
		return true;
	}
	
	@Override
	public boolean onTouchUp( MotionEvent event ) 
	{
		// Multi-selection is turned on only if the key was held at touch-down, is still held at
		// release, and no drag cleared the flag.
		if ( mStartMultiSelectionflag && (mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT) )
			if( isMultiselectionKeyPressed(event) ) ShapeAPI.getInstance().setMultiSelection(true);
		
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		
		// Releasing a caret drag clears the cached caret info before the final caret move and asks
		// for the inline menu on touch-up.
		if( mEvObjectProc.isCaretDisplay() && mEvObjectProc.getObjectInfo().mSelectedImage == 1 ) {
			mEvObjectProc.setCaretInfo( null );
			mEvObjectProc.moveCaret( EvInterface.getInterface(), x, y );
			mInlineMenuInterface.setTouchUpShowFlag( true );
		}
		else
		{
			// DOWN here means no drag callback came between down and up, so the release is treated
			// as a flick or a tap.
			if( mGestureEvent == GestureEvent.DOWN ) {
				// flick
				if( mIsFlickEnable ){
					int dx = Math.abs(mFastMovePoint.x-x);
					int dy = Math.abs(mFastMovePoint.y-y);

					// A flick needs a single pointer and more than 10 px on either axis. Example:
					// down at (100,100) and up at (100,130) gives dy 30, so IFlick(0, -30) is sent
					// and the handler returns at once.
					if( event.getPointerCount() != 1 || (dx <= 10 && dy <= 10))
						;
					else
					{
						mEvObjectProc.checkObjectPoint( x, y, false );
						EvInterface.getInterface().IFlick( (mFastMovePoint.x - x), (mFastMovePoint.y - y) );
						mGestureEvent = GestureEvent.NONE;
						return true;
					}
				}
				// A tap or short move is handled as a drag so that the up event below is still
				// sent.
				mGestureEvent = GestureEvent.DRAG;
			}

			// An up in PEN_OPTION sends nothing, unless fast move is active. A fast-move up uses
			// the same -3000 shift as the moves.
			if( mGestureEvent == GestureEvent.DRAG || mGestureEvent == GestureEvent.LATE_DRAG)
			{
				if( mIsFastMove )
					onHIDAction( 2, x - 3000, y - 3000, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
				else
				if(	mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_OPTION ) {
				} else {
					onHIDAction( 2, x, y, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
				}

				// Only NORMAL and MULTI_SELECT ask the object processor whether a popup should
				// appear at the release point.
				switch ( mSurfaceView.getActionMode() ) {
				case NORMAL:
				case MULTI_SELECT:
					if ( mEvObjectProc.checkPopupShow(x, y) ) {
						mInlineMenuInterface.setTouchUpShowFlag( true );
					}	
				    break;
				default:
					break;
				}
				
				mEvObjectProc.checkObjectPoint( x, y, false );
			}
			else if( mGestureEvent == GestureEvent.DOUBLE_TAP )
			{
				// After a double tap, fast move is cleared and the up is sent at the unshifted
				// point.
				mIsFastMove = false;
				onHIDAction( 2, x, y, 0, (int)event.getEventTime(), Utils.getPressure( event, -1 ) );
			}
		}
				
		// Fast move lasts one gesture only, whatever branch ran above.
		mIsFastMove = false;
			
		// EDIT_PANNING returns here, so there is no focus request, no caret update and no inline
		// menu on release.
		if( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.EDIT_PANNING )
		{
			mGestureEvent = GestureEvent.NONE;
			return true;
		}		

		// A non-fling release gives the surface focus and moves the caret. After a fling on doc
		// type 3, the menu request is dropped.
		if( mGestureEvent != GestureEvent.FLING){
			if(mDocumentActivity.getCurrentFocus() != mSurfaceView){
				mSurfaceView.requestFocus();
			}

			this.updateCaretPos( true, true );
		}else{
			if(mSurfaceView.getDocInfo().getDocType() == 3){
				mInlineMenuInterface.setTouchUpShowFlag( false );				

			}
		}

		switch(mSurfaceView.getActionMode())
		{
		case NORMAL:
		case MULTI_SELECT:
		{
			 // On doc type 2 the menu opens once and the flag is cleared. Other doc types keep the
			 // flag set after showing it.
			 if(mSurfaceView.getDocInfo().getDocType() == 2 ){					
				if(mInlineMenuInterface.isTouchUpShowFlag() == true){
					mInlineMenuInterface.show();
			    	mInlineMenuInterface.setTouchUpShowFlag(false);
				}
			}else if(mEvObjectProc.getObjectType() != 16) {
				// Object type 16 never shows the menu. A long press on object type 2 and CROP mode
				// also suppress it.
				boolean isCellContent = false;
				if(mEvObjectProc.getObjectType() == 2 && mGestureEvent == GestureEvent.LONG_PRESS)
					isCellContent = true;
				if((mInlineMenuInterface.isTouchUpShowFlag() == true) && !isCellContent && (mSurfaceView.getActionMode() != PhBaseDefine.PhActionMode.CROP) ){						
					
					if( mSurfaceView.getDocInfo().getDocType() == 1 && 
						mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT) {
						// On doc type 1 in MULTI_SELECT the menu appears only when two or more
						// objects are selected.
						if( mEvObjectProc.getMultiInfo().nObjectCount >= 2  ) {
							mInlineMenuInterface.show();
							mInlineMenuInterface.setTouchUpShowFlag(true);
						}
					} else {
						mInlineMenuInterface.show();
				    	mInlineMenuInterface.setTouchUpShowFlag(true);		
					}
				}
			}else{
				mInlineMenuInterface.setTouchUpShowFlag(false);
			}
		}
		break;			
			
		default:break;
		}

		mGestureEvent = GestureEvent.NONE;	
		return true;
	}
	
	@Override
	public boolean onSingleTapConfirmed( MotionEvent event ) {
		return false;
	}

	@Override
	public boolean onDoubleTapConfirmed(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean onMultiTouchDown( MotionEvent event ) {
		return false;
	}

	@Override
	public boolean onMultiTouchUp( MotionEvent event ) {	
		return false;
	}
	
	@Override
	public boolean onScale( ScaleGestureDetector detector ) {
		// Returning false here lets the pinch continue without zooming while in TTS mode or while
		// scale touch is disabled.
		if( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.TTS || !mbScaleTouchEnable ){
			return false;
		}
		
		// While the engine reports an edit in progress, the pinch is consumed but does nothing.
		if(mEvObjectProc.getObjectInfo().eEditing != 0) {
			return true;
		}
		
		switch( mGestureEvent )
		{
		case CHANGE_SCALE:
			{
				float span = detector.getCurrentSpan();
				// 손이 미끌러졌을때 줌 아웃 처리 새도 없음.
				if(span <= 10 )
					return true;
					
				PointF center = new PointF( detector.getFocusX(), detector.getFocusY() );

				// Zoom grows in proportion to the finger span. Example: begin zoom 100, begin span
				// 200, current span 300 gives 150. The result is clamped to getMinzoom() and
				// nMaxZoom, and ISetZoom is called only when it differs from the current ratio.
				int iScale = (int)(mScaleTouchBeginScale * (span/mScaleTouchBeginSpace) );
				// 최소 최대 줌영역 체크.
				iScale = minMax( iScale, getMinzoom(), mConfigInfo.nMaxZoom );
				if( mConfigInfo.nZoomRatio != iScale )
					EvInterface.getInterface().ISetZoom( 0, iScale, 0, 0, 0, 0, 1, 0, 1, (int)center.x, (int)center.y);

				// The last span and the tilt value are updated on every scale step.
				mScaleTouchPreSpace = span;
				mGyroTiltCurrentValue = 0;
			}
			break;
		case CHANGE_SCALE_DOWN:
			// For pen modes the pinch is classified 200 ms after it starts. A span ratio between
			// 0.99789 and 1.0464 means the fingers kept their distance, so it becomes panning;
			// anything else becomes zoom. Example: 200/198 ≈ 1.010 pans, and 200/150 ≈ 1.333
			// zooms.
			if( detector.getEventTime() - mScaleDownTime > 200 )
			{
				double spanRatio = mScaleDownSpanX / detector.getCurrentSpan();
				if( spanRatio < 1.0464 && spanRatio > 0.99789 )
					mGestureEvent = GestureEvent.PEN_PANNING;
				else
					mGestureEvent = GestureEvent.CHANGE_SCALE;
			}
			break;
		case PEN_PANNING:
			{
				PointF center = new PointF( detector.getFocusX(), detector.getFocusY() );
				int x 		= (int)center.x;
				int y 		= (int)center.y;
				// Panning sends the focus point between the two fingers to the engine as a move
				// event with zero pressure.
				onHIDAction( 1, x, y, 0, (int)detector.getEventTime(), 0 );
			}
			break;
		// In any other gesture state the event is not consumed.
		default:
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean onScaleBegin( ScaleGestureDetector detector ) {
		// Returning true here keeps the detector running, and onScale then ignores the pinch.
		if( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.TTS || !mbScaleTouchEnable)
			return true;
		
		if(mEvObjectProc.getObjectInfo().eEditing != 0) {
			return true;
		}
		// Except on doc type 2, the current pen type is saved and the pen turned off for the
		// pinch. The detector's always-in-move-region setting is backed up and cleared.
		if( mSurfaceView.getDocInfo().getDocType() != 2 ) {
			nOrgPenMode = EvInterface.getInterface().IGetPenType();
			// 펜 기능을 끄고, 이전 펜상태를 기억해 놓는다.
			if(nOrgPenMode != 0) {
				EvInterface.getInterface().ISetPenMode(0, true);
				getAdvanceGestureDetector().backupmAlwaysInMoveRegion();
				getAdvanceGestureDetector().SetAlwaysInMoveRegion( false );
			}
		}
		
		// A pinch can start only from NONE, DOWN or an ongoing DRAG. Other states fall through to
		// the pen restore below and return false.
		switch( mGestureEvent )
		{
		case DOWN:
		case NONE:
			mGestureEvent = GestureEvent.DRAG;
			break;
		default:
			break;
		}
		
		// Records the starting focus, span and zoom ratio that onScale divides against, then moves
		// to CHANGE_SCALE. Pen modes can turn this into CHANGE_SCALE_DOWN.
		if( mGestureEvent == GestureEvent.DRAG )
		{
			mScaleTouchPreCenter.set( detector.getFocusX(), detector.getFocusY() );
			mScaleTouchBeginSpace = detector.getCurrentSpan();
			mScaleTouchPreSpace = mScaleTouchBeginSpace;
			mScaleTouchBeginScale = mConfigInfo.nZoomRatio;
			mGestureEvent = GestureEvent.CHANGE_SCALE;
			handleActionModeOnScaleBegin( detector );
			return true;
		}

		// A rejected pinch puts the pen back at once, because onScaleEnd may not follow.
		if( mSurfaceView.getDocInfo().getDocType() != 2 && nOrgPenMode != 0 ) {
			EvInterface.getInterface().ISetPenMode(nOrgPenMode, true);
			getAdvanceGestureDetector().restoremAlwaysInMoveRegion();
		}
		return false;
	}

	
	/**
	 * 스케일 제스쳐 시작시 편집모드에 따른 처리.
	 * @param detector
	 */
	protected void handleActionModeOnScaleBegin( ScaleGestureDetector detector ) {
		// In the five pen modes the pinch is not yet known to be a zoom. Time and span are saved
		// so onScale can classify it after 200 ms.
		if( (mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW)||
			(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_HIGHLIGHT)||
			(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_RULER)||
			(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO)||
			(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_EREASE)) {
			mGestureEvent = GestureEvent.CHANGE_SCALE_DOWN;
			mScaleDownTime = detector.getEventTime();
			mScaleDownSpanX = detector.getCurrentSpan();
			
			// Doc type 2 starts a stroke at the focus point with pressure 255. Other doc types
			// switch the engine's infra pen draw mode to 3; onScaleEnd sets it back to 1.
			if( mSurfaceView.getDocInfo().getDocType() == 2 ) {
				onHIDAction(0, (int)detector.getFocusX(), (int)detector.getFocusY(), 0, (int)mScaleDownTime, 255 );
			}
			else {
				EvInterface.getInterface().ISetInfraPenDrawMode( 3 );
			}
		}
	}
	
	@Override
	public void onScaleEnd( ScaleGestureDetector detector ) {
		// Pinches skipped during editing also skip all cleanup, including the pen restore.
		if(mEvObjectProc.getObjectInfo().eEditing != 0) {
			return;
		}
		// Span and scale fields go back to neutral values so the next onScaleBegin starts fresh.
		mScaleTouchBeginSpace = 1.0f;
		mScaleTouchPreSpace = 1.0f;
		mScaleTouchBeginScale = mConfigInfo.nZoomRatio;
		mGyroTiltCurrentValue = 0;
		
		// for pen up.
		mScaleDownSpanX = 0;
		// Undoes the infra pen draw mode 3 set by handleActionModeOnScaleBegin.
		if( (mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_DRAW)||
			(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_HIGHLIGHT)||
			(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_RULER)||
			(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_LASSO)||
			(mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.PEN_EREASE)){
			EvInterface.getInterface().ISetInfraPenDrawMode( 1 );
		}
		
		// Only a real zoom ends with a final ISetZoom call at the reached ratio, using different
		// flag arguments from the live updates in onScale.
		if( mGestureEvent == GestureEvent.CHANGE_SCALE )
		{
			mGestureEvent = GestureEvent.DRAG;
			// When zoomed out to the minimum on doc type 6 or 1, with the thumbnail list turned on
			// and open type not 1, the thumbnail list screen opens with the file name of the open
			// path.
			EvInterface.getInterface().ISetZoom( 0 , mConfigInfo.nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0 );
			// Thumbnail List View
			if( ( mSurfaceView.getDocInfo().getDocType() == 6 || mSurfaceView.getDocInfo().getDocType() == 1 ) && 
					B2BConfig.USE_ThumbnailPageListView() && mConfigInfo.nZoomRatio == mConfigInfo.nMinZoom && mSurfaceView.getDocInfo().getOpenType() != 1 ) {
				Intent intent = citrix.android.content.Intent.createObject( mDocumentActivity, ThumbnailListActivity.class );
				citrix.android.content.Intent.putExtra( intent, "filename", FileUtils.getFileName( mSurfaceView.getDocInfo().getOpenPath() ) );
				citrix.android.app.Activity.startActivity(mDocumentActivity, intent);
			}
		}
		
		// Blocks further scale handling until the next drag callback or touch-down resets the
		// state.
		mGestureEvent = GestureEvent.CHANGE_SCALE_END;
		// 펜이 변경되었는지 검사하고 펜이 그전 펜과 다르다면 다시 원래데로 펜을 설정한다. 
		if( mSurfaceView.getDocInfo().getDocType() != 2 ) { 
			// The pen is restored only if it differs from the saved type. nOrgPenMode is refreshed
			// only by onScaleBegin for doc types other than 2.
			int penType = EvInterface.getInterface().IGetPenType();
			if(nOrgPenMode != penType) { 
				EvInterface.getInterface().ISetPenMode(nOrgPenMode, true); 
				getAdvanceGestureDetector().restoremAlwaysInMoveRegion();
			}
		}
	}
	
	@Override
	public void onLongPress( MotionEvent e ) {
		// onTouchUp checks LONG_PRESS to hold back the inline menu on object type 2.
		mGestureEvent = GestureEvent.LONG_PRESS;
	}
	
	/**
	 * 현재  HID 이벤트를 엔진에서 처리하는 함수.
	 */
	@Override
	public void onHIDAction( int msg, int x, int y, int v, int time, int pressure) {
		super.onHIDAction(msg, x, y, v, time, pressure);
	}

	/**
	 * 인라인 메뉴 설정.
	 */	
	public void setExtention(MainInlineMenuInterface menu){
		// The menu is given whichever object processor is set at this point, which may still be
		// null.
		mInlineMenuInterface = menu;
		mInlineMenuInterface.setObjectProc( mEvObjectProc );
	}
	
	/**
	 * 제스처 활성화/비활성화
	 * @param enable true : 활성화, false : 비활성화
	 */
	public void setEnableGesture( boolean enable ) {
		// Attaching the gesture detector routes all surface touches through this class. Passing
		// null detaches it, so no gesture callbacks arrive.
		if ( enable ) {
			mSurfaceView.setOnTouchListener( mAdvGestureDetector );
		}
		else {
			mSurfaceView.setOnTouchListener( null );
		}
	}

	/**
	 * 스크롤 바 영역을 구한다.
	 */
	protected void getScrollBarRect(){
		// Reads the editor's current scroll position and size from the engine and hands them to
		// the scrollbar to work out its rectangle.
		EV.SCROLLINFO_EDITOR info = EvInterface.getInterface().IGetScrollInfo_Editor();
		mScrollbar.getScrollBarRect( info.nCurPosX, info.nCurPosY, info.nWidth, info.nHeight );
	}
	
	/**
	 * surface changed
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 */
	public void OnSurfaceChanged(int left, int top, int width, int height)
	{
		// Orientation 1 means the configuration is landscape, and 0 means anything else.
		int nOrientation = 0;
		if( citrix.android.app.Activity.getResources( mDocumentActivity ).getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			nOrientation = 1;
		
		// Computed lazily because it needs an Activity for the pixel conversion.
		if( SHEET_COLUMN_LINE_HEIGHT == 0 )
			SHEET_COLUMN_LINE_HEIGHT = Utils.dipToPixel( mDocumentActivity, 14.0f );
		
		// Skips the engine resize for a height of 1 or less. On doc type 2 outside view mode, it
		// also skips heights up to SHEET_COLUMN_LINE_HEIGHT unless left differs from width.
		// Example: at 3x density the limit is 42 px, so a 30 px surface is skipped.
		if( height > 1 && ( mSurfaceView.getDocInfo().getDocType() != 2 || isViewMode() || height > SHEET_COLUMN_LINE_HEIGHT || left != width ) )
		{
			// On doc type 2 before the first sheet draw, the activity gets message 70 with the
			// orientation and size, and the engine is not changed here.
			if( (mSurfaceView.getDocInfo().getDocType() == 2) && mSurfaceView.getFirstDocDrawForSheet() )
			{
				mSurfaceView.getGestureCallback().onActivityMsgProc( 70, nOrientation, width, height, 0, null );
			}
			else
			{
				// In TTS mode the orientation follows the actual surface shape. Example: a
				// landscape configuration with an 800×1200 surface is reported as 0.
				if( mSurfaceView.getActionMode() == PhBaseDefine.PhActionMode.TTS )
				{
					if( nOrientation == 1 && ( width < height ) )
						nOrientation = 0;
					if( nOrientation == 0 && ( width > height ) )
						nOrientation = 1;
				}
				
				// The activity gets message 12 with the new bounds. External bitmap use is then
				// turned off before the engine screen change.
				mSurfaceView.getGestureCallback().onActivityMsgProc( 12, left, top, width, height, null );
				
				EvInterface.getInterface().setUseExtBitmap( false );
				doEngineProcessOnSurfaceChanged( nOrientation, width, height );
			}
			
			// An open inline menu is refreshed so it matches the new layout.
			if( mInlineMenuInterface.isShowing() == true ) {
				mInlineMenuInterface.refresh();
			}
		}
		
		// Message 5 with the new bounds is sent on every surface change, even when the engine
		// resize was skipped.
		mSurfaceView.getGestureCallback().onActivityMsgProc( 5, left, top, width, height, null );
		// For one configured company value in landscape, view mode 1 is set when the zoom is below
		// the fit-to-width value.
		if( (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU) && nOrientation == 1 ){
			if( mConfigInfo.nZoomRatio < mConfigInfo.nFitToWidthZoomValue ){
				EvInterface.getInterface().ISetViewMode( 1 );
			}
		}
	}

	
	/**
	 * 서피스 변경시 엔진처리.
	 * @param orientation
	 * @param width
	 * @param height
	 */
	protected void doEngineProcessOnSurfaceChanged( int orientation, int width, int height ) {
		// DRAG인 상태(필기중일때)이면 cancel
		if( mGestureEvent == GestureEvent.DRAG && mAdvGestureDetector.isPenDrawing() == true ) {
			// A stroke in progress is ended with an up event at the last motion point. The
			// detector is cancelled so no later events continue the stroke on the resized screen.
			EvInterface.getInterface().IHIDAction( 2, (int)mAdvGestureDetector.getLastMotionX(),
					(int)mAdvGestureDetector.getLastMotionY(), 0, 1, 1 );
			mGestureEvent = GestureEvent.NONE;
			mAdvGestureDetector.cancel();
		}
		// The engine gets the new orientation and size only after any open stroke is closed.
		EvInterface.getInterface().IChangeScreen( orientation, width, height, 0 );
	}
	
	
	/**
	 * 멀티선택 키(Shift 또는 Ctrl 단독) 눌림 여부
	 * @param motionEvent
	 */
	public boolean isMultiselectionKeyPressed(MotionEvent motionEvent){
		// True when exactly one of Shift or Ctrl is held and Alt is not. Example: Shift alone is
		// true, Shift+Ctrl is false, and Ctrl+Alt is false.
		return ( ( com.privenex.accessory.MouseHandler.isShiftPressed(motionEvent) && (!com.privenex.accessory.MouseHandler.isAltPressed(motionEvent)) && (!com.privenex.accessory.MouseHandler.isCtrlPressed(motionEvent)) ) || 
				 (!com.privenex.accessory.MouseHandler.isShiftPressed(motionEvent) && (!com.privenex.accessory.MouseHandler.isAltPressed(motionEvent)) && ( com.privenex.accessory.MouseHandler.isCtrlPressed(motionEvent)) ) );
	}
	

	/**
	 * 현재 문서 타입에 따른 최소 줌값
	 * @return
	 */
	protected int getMinzoom(){
		// onScale uses this as the lower zoom limit, so subclasses can override it to change the
		// pinch floor.
		return mConfigInfo.nMinZoom;
	}
	
	public void onGenericMotionEvent( MotionEvent motionEvent ) {
		// Hover and other generic motion events go to the activity as message 71, with the event
		// passed through.
		mSurfaceView.getGestureCallback().onActivityMsgProc( 71, 0, 0, 0, 0, motionEvent );
	}
	
	/**
	 * 캐럿 위치를 업데이트 한다.(IME가 보여지고 있다면 display 여부에 따라 위치가 변경되므로...)
	 * @param bShowIME
	 * @param bTouch
	 */
	protected abstract void updateCaretPos( boolean bShowIME, boolean bTouch );
}
