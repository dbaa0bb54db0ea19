package com.privenex.document.sheet.SheetCFRuleList;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privenex.polarisoffice6.R;

public class SheetRuleManageDragNDropListView extends ListView {

	/**
	 * Gesture flow: NONE, then DOWN on a touch inside the move handle, then HOLD after the
	 * long-press message, then HOLD_MOVE once the drag view exists. Any other move turns DOWN into
	 * DOWN_MOVE, so lifting then neither selects nor drops.
	 */
	private int mGestureMode = GestureMode.GESTURE_NONE;
	private int mStartPosition = 0;					// startPoint position.
	private int mEndPosition= 0;					// endPoint position
	private int mUpperBound= 0;						// Upper bound
	private int mLowerBound = 0;					// lower bound 
	private int mPrevX = 0;							// prev X point
	private int mPrevY = 0;							// prev Y point
	private int mOffsetX = 0;						// startPoint X offset
	private int mOffsetY = 0;						// startPoint Y offset
	private int mStartX = 0;						// start X point
	private int mStartY = 0;						// start Y point
	private int mTouchSlop = 0;						// slop position.
	private int mSlideLeft = -1;					// slide zone left edge position.
	private int mSlideRight = -1;					// slide zone right edge position.
	private int[] mLocation = new int[2];
	
	private int 				mMode = 1;
	private ImageView 			mDragView;
	private SheetRuleDragNDropListener mSlideAnimationDragNDropListener;

	private static int LONG_PRESS 	= 1;			// message - long press
	private static int START_DRAG 	= 2;			// rule drag and drop

	private Handler mHandler	= new Handler() {
		public void handleMessage(Message msg) {

			if(msg.what == LONG_PRESS)
				onPrepareDrag();
			else if(msg.what == START_DRAG)
				onStartDrag();
		}
	};

	// The Height of the item
	private int mItemHeightNormal = -1; 
	private int mItemHeightExpanded = -1; 

	
	private static int SLOWSPEED = 8;
	private static int FASTSPEED = 32;

	
	
	// touch gesture state
	public class GestureMode	{
		public static final int GESTURE_NONE 		= 0;
		public static final int GESTURE_DOWN 		= 1;
		public static final int GESTURE_HOLD 		= 2;
		public static final int GESTURE_DOWN_MOVE	= 3;
		public static final int GESTURE_HOLD_MOVE	= 4;
	}

	/**
	 * C'tor
	 * @param context
	 * @param attrs
	 */
	public SheetRuleManageDragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	
	/**
	 * Set DragNDropListener
	 * @param listener
	 */
	public void setSheetRuleDragNDropListener(SheetRuleDragNDropListener listener) {
		mSlideAnimationDragNDropListener = listener;
	}
	/**
	 * Set ListManage Mode
	 * @param mode - LIST_MODE_NORMAL or LIST_MODE_MANAGE
	 */
	public void setListManagerMode(int mode)	{
		mMode = mode;
	}

