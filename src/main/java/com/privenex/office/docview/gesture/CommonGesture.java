/*
 * Turns touch callbacks from EvAdvanceGestureDetector, which the constructor installs as the
 * surface's touch listener, into engine calls. Pointer presses, moves and releases go through
 * onHIDAction to IHIDAction, and flick gestures go to IFlick. Pinches go to ISetZoom, scaled from
 * the zoom ratio in mConfigInfo. The shared field mGestureEvent carries the gesture state between
 * callbacks: a down moves it from NONE to DOWN, moves turn it into DRAG, and pinch callbacks drive
 * the CHANGE_SCALE states. onTouchUp returns it to NONE. updateConfigInfo must be called again
 * whenever the engine's zoom limits or ratio need to be read afresh.
 */
package com.privenex.office.docview.gesture;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;

import com.privenex.accessory.KeyboardHandler;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

import java.util.GregorianCalendar;

/**
 * <pre>
 *    gesture 공통핸들러
 * </pre>
 */
public abstract class CommonGesture implements CommonGestureFunction, EvAdvanceGestureDetector.OnEvGestureListener
{
	
	/**
	 * Passed as the empty state argument to onHIDAction and as the reset value of
	 * mGyroTiltCurrentValue.
	 */
	private static final int NOTHING = 0;
	public enum GestureEvent
	{
		NONE, 				// 다운 이벤트가 아닌 다른이벤트가 왔을 경우
		DOWN, 				// 첫번째 다운 이벤트
		DRAG, 				// 드래그 진입
		PINCH_ZOOM,			// 핀치줌 진입
		FLING,				// 플링 진입
		LATE_DRAG,			// 여러손가락줌으로 진입해서.. 터치가 아직 해제 되지 않은 경우
		DOUBLE_TAP, 		// 두번터치
		LONG_PRESS,			// 롱 터치
		CHANGE_SCALE_DOWN,	// 스케일 감지( 다운 이벤트시 )
		MULTI_TOUCH_MOVE,	// 멀티터치 다이얼로그 오픈 후 손가락이 움직인 경우
		PEN_PANNING,			// 펜모드에서 panning
		PEN_SCALE,			// 펜모드에 스케일
		// 핀치줌 시작
		CHANGE_SCALE,
		// 핀치줌 종료
		CHANGE_SCALE_END
	}

	/**
	 * NORMAL_VELOCITY and OVER_VELOCITY divide a fling velocity into a flick distance for the
	 * engine; OVER_DISTANCE is the vertical travel in pixels above which the smaller divisor is
	 * used.
	 */
	public enum FLING
	{
		OVER_DISTANCE( 500 ),
		OVER_VELOCITY( 13 ),
		NORMAL_VELOCITY( 15 );

		private final int value;
		
		private FLING( int value )
	    {
	        this.value = value;
	    }

	    public int GET()
	    {
	        return this.value;
	    }
	};

	/**
	 * Subtracted from both coordinates of every pointer action sent while mIsFastMove is set.
	 */
	protected static final int FASTMOVE_EXTERNAL_POINT = 3000;
	protected GestureEvent mGestureEvent = GestureEvent.NONE;
		
	protected EvAdvanceGestureDetector	mAdvGestureDetector;
	protected EV.CONFIG_INFO			mConfigInfo;
	protected boolean mIsFlickEnable = true;
	
	protected long mPrevTime;
	protected boolean mIsFastMove;
	/**
	 * mIsFastMoveFlag asks for one speed check on the next drag; mIsFastMove records that the
	 * check found a fast move and coordinates are being offset.
	 */
	protected boolean mIsFastMoveFlag;
	// 핀치 오픈
	protected int mScaleTouchBeginScale = 0;
	/**
	 * Starts at 1 so the span ratio in onScale never divides by zero.
	 */
	protected float mScaleTouchBeginSpace = 1;
	protected float mScaleTouchPreSpace = 1;

	protected int	mGyroTiltCurrentValue = NOTHING;

	protected PointF mScaleTouchPreCenter = new PointF( 0, 0 );
	
	protected long mScaleDownTime = 0;
	protected float mScaleDownSpanX = 0;
	
	protected PageMove mPageMoveOnUp = PageMove.NONE;
	protected enum PageMove{ NONE, PREV, NEXT }
	
	/**
	 * Holds the down position; onTouchUp measures flicks from it, and a fast move jumps relative
	 * to it.
	 */
	protected Point mFastMovePoint = new Point();
	
