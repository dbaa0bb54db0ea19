/*
 * Implements a list of slideshow animation entries whose rows can be reordered by dragging a move
 * handle. Touches go through dispatchTouchEvent, which tracks a gesture state in mGestureMode. A
 * long press on the handle posts LONG_PRESS to mHandler; onPrepareDrag then posts START_DRAG, and
 * onStartDrag floats a translucent snapshot of the row in a separate window. While the finger
 * moves, onRunDrag moves that window, scrolls the list near its edges and has moveIndicator update
 * the drop target. On release, onStopDrag removes the window before the listener gets onDrop with
 * the start and end adapter positions, while a short tap reports onSelect and setMove starts the
 * long-press path without a touch.
 */
package com.privenex.document.slide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * 슬라이드쇼 애니메이션 순서 Drag & drop 리스트뷰
 */

public class SlideAnimationDragNDropListView extends ListView
{

	/**
	 * Callbacks to the owner, with adapter positions: onSelect for a tap that stays within the
	 * touch slop, onPrepareDrag when the long press fires, onStopDrag when the floating snapshot
	 * is removed (its view is null if the start row is scrolled off), and onDrop after release
	 * with the start and computed end.
	 */
	public interface SlideAnimationDragNDropListener {
		public void onSelect(View list_item, int position);
		public void onPrepareDrag(int position);
		public void onStopDrag(View item);
		public void onDrop(int start, int end);
	}
	
	
	/**
	 * Optional; every callback is guarded by a null check, so gestures still run without a
	 * listener.
	 */
	private SlideAnimationDragNDropListener mSlideAnimationDragNDropListener;

	/** 롱프레스 시간 체크 */
	private static int LONG_PRESS = 1;
	/**
	 * Message codes for mHandler: LONG_PRESS runs onPrepareDrag and START_DRAG runs onStartDrag.
	 */
	private static int START_DRAG = 2;
	
	/** 드래그 중 표시되는 뷰 */
	private ImageView mDragView;
	/**
	 * Holds a GestureMode constant; NONE, DOWN, HOLD, HOLD_MOVE is the drag path, and DOWN_MOVE
	 * marks a touch that moved before the long press fired.
	 */
	private int mGestureMode = 0;
	/**
	 * Adapter position of the touched row, or -1 when the touch hit no row; subtracting
	 * getFirstVisiblePosition gives its child index.
	 */
	private int mStartPosition = 0;
	/**
	 * Drop target set by moveIndicator and reported through onDrop; it keeps its last value while
	 * the snapshot is over no row.
	 */
	private int mEndPosition = 0;

	/**
	 * List-relative y thresholds from adjustScrollBounds; moving up above mUpperBound or down
	 * below mLowerBound scrolls the list.
	 */
	private int mUpperBound = 0;
	private int mLowerBound = 0;
	/** 이전 좌표값 */
	private int mPrevX=0;
	/**
	 * mPrevX is set only on ACTION_DOWN, while onRunDrag also advances mPrevY, so the slop test
	 * compares x with the down point and y with the last drag position.
	 */
	private int mPrevY=0;
	/**
	 * Pixel offsets that shift the floating snapshot right of and above the row.
	 */
	private int mOffsetX=0;
	private int mOffsetY=0;
	/** 시작 위치값 */
	private int mStartX = 0;
	/**
	 * Touch-down point; onRunDrag moves the snapshot by the finger's distance from it.
	 */
	private int mStartY = 0;
	/** 터치 위치 확인 값 */
	private int mTouchSlop = 0;
	/** 드래그 아이템 영역(bound) */
	private int mSlideLeft = -1;
	/**
	 * Cached horizontal extent of the slide item inside a row, -1 until isSelectedSlide measures
	 * it.
	 */
	private int mSlideRight = -1;

	/** 드래그 시 리스트 스크롤 속도 */
	private static int SLOWSPEED = 8;
	private static int FASTSPEED = 32;
	private ImageView mDelete;
	/**
	 * Screen position of the dragged slide item at drag start, the origin for placing the snapshot
	 * window.
	 */
	private int[] mLocation = new int[2];
	