	/**
	 * event: Size Change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// reset position at first time.
		mSlideLeft = -1;
		mSlideRight = -1;
		
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * touch event handler
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		
		
		// Mode 2 skips all drag handling and hands the event straight to the list's normal touch
		// handling.
		if(mMode == 2){
			return super.onTouchEvent(event);
		}
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			{			
				// store pen down position.
				mStartX = x;
				mStartY = y;
				mPrevX = x;
				mPrevY = y;
				mStartPosition = pointToPosition(mStartX, mStartY);
				
				if(mStartPosition == ListView.INVALID_POSITION)
					return true;// not used this event.
				
				if(mMode != 2)	{
						
						View childView = getChildAt(mStartPosition - getFirstVisiblePosition());
						if (childView != null)
						{
							View handleView = citrix.android.view.View.findViewById(childView, R.id.v_rule_item_move);
							int[] nLocation = new int[] {0, 0};
							getLocationOnScreen(nLocation);	
							
							int nBottom = this.getRootView().getBottom();
							
							Rect rt = new Rect();
							handleView.getGlobalVisibleRect(rt);
							mGestureMode = GestureMode.GESTURE_DOWN;
							// A touch outside the move handle goes straight to normal list
							// handling with no long-press scheduled. The mode is already DOWN, so
							// lifting still reaches the select branch.
							if (!rt.contains((int)event.getX() + nLocation[0], (int)event.getY() + nLocation[1]))				
								return super.onTouchEvent(event);							
						}
						
					
					// remove dragndrop aciton.
					mHandler.removeMessages(LONG_PRESS);
					mHandler.removeMessages(START_DRAG);
		
					// slide?
					if(isSelectedSlide(mStartX)) {
						// The message is timed from the event's down time plus the system
						// long-press timeout. A hold of the standard long-press length therefore
						// starts the drag preparation.
						mHandler.sendEmptyMessageAtTime(LONG_PRESS, event.getDownTime() + ViewConfiguration.getLongPressTimeout());
					}
				}
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			// position variance gap...
			int gap_x = Math.abs(mPrevX - x);
			int gap_y = Math.abs(mPrevY - y);
			
			
			// Moves smaller than the touch slop on both axes are consumed here. They do not cancel
			// the pending long press.
			if(gap_x < mTouchSlop && gap_y < mTouchSlop)
				return true;// not used this event.
			
			// remove dragndrop aciton.
			mHandler.removeMessages(LONG_PRESS);
			mHandler.removeMessages(START_DRAG);

			// HOLD means the long press has already fired. The first real move after it creates
			// the floating drag view.
			if(mGestureMode == GestureMode.GESTURE_HOLD) {
				// start drag and drop action!!!!
				onStartDrag();
				return true;
			}
			else if(mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
				// run dragndrop action.
				onRunDrag(x, y);
				return true;
			}
			else  
				mGestureMode = GestureMode.GESTURE_DOWN_MOVE;
			
			break;
			
		case MotionEvent.ACTION_UP:
		default:
			
			// remove dragndrop aciton.
			mHandler.removeMessages(LONG_PRESS);
			mHandler.removeMessages(START_DRAG);
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE)
					onStopDrag();
				mGestureMode = GestureMode.GESTURE_NONE;
				break;
			}
			
			if(mGestureMode == GestureMode.GESTURE_DOWN) {
				// slide action.
				if (mSlideAnimationDragNDropListener != null)
				{
					if (isSelectedSlide(mStartX))
					{		
						int startItemIndex = mStartPosition - getFirstVisiblePosition();  
						mSlideAnimationDragNDropListener.onSelect(getChildAt(startItemIndex), mStartPosition); 
					}
				}
			}
			else if(mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
				// stop drag and drop action. -> move!!!!
				onStopDrag();
				// The drop is reported only when both ends are real positions. mEndPosition is
				// only updated while the drag view is moving.
				if (mSlideAnimationDragNDropListener != null && mStartPosition != ListView.INVALID_POSITION && mEndPosition != ListView.INVALID_POSITION) {
					mSlideAnimationDragNDropListener.onDrop(mStartPosition, mEndPosition);
				}
			}			
			
			mGestureMode = GestureMode.GESTURE_NONE;
			break;
		}
		
		return super.onTouchEvent(event);
	}
	
	/**
	 * Move the selected Item.
	 * @param position
	 */
	public void setMove(int position)	{
		mStartPosition = position;
		if(mStartPosition == ListView.INVALID_POSITION)
			return;// not used this event.
		
		mGestureMode = GestureMode.GESTURE_DOWN;
		mHandler.removeMessages(LONG_PRESS);
		mHandler.removeMessages(START_DRAG);
		// Posts LONG_PRESS with no delay, so a drag can start without waiting for the long-press
		// timeout.
		mHandler.sendEmptyMessage(LONG_PRESS);
	}
	