	public CommonGesture( Context context, SurfaceView surfaceView )
	{		
		// Read before the detector is built, so the zoom limits are already set when the first
		// callback arrives.
		this.updateConfigInfo();

		mAdvGestureDetector = new EvAdvanceGestureDetector( context, surfaceView, this );
		// Replaces any touch listener already set on the surface.
		surfaceView.setOnTouchListener(	mAdvGestureDetector );
	}

	public void updateConfigInfo()
	{
		mConfigInfo = EvInterface.getInterface().EV().getConfigInfo();
	}
	
	public void onFinalize()
	{
		mAdvGestureDetector.onFinalize();
		mAdvGestureDetector = null;
		mConfigInfo = null;
	}

	//====================================================================//
	// EvAdvanceGestureDetector.OnEvGestureListener override Functions.
	//====================================================================//
	@Override
	public boolean onTouchDown(MotionEvent event)
	{
		// Reset on every down, including downs ignored because a gesture is already in progress.
		mPageMoveOnUp = PageMove.NONE;
		mIsFastMove = false;
		mIsFastMoveFlag = false;
		mFastMovePoint.set( 0, 0 );
		
		// Only a down in state NONE starts a press; extra downs during a drag or pinch send
		// nothing.
		if( mGestureEvent == GestureEvent.NONE )
		{
			mGestureEvent = GestureEvent.DOWN;
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			mFastMovePoint.set( x,  y );
			
			onHIDAction( 0,  x, y, NOTHING, (int)event.getEventTime(), getPressure( event, -1 ));
		}
		return true;
	}
	