	/**
	 * In mode 2 all gesture handling below is bypassed and the list only scrolls.
	 */
	private int mMode = 1;
	/** 롱프레스 체크 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if( msg.what == LONG_PRESS)
			{
				onPrepareDrag();
			}
			else if ( msg.what == START_DRAG)
			{
				onStartDrag();
			}
		}
		
	};
	
	public SlideAnimationDragNDropListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Movement smaller than this counts as the finger holding still.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();


		// 드래그 뷰 표시 위치 오프셋
		mOffsetX = Utils.dipToPixel(getContext(), 30.67f);
		mOffsetY = Utils.dipToPixel(getContext(), 13.33f);
	}
	
	public void setSlideAnimationDragNDropListener(SlideAnimationDragNDropListener listener) {
		mSlideAnimationDragNDropListener = listener;

	}
	
	public void setListManagerMode(int mode){
		mMode = mode;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Clears the cached slide bounds so isSelectedSlide measures them again at the new size.
		mSlideLeft = -1;
		mSlideRight = -1;
		super.onSizeChanged(w, h, oldw, oldh);
	}
	

	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{		
		int currentX = (int)ev.getX();
		int currentY = (int)ev.getY();
		
		// list manager mode
		if ( mMode == 2 ){
			// super 호출 
			return super.onTouchEvent(ev);
		}
		
		// Events go to the ListView's own onTouchEvent and never to super.dispatchTouchEvent, so
		// rows receive no touches themselves.
		switch ( ev.getAction() & MotionEvent.ACTION_MASK )
		{
		case MotionEvent.ACTION_DOWN:
        	mStartX = currentX;
        	mStartY = currentY;
            mPrevX = currentX;
            mPrevY = currentY;
			mStartPosition = pointToPosition( mStartX, mStartY );
			// position 값이 없을 때 이벤트를 버림(슬라이드 클릭시 선택(select)의 결과 값을 받지 않음)			
			int position = mStartPosition - getFirstVisiblePosition();
			// 슬라이드 선택(select)한 뒤 데이터 값을 받지 않음(move값을 설정해야만 함)
			if ( mStartPosition == -1) { return true; }
			View child = getChildAt(position);
			// 선택 값은 있지만 추가된 값이 없는 경우 이벤트를 버림
			if ( child == null) { return true;}
			
			// Only a press inside the row's move handle can start a drag; the handle's visible
			// rect is in screen coordinates, so the touch point is shifted by the list's screen
			// location before the test.
			ImageView selected = (ImageView)citrix.android.view.View.findViewById(child, R.id.slide_animation_list_move);
			// 슬라이드 영역의 좌표
	        int[] location = {0, 0};        
	        getLocationOnScreen(location); 	
	        
	        // 터치 여부 확인
	        int bottom_height = getRootView().getBottom(); 
			Rect rect = new Rect();
			selected.getGlobalVisibleRect(rect);
			// DOWN is set before the handle test, so a tap elsewhere on a row can still end as
			// onSelect on release.
			mGestureMode = GestureMode.GESTURE_DOWN;
			if ( !rect.contains((int)ev.getX()+location[0], (int)ev.getY()+location[1]))
			{
				return super.onTouchEvent(ev);
			}
			
			// 선택 이벤트
			mHandler.removeMessages(LONG_PRESS);
			mHandler.removeMessages(START_DRAG);
			if ( isSelectedSlide(mStartX))	// 전체 영역에서 아이템 드래그 확인
			{
				// Timed from the event's down time plus the system long-press timeout; any move
				// beyond the slop removes it.
				mHandler.sendEmptyMessageAtTime(LONG_PRESS, (ev.getDownTime()+ViewConfiguration.getLongPressTimeout()));
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 손가락으로 이동 값이 큰경우 선언된 값 초기화(<-- 아이템 이동은 터치가 누른 상태 이동만을 본다.)
            if (Math.abs(mPrevX - currentX) < mTouchSlop && Math.abs(mPrevY - currentY) < mTouchSlop) {
                // Jitter within the slop is consumed and leaves a pending long press in place.
                return true;
            }
            mHandler.removeMessages(LONG_PRESS);
            mHandler.removeMessages(START_DRAG);
            // START_DRAG was just removed, so a move while in HOLD starts the drag directly.
            if ( mGestureMode == GestureMode.GESTURE_HOLD )
            {
            	onStartDrag();
            	return true;
            } else if ( mGestureMode == GestureMode.GESTURE_HOLD_MOVE)
			{
				onRunDrag(currentX, currentY);
				return true;
			} else {
              // A move before the long press rules out both tap selection and dragging for this
              // touch.
              mGestureMode = GestureMode.GESTURE_DOWN_MOVE;
            }
			break;			
		case MotionEvent.ACTION_UP:
		default:
			mHandler.removeMessages(LONG_PRESS);
			mHandler.removeMessages(START_DRAG);
			// ACTION_CANCEL and any other unlisted action arrive here; a cancel ends the drag
			// without calling onSelect or onDrop.
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_CANCEL) {
				if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE)
					onStopDrag();
				mGestureMode = GestureMode.GESTURE_NONE;
				break;
			}
			{
				if ( mGestureMode == GestureMode.GESTURE_DOWN) {
					int pos = mStartPosition - getFirstVisiblePosition();
					// A tap is reported only if the down x lies within the slide item's bounds.
					if ( mSlideAnimationDragNDropListener != null && isSelectedSlide(mStartX)) {
						mSlideAnimationDragNDropListener.onSelect(getChildAt(pos), mStartPosition);
					}
				} else if ( mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
					onStopDrag();

					// 이동 갱신
					if ( mSlideAnimationDragNDropListener != null && mStartPosition != -1 && mEndPosition != -1 ) {
						mSlideAnimationDragNDropListener.onDrop(mStartPosition, mEndPosition);
					}
				}
			}
			mGestureMode = GestureMode.GESTURE_NONE;
			break;		
			
		// Extra pointers are consumed so a second finger does not disturb a press or drag.
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 롱프레스시 별도 이벤트 처리
			return true;
		}
		
		return super.onTouchEvent(ev);		
		
		
	}

	public class GestureMode {
		public static final int GESTURE_NONE = 0;
		public static final int GESTURE_DOWN_MOVE = 3;
		public static final int GESTURE_DOWN = 1;
		public static final int GESTURE_HOLD = 2;
		public static final int GESTURE_HOLD_MOVE = 4;
	}
	
	
	/**
	 * Starts the long-press path for a given adapter position without a hold: LONG_PRESS is posted
	 * at once, and -1 is ignored.
	 */
	public void setMove(int position)
	{
		mStartPosition = position;
		if ( mStartPosition == -1){return;}
		
		mGestureMode = GestureMode.GESTURE_DOWN;
		mHandler.removeMessages(LONG_PRESS);
		mHandler.removeMessages(START_DRAG);
		mHandler.sendEmptyMessage( LONG_PRESS );
	}
	