	/**
	 * Is Touch Position on Drag ZOne?
	 * @param x - start point x
	 * @return true: selected slide , false: not slide.
	 */
	private boolean isSelectedSlide(int x) {
		// find view position at first time.
		if(mSlideLeft == -1 && mSlideRight == -1) {
			View view = getChildAt(0);
			if(view != null) {
				view = citrix.android.view.View.findViewById(view, R.id.ll_rule_item);			
				mSlideLeft = view.getLeft();
				mSlideRight = view.getRight();				
			}
		}
		
		// current position is drag zone?
		if(mSlideLeft <= x && x <= mSlideRight)
			return true;

		return false;
	}

	/**
	 * event: prepare drag.
	 */
	private void onPrepareDrag() {
		if(mStartPosition == ListView.INVALID_POSITION)
			return;// not used this event.
		
		// prepare drag.
		onStopDrag();		
		if(mSlideAnimationDragNDropListener != null) {
			mSlideAnimationDragNDropListener.onPrepareDrag(mStartPosition);
		}
		mGestureMode = GestureMode.GESTURE_HOLD;
		// onStartDrag runs later from the handler and returns unless the mode is still HOLD. A
		// move or lift in between can therefore cancel it.
		mHandler.sendEmptyMessage(START_DRAG);
	}

	/**
	 * event - start drag rule item.
	 */
	@SuppressLint("NewApi") 
	private void onStartDrag() {
				
		if(mStartPosition == ListView.INVALID_POSITION || mGestureMode != GestureMode.GESTURE_HOLD)
			return;
		
		int startItemIndex = mStartPosition - getFirstVisiblePosition();
		View sourceParentView = getChildAt(startItemIndex);
		if(sourceParentView == null)
			return;
		mGestureMode = GestureMode.GESTURE_HOLD_MOVE;

		sourceParentView.getLocationOnScreen(mLocation);

		sourceParentView.setBackgroundResource(R.drawable.cm_bg01_pressed_selector);
		sourceParentView.setPressed(true);
		
		sourceParentView.setDrawingCacheEnabled(true);//using create bitmap copied the view.
		
		// set the height of the item
		if(mItemHeightNormal == -1)
			mItemHeightNormal = sourceParentView.getHeight();
		// The expanded row is twice the normal height, e.g. 60 px becomes 120 px. This opens a gap
		// of one row where the item would land.
		if(mItemHeightExpanded == -1)
			mItemHeightExpanded = mItemHeightNormal * 2; 
				
		// get - context and measure view.
		Context context = getContext();
		mDragView = new ImageView(context);
		// The bitmap is copied before the drawing cache is disabled below, because the cached
		// bitmap is not kept after that.
		Bitmap bitmap = Bitmap.createBitmap(citrix.android.view.View.getDrawingCache(sourceParentView, true));// copy the item view to create new bitmap view.
		mDragView.setImageBitmap(bitmap);
		// This alpha equals 127/255, so the floating copy is drawn about half transparent.
		mDragView.setAlpha(0.49803922f);
		mDragView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		
		sourceParentView.setDrawingCacheEnabled(false);// delete cache.
		sourceParentView.setBackground(null);
		sourceParentView.setPressed(false);

		// create.
		WindowManager windowManager = (WindowManager) citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.x = 0;
		layoutParams.y = mLocation[1] - mOffsetY;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.width  = ViewGroup.LayoutParams.WRAP_CONTENT;
		// NOT_TOUCHABLE keeps later touch events going to this list instead of the floating
		// window. The LAYOUT flags let y be measured in screen coordinates.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
		| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
		| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		layoutParams.format = PixelFormat.TRANSPARENT;
		layoutParams.windowAnimations = 0;
		
		windowManager.addView(mDragView, layoutParams);	
		
		// Places the floating view and sets the first gap at once, without waiting for a move.
		onRunDrag(mStartX, mStartY);
	} 