	@Override
	public boolean onTouchDrag( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
	{
		if( mGestureEvent==GestureEvent.DOWN )
		{
			mGestureEvent = GestureEvent.DRAG;
		}
		
		int x = (int)e2.getX();
		int y = (int)e2.getY();

		// After LATE_DRAG, the pointer is pressed again at the current point with action 0 before
		// dragging continues.
		if( mGestureEvent == GestureEvent.LATE_DRAG )
		{
	    	mGestureEvent = GestureEvent.DRAG;
	        onHIDAction( 0, x, y, 27, (int)e2.getEventTime(), getPressure( e2, -1 ));
		}		
		else if( ( mGestureEvent == GestureEvent.DRAG ) || ( mGestureEvent == GestureEvent.DOUBLE_TAP ) )
		{
			if( mIsFastMoveFlag )
			{
				// 이동 속도 계산
				long nowTime = new GregorianCalendar().getTimeInMillis();
				// Speed is in pixels per millisecond measured from mPrevTime. Movements of 5 px or
				// less on an axis count as zero. For example, distanceX = 12 over 10 ms gives 1.2,
				// which is above 0.6, so fast move starts.
				double elapsedTime = nowTime - mPrevTime;
	
				double speedX = 0;
				double speedY = 0;
				if( Math.abs( distanceX ) > 5 )
					speedX = distanceX < 0 ? -distanceX / elapsedTime : distanceX / elapsedTime;
				if( Math.abs( distanceY ) > 5 )
					speedY = distanceY < 0 ? -distanceY / elapsedTime : distanceY / elapsedTime;
	
				if( speedX > 0.6 || speedY > 0.6 )
				{
					// Pointer 점프만 시키고 'Down을 보냄'. 이후 Pointer Move 이벤트에서 Pointer Fast Move를 시켜줌.
					mIsFastMove = true;
					// The pointer is released at the down point and pressed again
					// FASTMOVE_EXTERNAL_POINT pixels up and left of it; the moves and the final
					// release below use the same offset.
					onHIDAction( 2, mFastMovePoint.x, mFastMovePoint.y, NOTHING, (int)e2.getEventTime(), getPressure( e2, -1 ));
					onHIDAction( 0, mFastMovePoint.x - FASTMOVE_EXTERNAL_POINT, mFastMovePoint.y - FASTMOVE_EXTERNAL_POINT, NOTHING, (int)e2.getEventTime(), getPressure( e2, -1 ));
				}
				else
				{
					mIsFastMove = false;
				}
				
				mIsFastMoveFlag = false;
			}
	
			if (mIsFastMove)
			{
				onHIDAction( 1, x - FASTMOVE_EXTERNAL_POINT, y - FASTMOVE_EXTERNAL_POINT, NOTHING, (int)e2.getEventTime(), getPressure( e2, -1 ));
			}
			else
			{
				onHIDAction( 1, x, y, NOTHING, (int)e2.getEventTime(), getPressure( e2, -1 ));
			}			
		}
		
		// Clears the CHANGE_SCALE_END left by onScaleEnd on the next move, so that a later down in
		// state NONE can start a new press.
		if( mGestureEvent == GestureEvent.CHANGE_SCALE_END )
		{
			mGestureEvent = GestureEvent.NONE;
		}
		
		return true;
	}

	@Override
	public boolean onTouchUp(MotionEvent event)
	{
		int x = (int)event.getX();
		int y = (int)event.getY();
		if( mGestureEvent == GestureEvent.DOWN )
		{
			// State DOWN at release means no drag was seen. With flick enabled and one finger,
			// travel of more than 10 px on either axis becomes a flick: a down at (100,100) and
			// release at (80,130) calls IFlick(20, -30) and sends no release action. Otherwise the
			// touch is handled as a drag so the release is sent.
			if(	mIsFlickEnable )
			{
				if( event.getPointerCount() == 1 )
				{
					if( Math.abs( mFastMovePoint.x - x ) > 10 || Math.abs( mFastMovePoint.y - y) > 10 )
					{
						EvInterface.getInterface().IFlick( mFastMovePoint.x - x, mFastMovePoint.y - y );
						mGestureEvent = GestureEvent.NONE;
						return true;
					}
				}
			}			
			// Down이 들어오고 Move 가 별로 안들어오는 경우
			mGestureEvent = GestureEvent.DRAG;
		}
		
		if(	mGestureEvent == GestureEvent.DRAG || mGestureEvent == GestureEvent.LATE_DRAG )
		{
			// Applies the fast-move offset so the release lands on the shifted pointer.
			if( mIsFastMove )
			{
				x -= FASTMOVE_EXTERNAL_POINT;
				y -= FASTMOVE_EXTERNAL_POINT;
				onHIDAction( 2, x, y, NOTHING, (int)event.getEventTime(), getPressure( event, -1 ));
			}
			else
			{
				onHIDAction( 2, x, y, NOTHING, (int)event.getEventTime(), getPressure( event, -1 ));				
			}
		}
		else if( mGestureEvent == GestureEvent.DOUBLE_TAP )
		{
			mIsFastMove = false;
			onHIDAction( 2, x, y, NOTHING, (int)event.getEventTime(), getPressure( event, -1 ));
		}		
		// Every path through this method that gets here leaves the state at NONE, ready for the
		// next down.
		mIsFastMove = false;
		mGestureEvent = GestureEvent.NONE;
		
		return true;
	}


	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		// Sends action 3 at the tap point; the DOUBLE_TAP state then lets later moves and the
		// release be forwarded.
		onHIDAction( 3,  (int)event.getX(), (int)event.getY(), NOTHING, (int)event.getEventTime(), getPressure( event, -1 ));
		mGestureEvent = GestureEvent.DOUBLE_TAP;
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// dx and dy are the absolute travel of the gesture in pixels.
		int dx = (int)( e2.getX() - e1.getX() );
		if( dx < 0 )	 dx *= -1;

		int dy = (int)( e2.getY() - e1.getY() );
		if( dy < 0 )	dy *= -1;
		
		// 이동 거리가 작을 경우 return
		int slopX2 = mAdvGestureDetector.getScaledTouchSlop() * 2;
		// Short swipes are consumed without a flick: with a touch slop of 8, travel under 16 px on
		// both axes is ignored.
		if( slopX2 > dx && slopX2 > dy )
		{
			return true;
		}
		
		// velocity가 최소값보다 큰경우만
		int minVelo = mAdvGestureDetector.getMinFlingVelocity() * 4;
		float absVelocityX = velocityX;
		float absVelocityY = velocityY;
		if( absVelocityX < 0 )	absVelocityX *= -1;
		if( absVelocityY < 0 )	absVelocityY *= -1;
		
		// If both speeds are under four times the minimum fling velocity, nothing happens; if only
		// one is, that axis is zeroed so the flick runs along the other axis.
		if ( minVelo > absVelocityX && minVelo > absVelocityY)
		{
			return true;
		}
		else if ( minVelo > absVelocityX ) // velo x 가 mini val 보다 작지만,, y 는 크니까
		{
			velocityX = 0;
		}
		else if ( minVelo > absVelocityY ) // velo y 가 mini val 보다 작지만,, x 는 크니까
		{
			velocityY = 0;
		}
		
		int flingX = 0;
		if( velocityX != 0 )
		{
			// The sign is inverted so the flick runs opposite to the finger's direction.
			flingX = (int)( velocityX * -1 / FLING.NORMAL_VELOCITY.GET() );
		}
		int flingY = 0;
		if( velocityY != 0 )
		{
			velocityY *= -1;
			// Vertical swipes longer than 500 px are divided by 13 instead of 15. For example, a
			// velocity of -3000 becomes 3000 and gives 230 instead of 200.
			if( dy > FLING.OVER_DISTANCE.GET() )
			{
				flingY = (int)( velocityY / FLING.OVER_VELOCITY.GET() );
			}
			else
			{
				flingY = (int)( velocityY / FLING.NORMAL_VELOCITY.GET() );
			}
		}
		
		mGestureEvent = GestureEvent.FLING;
	    EvInterface.getInterface().IFlick( flingX, flingY );
		return true;
	}	
	