	private boolean isSelectedSlide(int xPosition)
	{
		// Bounds are measured from the first visible row and reused for all rows; with no rows yet
		// they stay -1 and are measured on a later call.
		if ( mSlideLeft == -1 && mSlideRight == -1)
		{
			View child = getChildAt(0);
			if ( child != null)
			{
				View slide = citrix.android.view.View.findViewById(child, R.id.slide_animation_list_item);
				mSlideLeft = slide.getLeft();
				mSlideRight = slide.getRight();
			}
		}
		if ( mSlideLeft <= xPosition && xPosition <= mSlideRight )
			return true;
		else
			return false;		
	}
	
	/** 아이템 드래깅 준비 (<-- 현재 Holding시 내부 시간 체크) */
	private void onPrepareDrag()
	{
		// 위치 예외처리
		if ( mStartPosition == -1)
			return;
		
		// Removes any snapshot left from an earlier drag; this resets the mode to NONE, which is
		// then set to HOLD below.
		onStopDrag();
		if ( mSlideAnimationDragNDropListener != null ) {
			mSlideAnimationDragNDropListener.onPrepareDrag(mStartPosition);
		}
		mGestureMode = GestureMode.GESTURE_HOLD;
		// onStartDrag runs on a later handler turn unless a move runs it first or a release
		// removes the message.
		mHandler.sendEmptyMessage( START_DRAG );
	}
	

