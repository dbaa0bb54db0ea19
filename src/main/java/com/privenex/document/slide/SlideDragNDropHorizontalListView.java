/*
 * Turns touches on a horizontal strip of slide thumbnails into a tap-select, a long-press fade, or
 * a drag-and-drop reorder, and reports the result to a SlideDragNDropListener. Touch events drive
 * an integer mGestureMode (0 idle, 1 pressed, 2 fading, 3 ready to drag, 4 moved or scrolling, 5
 * dragging). The Handler runs the timed steps in order: START_LONG_PRESS after the tap timeout,
 * END_LONG_PRESS when the fade ends, START_DRAG, then a self-repeating RUN_DRAG. While dragging, a
 * bitmap copy of the pressed thumbnail floats in its own window, the list auto-scrolls near either
 * edge, and an indicator view marks the drop gap. setParent must be called before any message is
 * handled, because the handler reads the fragment.
 */
package com.privenex.document.slide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privenex.base.CMLog;
import com.privenex.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SlideDragNDropHorizontalListView extends HorizontalListView {
	private final String LOG_CAT = "SlideDragNDropListView";

	/**
	 * Handler message codes; removeAllMessages clears all four at once.
	 */
	private static int START_LONG_PRESS = 1;
	private static int END_LONG_PRESS = 2;
	private static int START_DRAG = 3;
	private static int RUN_DRAG = 4;

	/**
	 * Auto-scroll step in pixels for each RUN_DRAG tick or move event; FASTSPEED applies only near
	 * the far edge.
	 */
	private static int SLOWSPEED = 16; 
	private static int FASTSPEED = 48;

	/**
	 * Gates for the tap-select callback, the D-pad move callbacks and the long-press/drop
	 * callbacks.
	 */
	boolean mbSlideSelectEnable = true;
	boolean mbSlideMoveEnable = true;
	boolean mbSlideDragNDropEnable = true;
	
	/**
	 * Fades the pressed thumbnail from full opacity to 30% over 200 ms; the end of the fade drives
	 * the next gesture step.
	 */
	private AlphaAnimation	mAnimation = null;
	private View mSelectView;
	/**
	 * Floating copy of the dragged thumbnail, added to the window manager; null whenever no drag
	 * is showing.
	 */
	private ImageView mDragView;
	private View mIndicatorView;

	/**
	 * Chooses which highlighted background drawable is set on the thumbnail just before it is
	 * captured for dragging.
	 */
	private boolean mPaperLand = true;
	private int mGestureMode = 0;

	/**
	 * Adapter positions of the pressed item and of the current drop target; pointToPosition gives
	 * -1 off an item, and every later step skips -1.
	 */
	private int mStartPosition = 0;
	private int mEndPosition = 0;
	
	private int mTouchSlop = 0;

	/**
	 * Shift of the floating image from the thumbnail's window position: 30.67 dp to the right and
	 * 13.33 dp up.
	 */
	private int mOffsetX = 0;
	private int mOffsetY = 0;
	/**
	 * Last processed touch point; RUN_DRAG ticks reuse it when the finger stops moving.
	 */
	private int mPrevX = 0;
	private int mPrevY = 0;
	private int mStartX = 0;
	private int mStartY = 0;
	private int[] mLocation = new int[2];

	private Activity m_oActivity;

	private PPTMainFragment m_oFragment;
	
	public SlideDragNDropHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mOffsetX = Utils.dipToPixel(getContext(), 30.67f);
		mOffsetY = Utils.dipToPixel(getContext(), 13.33f);
		
		mAnimation = new AlphaAnimation(1.0f, 0.3f);
		mAnimation.setDuration(200);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				CMLog.d(LOG_CAT, "AnimationListener.onAnimationEnd");
				if(mSelectView != null)
				{
					mSelectView.clearAnimation();
					mSelectView = null;
				}
				// Posted whatever the current mode is; onEndLongPress acts only when the mode is
				// still 2.
				mHandler.sendEmptyMessage(END_LONG_PRESS);
			}
			public void onAnimationRepeat(Animation animation) {
				CMLog.d(LOG_CAT, "AnimationListener.onAnimationRepeat");
			}
			public void onAnimationStart(Animation animation) {
				CMLog.d(LOG_CAT, "AnimationListener.onAnimationStart");
			}
		});
	}
	/**
	 * Drops the animation listener, the floating view, pending messages, the location buffer and
	 * the listener, but only when the model's memory-leak check is on. Messages are removed before
	 * mHandler is cleared because removeAllMessages needs the handler.
	 */
	public void finalizeSlideDragNDropHorizontalListView()
	{
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK())
		{
			if(mAnimation != null)
			{
				mAnimation.setAnimationListener(null);
				mAnimation = null;
			}
			if(mDragView != null)
			{
				mDragView = null;
			}
			if(mHandler != null)
			{
				removeAllMessages();
				mHandler = null;
			}
			if(mLocation != null)
			{
				mLocation = null;
			}
			if(mSlideDragNDropListener != null)
			{
				mSlideDragNDropListener = null;
			}
		}
	}
	public void setParent(EvBaseViewerFragment oFragment)
	{
		// The cast requires a PPTMainFragment, and a null fragment also clears the activity.
		m_oFragment = (PPTMainFragment) oFragment;
		if(oFragment != null)
		{
			m_oActivity = m_oFragment.getActivity();
		}
		else
		{
			m_oActivity = null;
		}
	}
	private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener;
	public void setSlideDragNDropListener(SlideDragNDropListView.SlideDragNDropListener listener) {
		mSlideDragNDropListener = listener;
	}
	
	void setSlideMoveEnable(boolean bEnable) { mbSlideMoveEnable = bEnable;	}
	void setSlideSelectEnable(boolean bEnable) { mbSlideSelectEnable = bEnable;	}
	void setDragNDropEnable(boolean bEnable) { mbSlideDragNDropEnable = bEnable; }
	public void setSlideIndicatorView(View oView) { mIndicatorView = oView;	}

	@Override
	public void setSelectedItem(int nPosition) {
		// Brings nPosition into view. At or before the first visible item, it aligns the item to
		// the left edge. At or past the last visible item, it aligns the item's right edge with
		// the list's right edge, using the first child's width for every item; with width 1000 and
		// child 200 the offset is 800. With nothing laid out, or more than two items before the
		// last visible one, it left-aligns; otherwise it uses setSelection.
		if( nPosition <= getFirstVisiblePosition() )
			setSelectionFromLeft(nPosition, 0);
		else if ( getLastVisiblePosition() != -1 && nPosition >= getLastVisiblePosition() )
		{
			View item = getChildAt(0);
			int nTop = getMeasuredWidth() - item.getMeasuredWidth();
			setSelectionFromLeft(nPosition, nTop);
		}
		else if ( getFirstVisiblePosition() ==0 && getLastVisiblePosition() == -1)
		{
			setSelectionFromLeft(nPosition, 0);
		}
		else if ( getLastVisiblePosition() - 2 > nPosition )
		{
			setSelectionFromLeft(nPosition, 0);
		}
		else
			setSelection(nPosition);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int nX = (int)ev.getX();
        int nY = (int)ev.getY();
        int nAction = ev.getAction();

		switch( nAction ) {
		case MotionEvent.ACTION_DOWN :
			CMLog.d(LOG_CAT, "onTouchEvent ACTION_DOWN");
			{
				// A new press cancels any pending steps from the previous gesture before state is
				// reset to mode 1.
				removeAllMessages();
				mStartX = nX; 
	    	    mStartY = nY;
	    	    mPrevX = nX;
	    	    mPrevY = nY;
	    	    mStartPosition = mEndPosition = pointToPosition(mStartX, mStartY);
				mGestureMode = 1;
				onPrepareLongPress();
			}
			break;
		case MotionEvent.ACTION_UP :
		default :
			// every action other than down and move ends the gesture
			CMLog.d(LOG_CAT, "onTouchEvent ACTION_UP");
			{
				removeAllMessages();
				// A cancel tears down the floating image without reporting a drop.
				if (nAction == MotionEvent.ACTION_CANCEL) {
					if (mGestureMode == 5)
						onStopDrag();
					mGestureMode = 0;
					break;
				}
				// Mode 1 at release means no fade started and no move passed the slop, so it is a
				// tap. The child index is the position minus the first visible one; for example,
				// position 7 with 5 first visible gives child 2.
				if (mGestureMode == 1) {
					if( mSlideDragNDropListener != null)
					{
						if( mStartPosition != -1 )
						{
							int nTop = mStartPosition - getFirstVisiblePosition();
							if( mbSlideSelectEnable )
								mSlideDragNDropListener.onSelect(getChildAt(nTop), mStartPosition); 
						}
					}
				} 
				else if (mGestureMode == 5) {
					// A drop is reported only when both the pressed and target positions are on
					// items.
					onStopDrag();
					if( mSlideDragNDropListener != null )
					{
						if( mStartPosition != -1 && mEndPosition != -1 )
						{
							if( mbSlideDragNDropEnable )
								mSlideDragNDropListener.onDrop(mStartPosition, mEndPosition);
						}
					}
				}

				mGestureMode = 0;
			}
			break;
		case MotionEvent.ACTION_MOVE : 
			CMLog.d(LOG_CAT, "onTouchEvent ACTION_MOVE");
			{
				// Movement is measured from the last processed point, not the press point. Moves
				// under the touch slop are consumed without reaching the list, so it neither
				// scrolls nor cancels the pending long press.
				int nCurX = Math.abs(mPrevX-nX);
	            int nCurY = Math.abs(mPrevY-nY);
				if (nCurX < mTouchSlop && nCurY < mTouchSlop) {
					return true;
				}
				// In mode 2 this stops the fade and returns to mode 1. In mode 3 it also removes
				// the queued START_DRAG, which is why the drag starts directly below.
				removeAllMessages();
	            	
				if (mGestureMode == 3)
				{
					onStartDrag();
					return true;
				} 
				else if (mGestureMode == 5) 
				{
					onRunDrag(nX, nY);
					// Rescheduling RUN_DRAG keeps auto-scrolling while the finger rests near an
					// edge.
					mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
					return true;
				}
				// Any other mode becomes 4. A later release then neither selects nor drops, and
				// move events scroll the list through the superclass.
				mGestureMode = 4;
			}
			break;
		}

		return super.onTouchEvent(ev);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			m_oFragment.moveToActionbar();
			return true;
		case KeyEvent.KEYCODE_DPAD_UP:
			removeAllMessages();
			if( mbSlideMoveEnable )
				mSlideDragNDropListener.onMovePrevious();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			removeAllMessages();
			if( mbSlideMoveEnable )
				mSlideDragNDropListener.onMoveNext();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return true;
		case KeyEvent.KEYCODE_ENTER:
			removeAllMessages();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * After the queue is cleared, onCancelLongPress rolls back whatever fade state the current
	 * mode holds.
	 */
	private void removeAllMessages()
	{
		mHandler.removeMessages(START_LONG_PRESS);		
		mHandler.removeMessages(END_LONG_PRESS);		
		mHandler.removeMessages(START_DRAG);	
		mHandler.removeMessages(RUN_DRAG);	

		onCancelLongPress();
	}
	private void onPrepareLongPress()
	{
		CMLog.d(LOG_CAT, "onPrepareLongPress");
		if (mGestureMode == 1 && mStartPosition != -1) {
			if( mSlideDragNDropListener != null && mbSlideDragNDropEnable)
			{
				boolean bIsMasterMode = mSlideDragNDropListener.isMasterMode();
				if(bIsMasterMode)
					return;
				else
					mSlideDragNDropListener.onStartAnimation();
			}
				
			mHandler.sendEmptyMessageDelayed(START_LONG_PRESS, ViewConfiguration.getTapTimeout());
		}
	}
	private void onStartLongPress()
	{
		CMLog.d(LOG_CAT, "onStartLongPress");
		if (mGestureMode == 1 && mStartPosition != -1)
		{
			View oLongPressView = getChildAt(mStartPosition - getFirstVisiblePosition());
			if( oLongPressView != null  )
			{
				if( !mSlideDragNDropListener.isMasterMode() || mSlideDragNDropListener.isMasterView())
					mSelectView = citrix.android.view.View.findViewById(oLongPressView, R.id.slide_listitem_view);
				else
					mSelectView = citrix.android.view.View.findViewById(oLongPressView, SlideDragNDropListView.SlideDragNDropListener.MASTER_LAOUT_ITEM_ID);
				
				mSelectView.startAnimation(mAnimation);
				mGestureMode = 2;
			}
		}
	}

	private void onEndLongPress()
	{
		CMLog.d(LOG_CAT, "onEndLongPress");
		if( mStartPosition != -1 )
		{
			int nTop = -1;
			if (mGestureMode == 2) {
				mGestureMode = 3;
				mHandler.sendEmptyMessage(START_DRAG);
				nTop = mStartPosition;
			}
			
			if( mSlideDragNDropListener != null && mbSlideDragNDropEnable )
				mSlideDragNDropListener.onEndAnimation(nTop);
		}
	}

	private void onCancelLongPress()
	{
		CMLog.d(LOG_CAT, "onCancelLongPress");

		if (mGestureMode == 1)
		{
			if( mSlideDragNDropListener != null && mbSlideDragNDropEnable )
				mSlideDragNDropListener.onEndAnimation(-1);
		}
		else if (mGestureMode == 2)
		{
			mGestureMode = 1;
			if( mSelectView != null )
			{
				mSelectView.clearAnimation();
				mSelectView = null;
			}
		}
	}
	
	private void onStartDrag()
	{	
		CMLog.d(LOG_CAT, "onStartDrag");
		
		if( mStartPosition != -1 && mGestureMode == 3)
		{	
			View oDragView = getChildAt(mStartPosition - getFirstVisiblePosition());
			if( oDragView == null)
				return;
			if( mSlideDragNDropListener.isMasterMode() && !mSlideDragNDropListener.isMasterView() )
			{
				oDragView = citrix.android.view.View.findViewById(oDragView, SlideDragNDropListView.SlideDragNDropListener.MASTER_LAOUT_SUB_ITEM_ID);
				if( mPaperLand )
					oDragView.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_portrait_s);
				else
					oDragView.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_portrait_01_s);
			}
			else
			{
				oDragView = citrix.android.view.View.findViewById(oDragView, R.id.slide_listitem_view);
				if( mPaperLand )
					oDragView.setBackgroundResource(R.drawable.slide_thumbnail_portrait_s);
				else
					oDragView.setBackgroundResource(R.drawable.slide_thumbnail_portrait_01_s);
			}
			
			oDragView.getLocationInWindow(mLocation) ;
            oDragView.setDrawingCacheEnabled(true);
			Context oContext = getContext();
   
            mDragView = new ImageView(oContext);
            Bitmap oDragBitmap = Bitmap.createBitmap(citrix.android.view.View.getDrawingCache(oDragView, true));
            mDragView.setImageBitmap(oDragBitmap);
            mDragView.measure(0, 0);

            WindowManager oWindow = (WindowManager) citrix.android.content.Context.getSystemService(oContext, Context.WINDOW_SERVICE);
            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            param.gravity = Gravity.TOP | Gravity.LEFT;
            param.x = mLocation[0] + mOffsetX;
            param.y = mLocation[1] - mOffsetY;
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
            param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
            param.format = PixelFormat.TRANSPARENT;
            param.windowAnimations = 0;
            
            oWindow.addView(mDragView, param);
            onRunDrag(mStartX, mStartY);
            mGestureMode = 5;
		}
	}

	public void onStopDrag()
	{
		CMLog.d(LOG_CAT, "onStopDrag");
		mGestureMode = 0;
        if (mDragView != null)
        {
            mDragView.setVisibility(View.GONE);
            mDragView.setImageDrawable(null);
            WindowManager oWindow = (WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);
            oWindow.removeView(mDragView);
            mDragView = null;
        }
        mIndicatorView.setVisibility(View.GONE);
	}
	
	private void onRunDrag(int nX, int nY)
	{
		CMLog.d(LOG_CAT, "onRunDrag");
		if (mDragView == null) {
            return;
        }
        int nMode = mGestureMode == 3 ? 0 : 1;
        final int screenWidth = getWidth();
        final int first = getFirstVisiblePosition();
        final int last = getLastVisiblePosition();
        int nTop = 0;
        nX = Math.max(nX, 0);
        if (nMode != 0) {
            final int viewWidth = mDragView.getMeasuredWidth();
            final int rightLimit = screenWidth - viewWidth;
            if (nX >= rightLimit && nX >= mPrevX) {
                final View lastView = getChildAt(last-first);
                if (lastView != null) {
                    int scrollSpeed = nX > (rightLimit + screenWidth) / 2 ? FASTSPEED : SLOWSPEED;
                    if (last == getCount()-1)
                        scrollSpeed = Math.min(lastView.getRight() - screenWidth, scrollSpeed);
                    onScroll(scrollSpeed);
                    nTop = scrollSpeed;
                }
            } else if (nX <= viewWidth && nX <= mPrevX) {
                final View firstView = getChildAt(0);
                if (firstView != null) {
                	int nScrollSpeed = -(nX < viewWidth / 2 - 50 ? FASTSPEED : SLOWSPEED);
                	if (first == 0)
                		nScrollSpeed = Math.max(firstView.getLeft(), nScrollSpeed);
                	onScroll(nScrollSpeed);
                    nTop = nScrollSpeed;
                 }
            }
        }

		mPrevX = nX;
		mPrevY = nY;	
		
		WindowManager oWindow = (WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);
	    WindowManager.LayoutParams param = (WindowManager.LayoutParams) mDragView.getLayoutParams();
		// Image position = window location at drag start + finger displacement since the press +
		// the fixed offsets.
		param.x = mLocation[0] + (mPrevX- mStartX) + mOffsetX;
		param.y = mLocation[1] + (mPrevY - mStartY) - mOffsetY;
		oWindow.updateViewLayout(mDragView, param);
		
		// The scroll step is passed on so the indicator accounts for the scroll just requested.
		moveIndicator(nX, param.x, nTop);
	}
	
	private void moveIndicator(int nX, int nDraggedViewX, int nScrollOffset)
	{
		if( mIndicatorView == null )
			return;
		
		int[] nListViewLocation = new int[2];
		getLocationInWindow(nListViewLocation);
		
		int nPosition1 = pointToPosition(nDraggedViewX - nListViewLocation[0], 0);
		int nPosition2 = pointToPosition(nDraggedViewX - nListViewLocation[0] + mDragView.getMeasuredWidth(), 0);
		if(nPosition1 == -1 && nPosition2 == -1 )
			return;
                    		
		View oDropView1 = getChildAt(nPosition1 - getFirstVisiblePosition());
		View oDropView2 = getChildAt(nPosition2 - getFirstVisiblePosition());
		
		FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams)mIndicatorView.getLayoutParams();
		FrameLayout.LayoutParams gridviewParams = (FrameLayout.LayoutParams)getLayoutParams();
		if( oDropView1 == null ) {
			if( oDropView2 == null )
				return;
			mEndPosition = nPosition2;
            // The indicator is centred on the gap, shifted by the list's own left margin, and
            // pulled back by the pending scroll.
            indicatorParams.leftMargin = oDropView2.getLeft() - mIndicatorView.getMeasuredWidth()/2 + gridviewParams.leftMargin - nScrollOffset;
		} else {
			mEndPosition = nPosition1 + 1;
			indicatorParams.leftMargin = oDropView1.getRight() - mIndicatorView.getMeasuredWidth()/2 + gridviewParams.leftMargin - nScrollOffset;
        }
		// Removing the dragged slide shifts later items back by one. Example: start 2 and left
		// edge over item 4 give 5, then 4.
		if (mStartPosition < mEndPosition) mEndPosition--;
		mIndicatorView.setLayoutParams(indicatorParams);
		mIndicatorView.setVisibility(View.VISIBLE);
	}
 	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Password-protected documents and view mode ignore every step, so a gesture there
			// never gets past mode 1.
			if( m_oFragment.getDocInfo().isPassword() || m_oFragment.isViewMode() )
				return;
			
			if( msg.what == START_LONG_PRESS) {
				onStartLongPress();
			}
			else if ( msg.what == END_LONG_PRESS ) {
				onEndLongPress();
			}
			else if( msg.what == START_DRAG ) {
				onStartDrag();
			}
			else if ( msg.what == RUN_DRAG ) {
				onRunDrag(mPrevX, mPrevY);
				// RUN_DRAG reposts itself every tap timeout until removeAllMessages clears it.
				mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
			}
		}
	};
	
	public void setPaperDirection(boolean direction) { mPaperLand = direction; }
}