	//====================================================================//
	// Scale gesture Functions.
	//====================================================================//
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		// During a pinch, the zoom is the ratio at pinch start scaled by current span over start
		// span, clamped to the engine limits. For example, 100 × 300 / 200 gives 150.
		if(mGestureEvent == GestureEvent.CHANGE_SCALE)
		{
			float scaleSpac = detector.getCurrentSpan();
			// Spans of 10 px or less are skipped, which keeps the ratio away from near-zero
			// distances.
			if( scaleSpac > 10 )
			{
				PointF scaleCurCenter = new PointF( detector.getFocusX(), detector.getFocusY() ); 
				int newScale = (int)(mScaleTouchBeginScale * (scaleSpac/mScaleTouchBeginSpace));
				newScale = this.minMax( newScale, mConfigInfo.nMinZoom, mConfigInfo.nMaxZoom );
				// The engine is called only when the new ratio differs from the one in
				// mConfigInfo.
				if( mConfigInfo.nZoomRatio != newScale )
				{
					EvInterface.getInterface().ISetZoom( 0, newScale, 0, 0, 0, 0, 1, 0, 1, (int)scaleCurCenter.x, (int)scaleCurCenter.y );
				}
				mScaleTouchPreSpace = scaleSpac;
				mGyroTiltCurrentValue	= NOTHING;
			}
			return true;
		}
		else if(mGestureEvent == GestureEvent.CHANGE_SCALE_DOWN)
		{
			// Once more than 200 ms have passed since mScaleDownTime, the pinch starts only if the
			// span has changed enough. A start span of 200 and a current span of 180 give a ratio
			// of 1.11, outside 0.99789 to 1.0464, so the state becomes CHANGE_SCALE.
			if( detector.getEventTime() - mScaleDownTime > 200 )
			{
				double ratio = mScaleDownSpanX / detector.getCurrentSpan();
				if( ratio < 1.0464 && ratio > 0.99789 )
				{
					// 이 부분에서는 아무일도 수행하지 않음.
				}
				else
				{
					mGestureEvent = GestureEvent.CHANGE_SCALE;
				}
			}
			return true;
		}
		