	/** 아이템 드래그(Drag) 시작 */
	private void onStartDrag()
	{
		if ( mStartPosition == -1)
			return;
		
		// Skipped when a move, release or cancel has already changed the mode.
		if ( mGestureMode != GestureMode.GESTURE_HOLD)
			return;
		
		// startPostion 유효성 체크
		int position = mStartPosition - getFirstVisiblePosition();
		View drag = getChildAt(position);
		if ( drag == null)
		{
			return;
		}
		
		mGestureMode = GestureMode.GESTURE_HOLD_MOVE;
		
		View slide = citrix.android.view.View.findViewById(drag, R.id.slide_animation_list_item);
		slide.getLocationOnScreen(mLocation);
		slide.setDrawingCacheEnabled(true);
		slide.setPressed(true);
		
		Context context = getContext();
		
		
		mDragView = new ImageView( context );
		// The snapshot is a copy of the slide item drawn at alpha 127 of 255, about half opacity.
		Bitmap b = Bitmap.createBitmap(citrix.android.view.View.getDrawingCache(slide, true));
		mDragView.setImageBitmap(b);
		mDragView.setImageAlpha(127);
		mDragView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED );
		
		WindowManager wm = (WindowManager)citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = (int)mLocation[0] + (int)mOffsetX;
		params.y = (int)mLocation[1] - (int)mOffsetY;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay takes neither focus nor touches, so the finger's events keep arriving at
		// this list, and it may extend past screen limits.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
    	| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    	| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    	| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.format = PixelFormat.TRANSPARENT;
		params.windowAnimations = 0;
		wm.addView(mDragView,params);
		// Places the window at once; with the down point as input the finger delta is zero.
		onRunDrag(mStartX, mStartY);	
	}

	/** 아이템 드래그 Stop (관련 변수/값 초기화 및 삭제) */
	public void onStopDrag()
	{
		// The mode is reset even when no snapshot exists.
		mGestureMode = GestureMode.GESTURE_NONE;
		if( mDragView != null )
		{
			int position = mStartPosition - getFirstVisiblePosition();
			if ( mSlideAnimationDragNDropListener != null ) {
				mSlideAnimationDragNDropListener.onStopDrag(getChildAt(position));
			}
			mDragView.setVisibility(View.GONE);
			mDragView.setImageDrawable(null);
			WindowManager wm = (WindowManager)citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);			
			wm.removeView(mDragView);
			mDragView = null;
		}
		

	}
	
    /**
     * 아이템 드래그 View 움직임에 따른 처리
     * @param currentX figerTouch의 X좌표
     * @param currentY fingerTouch의 Y좌표
     */
	private void onRunDrag(int currentX, int currentY)
	{
		if (mDragView == null)
			return;
		
	    // Requires the list to sit in a LinearLayout, whose margins are used to tell whether the
	    // list is already at its top or bottom.
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)getLayoutParams();
		int listViewheight = getHeight(); //리스트 뷰의 높이를 구한다.
		
		int height = listViewheight / 2; //리스트 뷰 높이의 반을 구한다.
		int first_view = getFirstVisiblePosition(); //현재 보이는 뷰의 첫 번재 인덱스 번호를 구한다.
		int last_view = getLastVisiblePosition(); //현재 보이는 뷰의 마지막 인덱스 번호를 구한다.
		int adjustment = 0;		
		int width = getWidth();
		
		boolean isMove = true;
		// At the top while moving up, or the bottom while moving down, scrolling stops once the
		// edge row is flush with the list edge.
		if ( first_view == 0 && mPrevY > currentY)	// 이동
		{
			isMove = getChildAt(0).getTop() == (getTop() - params.topMargin)?false:true;
				
		} else if ( last_view == getCount() -1 && mPrevY < currentY) {
			isMove = getChildAt(last_view - first_view).getBottom() == (getBottom() - params.bottomMargin)?false:true;
		}

        currentY = Math.max(currentY, 0);	// 예외처리
		if( isMove == true) {
			/** 아이템 리스트 속도 값 예외처리 */
			adjustScrollBounds(currentY);
			if ( currentY >= mLowerBound && currentY > mPrevY) {
				// Below the lower bound, the zone is split at the midpoint to the list bottom.
				// With height 500 the bound is 400 and the midpoint 450, so y 460 scrolls 32 px and
				// y 420 scrolls 8 px per move.
				adjustment = (currentY > ((mLowerBound + listViewheight)/2))?FASTSPEED:SLOWSPEED;
			} else if ( currentY <= mUpperBound && currentY < mPrevY) {
				// Upward mirror of the lower zone: with height 500 the upper bound is 100, so y 40
				// scrolls 32 px up and y 70 scrolls 8 px up.
				adjustment = -(currentY < (mUpperBound / 2 )? FASTSPEED:SLOWSPEED);
			}
			if ( adjustment != 0 ) {
	      
	            // Scrolls by re-anchoring the row at the list's vertical middle; if that point
	            // falls on a divider, the point one divider lower is tried.
	            int pos = pointToPosition(0, height);    
	            if (pos == INVALID_POSITION) {      
	               pos = pointToPosition(0, height + getDividerHeight());       
	            }  
					
				View v = getChildAt(pos - first_view );

				if (v != null) {
					// A positive adjustment moves the anchored row up, toward later items.
					this.setSelectionFromTop(pos,  v.getTop() - adjustment);
				}
				
			}
		}
        // Stored so the next call can tell the drag direction.
        mPrevY = currentY;    
 
		int[] location = {0, 0};
        getLocationOnScreen(location);		
		WindowManager wm = (WindowManager)citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);	
		
		WindowManager.LayoutParams param = (WindowManager.LayoutParams)mDragView.getLayoutParams();
      
		int x = currentX - mStartX;
		int y = currentY - mStartY;      
		// The snapshot follows the finger from the row's original spot: a start at y 200 and a
		// finger at y 260 put it 60 px below the row's original screen top, minus mOffsetY.
		param.x = (int)mLocation[0] + x + mOffsetX;
		param.y = (int)mLocation[1] + y - mOffsetY;
      
		wm.updateViewLayout(mDragView, param);		
		
		// 이동 체크
		moveIndicator(currentY, param.y, adjustment);		
		
		return;
	}
	
    /**
     * listview의 범위 체크
     * @param y
     */
	private void adjustScrollBounds(int y)
	{
		int height = getHeight();
		// Each bound is refreshed only while y is outside the opposite third: with height 600, y
		// 300 sets upper 120 and lower 480, but y 100 updates only the lower bound.
		if ( y >= height / 3 )
		{
			mUpperBound = height / 5;
		}
		if ( y <= height * 2 / 3 )
		{
			mLowerBound = height * 4 / 5;
		}
	}
	

    /**
     * Indicator 이동 데이터 확인
     * @param currentY 리스트 내 터치 Y좌표
     * @param dragTop 드래그 뷰의 화면상 Y좌표
     * @param speed 스크롤 속도
     */
	private void moveIndicator(int currentY, int dragTop, int speed)
	{
		int [] location = {0,0};
		getLocationOnScreen( location );
		
		// Rows under the snapshot's top and bottom edges, found at x 0 after converting its screen
		// y into list coordinates.
		int position = pointToPosition( 0, dragTop - location[1] );
		int end = pointToPosition( 0, dragTop - location[1] + mDragView.getHeight() );
		
		// 이동 값 예외처리(Separate view check)
		if ( position == INVALID_POSITION && end == INVALID_POSITION)
			return;
		
		// If no visible row is under the top edge, the row under the bottom edge becomes the
		// target; otherwise the target is the row after the one under the top edge.
		if ( getChildAt(position - getFirstVisiblePosition() ) == null ) {
			mEndPosition = end;
		} else {
			mEndPosition = position+1;
		}
		
		// For a downward drag the target drops by one: start 2 with the top edge over row 5 gives
		// 6, then 5; start 5 with the top over row 1 gives 2 unchanged.
		if ( mStartPosition < mEndPosition ) {
			mEndPosition -= 1;
		}
	}
}