	/**
	 * event - stop drag rule item.
	 */
	public void onStopDrag() {
		// The mode is reset before cleanup, so a START_DRAG that is still queued returns without
		// doing anything.
		mGestureMode = GestureMode.GESTURE_NONE;
		if(mDragView != null) {
			int startItemIndex = mStartPosition - getFirstVisiblePosition();
			View sourceParentView = null; 
			if(mSlideAnimationDragNDropListener != null) {
				sourceParentView = getChildAt(startItemIndex);
				mSlideAnimationDragNDropListener.onStopDrag(sourceParentView);
			}
			
			// clear child view expanded.
			unExpandViews(false);
			
			// clear ImageView
			mDragView.setVisibility(GONE);
			mDragView.setImageDrawable(null);
			
			// remove ImageView's window
			WindowManager windowManager = (WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);
			// Setting mDragView to null afterwards marks that no drag is active. onRunDrag and
			// this method both check for that.
			windowManager.removeView(mDragView);
			mDragView = null;
		}
	}

	/**
	 * event - run drag rule item.
	 * @param x - X position point.
	 * @param y - Y position point.
	 */
	private void onRunDrag(int x, int y) {
		if(mDragView == null)
			return;
		
		// Check scroll bar.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		int firstPosition = getFirstVisiblePosition();
		int lastPosition = getLastVisiblePosition();
		int width = getWidth();
		int height = getHeight();
		
			boolean scroll = true;// Do Scrolling?
			// No scrolling happens when the list already shows its first item at the top edge and
			// the finger moves up. The same holds for the last item at the bottom edge while
			// moving down.
			if(firstPosition == 0 && mPrevY > y) {
				// Scroll Bar on top
				if (getChildAt(0).getTop() == getTop() - params.topMargin)
					scroll = false;
			} else if(lastPosition == getCount()-1 && mPrevY < y) {
				// Scroll Bar on bottom
				if (getChildAt(lastPosition - firstPosition).getBottom() == getBottom() - params.bottomMargin)
					scroll = false;
			}
		
			// Negative y is clamped to 0 so the scroll and position checks never see values above
			// the list.
			int nMoveY	= Math.max(y, 0);
			// Scrolling. 
			if(scroll) {
				adjustScrollBounds(nMoveY);
				int nSpeed = 0;	
				
				if (nMoveY >= mLowerBound && nMoveY > mPrevY) {
					// scroll to down
					nSpeed =  (nMoveY > (mLowerBound + height) / 2) ? +FASTSPEED : +SLOWSPEED;
				} else if (nMoveY <= mUpperBound && nMoveY < mPrevY) {
					// scroll to up
					nSpeed = (nMoveY < mUpperBound / 2) ? -FASTSPEED : -SLOWSPEED; 
				}
				// scroll event!!!
				if(nSpeed != 0 ) {
					// find the first position.
					int firstItemHeight = height / 2;
					int position;
					position = pointToPosition(0, firstItemHeight);
					if (position == INVALID_POSITION) 
						position = pointToPosition(0, firstItemHeight + getDividerHeight());

					// set scroll.
					View child = getChildAt(position - firstPosition);
					if(child != null) {
						// set scroll top position
						int nTopFromTop = child.getTop() - nSpeed;// current top - scroll speed
						setSelectionFromTop(position, nTopFromTop);						
					}
				}
			}
		// save prev position
		mPrevY = nMoveY;

		// drag view.
		int[] outLocation = new int[2];
		getLocationOnScreen(outLocation);
		WindowManager windowManager = (WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)mDragView.getLayoutParams();
		layoutParams.x = 10;
		int nOldMoveY = layoutParams.y;// old move point

		// The floating view keeps the same offset from the finger that it had when the drag
		// started.
		layoutParams.y = mLocation[1] + (nMoveY - mStartY);
		
		windowManager.updateViewLayout(mDragView, layoutParams);		
		moveIndicator(nMoveY, layoutParams.y, nOldMoveY);
	}