		return false;
	}

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {
    	// 초기화 시켜줌.
    	// 손가락을 땐 후의 핀치줌 동작에 영향을 주지 않도록 한다.
    	mScaleTouchBeginSpace = 1;
    	mScaleTouchPreSpace = 1;
    	// The next pinch begins from the zoom ratio stored in mConfigInfo.
    	mScaleTouchBeginScale = mConfigInfo.nZoomRatio;
    	mGyroTiltCurrentValue	= NOTHING;
    	mScaleDownSpanX = 0;
        if( mGestureEvent == GestureEvent.CHANGE_SCALE )
        {
        	mGestureEvent = GestureEvent.DRAG;
        	// Sends one closing zoom call with the current ratio when a real pinch was in
        	// progress.
        	EvInterface.getInterface().ISetZoom( 0, mConfigInfo.nZoomRatio, 0, 0, 0, 0, 2, 0, 0, 0, 0 );
        }
    	// The state always ends as CHANGE_SCALE_END, which overrides the DRAG set above;
    	// onTouchDrag or onTouchUp later turns it back to NONE.
    	mGestureEvent = GestureEvent.CHANGE_SCALE_END;

    	return;
    }
		
    @Override
    public boolean onScaleBegin( ScaleGestureDetector detector )
    {
    	if( mGestureEvent == GestureEvent.DOWN )
    	{
			mGestureEvent = GestureEvent.DRAG;
		}
   	 
   	 	// A pinch can begin only from a drag or a fresh down; otherwise it is refused by returning
   	 	// false.
   	 	if( mGestureEvent == GestureEvent.DRAG )
        {
	    	PointF	pt = new PointF( detector.getFocusX(), detector.getFocusY() );
	    	mScaleTouchPreCenter.set( pt );
	    	mScaleTouchBeginSpace = detector.getCurrentSpan();
	    	mScaleTouchPreSpace = mScaleTouchBeginSpace;
	    	// Records the focus point, span and zoom at pinch start; onScale measures everything
	    	// against these values.
	    	mScaleTouchBeginScale = mConfigInfo.nZoomRatio;
	    	mGestureEvent = GestureEvent.CHANGE_SCALE;
	    	return true;
        }
    	return false;
    }

	
	//====================================================================//
	// CommonGestureFunction override Functions.
	//====================================================================//
    @Override
	public GestureEvent getGestureEvent()
    {
    	return mGestureEvent;
    }

	/**
	 * Lets other code force the gesture state, for example back to NONE.
	 */
	public void setGestureEvent(GestureEvent gestureEvent)
	{
		this.mGestureEvent = gestureEvent;
	}
	
	@Override
	public boolean onMultiTouchDown( MotionEvent event )
	{
		// Empty default that returns false for multi-touch down and up.
		return false;
	}
	
	@Override
	public boolean onMultiTouchUp(MotionEvent event)
	{
		return false;
	}

	/**
	 * Returns 0 by default.
	 */
	public int GetObjCtrlType()
    {
    	return 0;
    }
	
	//====================================================================//
	// 공통 함수
	//====================================================================//

	// 공통 핸들러, state 대신 키보드 조합키 상태를 전달한다.
	public void onHIDAction(int action, int x, int y, int state, int eventTime, int pressure)
	{
		// The state argument is not forwarded. Ctrl alone gives 17 and Shift alone gives 0x10.
		// When both are pressed, the OR-ed value is replaced by 4097.
		int modifiers = 0;
		if(KeyboardHandler.isCtrlPressed())
		{
			modifiers = 17;
		}
		if(KeyboardHandler.isShiftPressed())
		{
			modifiers = modifiers | 0x10;
		}
		if(KeyboardHandler.isCtrlPressed() && KeyboardHandler.isShiftPressed())
		{
			modifiers = 4097;
		}
		EvInterface.getInterface().IHIDAction(action, x, y, modifiers, eventTime, pressure);
	}
	
	/**
	 * @brief : EvAdvanceGestureDetector 객체를 얻는다.
	 * @return : EvAdvanceGestureDetector 인스턴스
	 */
	public EvAdvanceGestureDetector getAdvanceGestureDetector()
	{
		return mAdvGestureDetector;
	}

	/**
	* 각각 터치툴에 대한 기존값에 최대값(255)의 비율에 따른 값 반환
	*/
	public int getPressure( MotionEvent event, int iHistoryIndex )
	{
		float pressure = 0;
		// An index of -1, as every call in this class passes, reads the current pressure rather
		// than a historical sample.
		if ( ( iHistoryIndex >= 0 ) && ( iHistoryIndex < event.getHistorySize() ) )
		{
			pressure = event.getHistoricalPressure( iHistoryIndex );
		}
		else
		{
			pressure = event.getPressure();
		}
		
		float pressureLimit = 1;
		try
		{
			InputDevice id = event.getDevice();
			// Only a device with this exact name keeps its real pressure, scaled by its maximum.
			// Every other device reports full pressure. If the device lookup throws, the raw
			// pressure is kept with a limit of 1.
			if( id.getName().equals("sec_e-pen") )
			{
				pressureLimit = id.getMotionRange( MotionEvent.AXIS_PRESSURE ).getMax();
			}
			else
			{
				pressure = 1;
			}
		}
		catch(Exception e)
		{
			pressureLimit = 1;
		}

		// The value is scaled to 0–256 and capped at 255. With a maximum of 1.0, a pressure of 0.5
		// gives 128, and full pressure gives 256, which is capped to 255.
		int result = (int)( pressure * (float)( ( 255 + 1.0 ) / pressureLimit ) );
		return result <= 255 ? result : 255;
	}
	
	protected int minMax( int val, int min, int max )
	{
		// Clamps val into [min, max]; it assumes min ≤ max.
		if( val < min ) return min;
		else if( val > max ) return max;
		else return val;
	}
}