	/**
	 * Set ScrollBar`s Upper & Lower Bound.
	 * @param y
	 */
	private void adjustScrollBounds(int y) {
	    int height = getHeight();
	    // Bounds are only updated while y lies between the outer thirds. With height 1000 they
	    // become 200 and 800.
	    if (y >= height / 3) {
	        mUpperBound = height/5;;
	    }
	    if (y <= height * 2 / 3) {
	        mLowerBound = height * 4 / 5;;
	    }
	}	
	
	int m_nDirection = 0;		// current drag direction
	int m_nPrevDirection = 0;	// previous drag direction
	
	boolean isSameDirection()	{
		return m_nDirection == m_nPrevDirection;
	}
	
	boolean isBottomDirection()	{
		return m_nDirection == -1;
	}
	
	/**
	 * 1.Check direction.
	 * 2. Get Expanded Space Index
	 * @param y - drag point Y
	 * @param nMoveY - new drag view Y
	 * @param nOldMoveY - previous drag view Y
	 */
	private void moveIndicator(int y, int nMoveY, int nOldMoveY) {
		// A positive value means the floating view moved up on screen, giving direction -1. No
		// movement keeps the previous direction.
		int nDrageedY = nOldMoveY - nMoveY;
		
		m_nPrevDirection = m_nDirection;
		m_nDirection = 0;
		
		if(nDrageedY < 0)
			m_nDirection = 1;
		else if(nDrageedY > 0)
			m_nDirection = -1;
		else
			m_nDirection = m_nPrevDirection;

	
		int[] outLocation = new int[2];
		getLocationOnScreen(outLocation);
		int nStartPos	= pointToPosition(0, nMoveY - outLocation[1]);
		
		// Find the expandItemIndex
		int nExpandItemTopIndex 	= pointToPosition(0, nMoveY - outLocation[1]);
		int nExpandItemBottomIndex 	= pointToPosition(0, nMoveY - outLocation[1] + mDragView.getHeight());
		
        int nExpandItemTopIndex2	= pointToPosition(0, nMoveY - outLocation[1] + mDragView.getHeight());
        int nExpandItemBottomIndex2	= pointToPosition(0, nMoveY - outLocation[1]);
        
        // Unless the direction is -1, the top and bottom probes swap. The target is then taken
        // from the trailing edge of the floating view.
        if(!isBottomDirection())	{
			
			nExpandItemTopIndex 	= nExpandItemTopIndex2;
			nExpandItemBottomIndex 	= nExpandItemBottomIndex2;
		}

    	
        if (nExpandItemTopIndex == -1 && nExpandItemBottomIndex == -1) {
        	return;       	
        }       
        // If the probed top row is not a visible child, the target falls back to the other edge's
        // row.
        if(getChildAt(nExpandItemTopIndex - getFirstVisiblePosition()) == null)	{
        	mEndPosition = nExpandItemBottomIndex;
        }
        else	{        	
        	mEndPosition = nExpandItemTopIndex;
        }        

        
		// The target is moved one step toward the start depending on direction. This keeps
		// onDrop's target consistent with the collapsed source row.
		if(mStartPosition < mEndPosition)	{
			if(isBottomDirection())
				mEndPosition--;
		}
		else if(mStartPosition > mEndPosition)	{
			if(isBottomDirection() == false)
				mEndPosition++;			
		}
		if(nExpandItemTopIndex == -1)
			doExpansion(nExpandItemBottomIndex, m_nDirection);
		else
			doExpansion(nExpandItemTopIndex, m_nDirection);  
	}

	
	/**
	 * 1. Expand Space.
	 * 2. Find the Space which is being Dragged and set invisible
	 * @param expandItemIndex - expand Space Index
	 * @param dir - up, down direction
	 */
	private void doExpansion(int expandItemIndex, int dir) {
		ViewGroup.LayoutParams layoutParams = null;
		View view = null;
		
		int lastPosition = getChildCount() - 1;
		
        int firstPosition = getFirstVisiblePosition();
        if (expandItemIndex > firstPosition + lastPosition) {
        	expandItemIndex = firstPosition + lastPosition;
        } else if (expandItemIndex < firstPosition) {
        	expandItemIndex = firstPosition;
        }

        int expandViewIndex = expandItemIndex - getFirstVisiblePosition();
        View sourceParentView = getChildAt(mStartPosition - getFirstVisiblePosition());
        
        for (int i = 0; i <= lastPosition; i++) {
            view =  getChildAt(i);// index i
            
            if (view == null)
            	break;            

            int height = mItemHeightNormal;// default height
            int visble = View.VISIBLE;
            
            // The dragged row is made invisible while the gap sits on it. Otherwise its height is
            // set to 0, so only one gap shows.
            if (view.equals(sourceParentView)) {
            	if (expandItemIndex == mStartPosition) {            	
            		visble = View.INVISIBLE;
            	} else {
            		height = 0;
            	}
            } else if (i == expandViewIndex && expandItemIndex <= getCount() - 1) {
            	visble = View.VISIBLE;
                height = mItemHeightExpanded;
            }        
            
            layoutParams = citrix.android.view.View.findViewById(view, R.id.ll_rule_item).getLayoutParams();
            layoutParams.height = height;
            
            // In the doubled row the content sits at the bottom when the direction is -1 and at
            // the top when it is 1, leaving the empty half on the other side. A direction of 0
            // leaves the gravity unchanged.
            if(dir < 0)	{
            	 ((LinearLayout)citrix.android.view.View.findViewById(view, R.id.ll_rule_item)).setGravity(Gravity.BOTTOM);
            }
            else if(dir > 0){
           	((LinearLayout)citrix.android.view.View.findViewById(view, R.id.ll_rule_item)).setGravity(Gravity.TOP);
            }
            citrix.android.view.View.findViewById(view, R.id.ll_rule_item).setLayoutParams(layoutParams);
            view.setVisibility(visble);
        }
	}	
	
	
	/**
	 * reset child visible info
	 * @param fixScroll - fixed Scroll
	 */
	private void unExpandViews(boolean fixScroll) {

		View view = null;
		ViewGroup.LayoutParams layoutParams = null;

		int childCnt = getChildCount();
		// Every child's rule item goes back to the normal height and becomes visible again. This
		// undoes doExpansion.
		for (int i = 0; i < childCnt; i++) {
			view = getChildAt(i);
			if (view == null) {
				if (fixScroll) {
					// save currently first visible item
					int firstVisPos = getFirstVisiblePosition();
					View firstVisView = getChildAt(0);
					int top = firstVisView.getTop();
					// refresh
					setAdapter(getAdapter());
					// set previous first visible item
					setSelectionFromTop(firstVisPos, top);
				}

				// A missing child forces a layout pass and is read again. If it is still missing,
				// the reset stops.
				layoutChildren();// force children to be recreated where needed

				view = getChildAt(i);
				if (view == null) {
					break;
				}
			}

			int height = mItemHeightNormal;
			int visble = View.VISIBLE;
			layoutParams = citrix.android.view.View.findViewById(view, R.id.ll_rule_item).getLayoutParams();
			layoutParams.height = height;
			citrix.android.view.View.findViewById(view, R.id.ll_rule_item).setLayoutParams(layoutParams);
			view.setVisibility(visble);
		}
	}

	/**
	 * drag`n`drop Slide Animation event listener.
	 */
	public interface SheetRuleDragNDropListener {
		/**
		 * event onPrepreDrag.
		 * @param position - drag item position
		 */
		public void onPrepareDrag(int position);
		/**
		 * event onSelect.
		 * @param view - selected View
		 * @param position - selected item position
		 */
		public void onSelect(View view, int position);
		/**
		 * event onStopDrag.
		 * @param view drag View
		 */
		public void onStopDrag(View view);
		/**
		 * event onDrop.
		 * @param source - start position
		 * @param target - end position
		 */
		public void onDrop(int source, int target);
	}
}
