/*
 * Turns a bookmark list into one that supports reordering by long-press drag, and reports taps on
 * parts of a row to a listener. dispatchTouchEvent drives a gesture state machine: a touch on a
 * row's move handle schedules a LONG_PRESS message, and the Handler then runs onPrepareDrag and
 * onStartDrag. onStartDrag shows a translucent copy of the row in its own window, which onRunDrag
 * moves while auto-scrolling the list, and moveIndicator positions the separator view and tracks
 * the target index in mEndPosition. On release, onStopDrag removes the copy and the listener
 * receives onDrop with source, target and whether to nest under the target.
 */
package com.privenex.document.pdf;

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
import android.widget.TextView;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class PdfBookmarkDragNDropListView extends ListView {
	private int mGestureMode = 0;
	private int mStartPosition = 0;
	private int mEndPosition = 0;
	/**
	 * Auto-scroll thresholds in list pixels, set by adjustScrollBounds and zero until the finger
	 * first crosses a third of the height.
	 */
	private int mUpperBound = 0;
	private int mLowerBound = 0;
	private int mPrevX = 0;
	private int mPrevY = 0;
	private int mOffsetX = 0;
	private int mOffsetY = 0;
	private int mStartX = 0;
	private int mStartY = 0;
	private int mTouchSlop = 0;
	/**
	 * Cached horizontal bounds of a row layout, where -1 means not yet measured; onSizeChanged
	 * resets them so isSelectedItem measures again.
	 */
	private int mItemLeft = -1;
	private int mItemRight = -1;
	/**
	 * Screen position of the dragged row's layout when the drag began, the base for every overlay
	 * position.
	 */
	private int[] mLocation = new int[2];
	/**
	 * When 2, dragging is disabled and a tap on a row is split between select and check.
	 */
	private int mMode = 1;
	private boolean mIntoChild = false;

	private static int LONG_PRESS = 1;
	private static int START_DRAG = 2;

	private Handler mHandler;

	private ImageView mDragView;
	private View mIndicatorView;
	private PdfBookmarkDragNDropListener mPdfBookmarkDragNDropListener;

	/**
	 * Gesture goes NONE, then DOWN on touch, then HOLD after the long press, then HOLD_MOVE once
	 * the overlay shows; moving past slop before the long press gives DOWN_MOVE, which cancels the
	 * pending messages.
	 */
	public class GestureMode {
		public static final int GESTURE_NONE = 0;
		public static final int GESTURE_DOWN = 1;
		public static final int GESTURE_HOLD = 2;
		public static final int GESTURE_DOWN_MOVE = 3;
		public static final int GESTURE_HOLD_MOVE = 4;
	}

	public PdfBookmarkDragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mHandler = new Handler() {
            @Override
			public void handleMessage(Message msg) {
				if (msg.what == LONG_PRESS)
					onPrepareDrag();
				else if (msg.what == START_DRAG)
					onStartDrag();
			}
		};

		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The overlay is drawn this many dip right of and above the row, converted once to pixels.
		mOffsetX = Utils.dipToPixel(getContext(), 30.67f);
		mOffsetY = Utils.dipToPixel(getContext(), 13.33f);
	}

	public void setPdfBookmarkDragNDropListener(PdfBookmarkDragNDropListener pdfBookmarkDragNDropListener) {
		this.mPdfBookmarkDragNDropListener = pdfBookmarkDragNDropListener;
	}
	
	public void setIndicatorView(View indicatorView) {
		mIndicatorView = indicatorView;
	}

	public void setListManagerMode(int mode) {
		this.mMode = mode;
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.mItemLeft = -1;
        this.mItemRight = -1;
        
        super.onSizeChanged(w, h, oldw, oldh);
    }

	@Override
	protected void onDetachedFromWindow() {
		// Pending messages are dropped and the overlay window is removed so neither outlives the
		// view.
		mHandler.removeMessages(LONG_PRESS);
		mHandler.removeMessages(START_DRAG);
		if (mDragView != null)
			onStopDrag();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action;
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			this.mStartX = x;
			this.mStartY = y;
			this.mPrevX = x;
			this.mPrevY = y;

			this.mStartPosition = pointToPosition(mStartX, mStartY);
			int firstPosition = getFirstVisiblePosition();
			int startChild = mStartPosition - firstPosition;

			if (mStartPosition == -1)
				return true;

			View view = getChildAt(startChild);
			if (view == null)
				return true;

			// A drag may begin only when the touch falls inside the row's move handle, tested in
			// screen coordinates by adding the list's on-screen offset to the local touch point.
			ImageView grabView = (ImageView) citrix.android.view.View.findViewById(view, R.id.toc_item_list_move);
			int[] location = { 0, 0 };
			getLocationOnScreen(location);
			getRootView().getBottom();
			Rect globalRect = new Rect();
			grabView.getGlobalVisibleRect(globalRect);

			mGestureMode = GestureMode.GESTURE_DOWN;

			if (globalRect.contains((int) ev.getX() + location[0], (int) ev.getY() + location[1]) && mMode != 2) {
				mHandler.removeMessages(LONG_PRESS);
				mHandler.removeMessages(START_DRAG);
				// The long press is timed from the event's down time, so the delay is not reset by
				// late delivery.
				if (isSelectedItem(mStartX))
					mHandler.sendEmptyMessageAtTime(LONG_PRESS, ev.getDownTime() + ViewConfiguration.getLongPressTimeout());
			} else {
				return super.onTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == 2)
				return super.onTouchEvent(ev);

			int moveX = Math.abs(mPrevX - x);
			int moveY = Math.abs(mPrevY - y);
			// Moves within touch slop of the previous point are consumed and leave any pending
			// long press alive.
			if (moveX < mTouchSlop && moveY < mTouchSlop)
				return true;

			mHandler.removeMessages(LONG_PRESS);
			mHandler.removeMessages(START_DRAG);

			// A move while HOLD means START_DRAG has not been handled yet, so the drag is started
			// right away.
			if (mGestureMode == GestureMode.GESTURE_HOLD) {
				onStartDrag();
				return true;
			} else if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
				onRunDrag(x, y);
				return true;
			} else {
				mGestureMode = GestureMode.GESTURE_DOWN_MOVE;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			return true;
		default:
			mHandler.removeMessages(LONG_PRESS);
			mHandler.removeMessages(START_DRAG);
			if (action == MotionEvent.ACTION_CANCEL) {
				if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE)
					onStopDrag();
				mGestureMode = GestureMode.GESTURE_NONE;
				break;
			}
			// Only a touch that never moved or held counts as a tap, and it must be lifted over
			// the same row it started on.
			if (mGestureMode == GestureMode.GESTURE_DOWN) {
				if (mPdfBookmarkDragNDropListener != null) {
					this.mStartX = x;
					this.mStartY = y;

					this.mEndPosition = pointToPosition(mStartX, mStartY);
					firstPosition = getFirstVisiblePosition();
					startChild = mEndPosition - firstPosition;

					if (mEndPosition == -1 || mStartPosition != mEndPosition) {
						mGestureMode = GestureMode.GESTURE_NONE;
						break;
					}

					view = getChildAt(startChild);
					int[] rootLocation = { 0, 0 };
					getLocationOnScreen(rootLocation);
					ImageView iconView = (ImageView) citrix.android.view.View.findViewById(view, R.id.toc_item_icon);
					Rect iconRect = new Rect();
					iconView.getGlobalVisibleRect(iconRect);
					// A tap on the icon expands; in mode 2 a tap on the text selects and elsewhere
					// checks; otherwise any tap selects.
					if (iconRect.contains((int) ev.getX() + rootLocation[0], (int) ev.getY() + rootLocation[1])) {
						mPdfBookmarkDragNDropListener.onExpand(getChildAt(startChild), mEndPosition);
					} else if (mMode == 2) {
						TextView textView = (TextView) citrix.android.view.View.findViewById(view, R.id.toc_item_text);
						Rect textViewRect = new Rect();
						textView.getGlobalVisibleRect(textViewRect);

						if (textViewRect.contains((int) ev.getX() + rootLocation[0], (int) ev.getY() + rootLocation[1])) {
							mPdfBookmarkDragNDropListener.onSelect(getChildAt(startChild), mEndPosition);
						} else {
							mPdfBookmarkDragNDropListener.onCheck(getChildAt(startChild), mEndPosition);
						}
					} else {
						mPdfBookmarkDragNDropListener.onSelect(getChildAt(startChild), mEndPosition);
					}
				}
			} else if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
				onStopDrag();

				startChild = mEndPosition - getFirstVisiblePosition();
				int[] rootLocation = { 0, 0 };
				getLocationOnScreen(rootLocation);
				View dropView = getChildAt(startChild);
				Rect textViewRect = new Rect();
				if (dropView != null) {
					TextView textView = (TextView) citrix.android.view.View.findViewById(dropView, R.id.toc_item_text);
					textView.getGlobalVisibleRect(textViewRect);
				}
				
				mIntoChild = false;
				// The drop point is the indicator's centre in screen coordinates: inside the
				// target row's text it nests, above the text it targets the previous row. For
				// example, target 5 with the point above its text gives onDrop(start, 4, false).
				int currentY = (int) ev.getY() + rootLocation[1] + mIndicatorView.getHeight() / 2;
				if (textViewRect.contains(textViewRect.left, currentY)) {
					mIntoChild = true;
				} else if (textViewRect.top > currentY) { // If not one-depth-down, check upper item.
					mEndPosition = mEndPosition - 1;
				}
				if (mPdfBookmarkDragNDropListener != null && mStartPosition != -1 && mEndPosition != -1)
					mPdfBookmarkDragNDropListener.onDrop(mStartPosition, mEndPosition, mIntoChild);
			}
			mGestureMode = GestureMode.GESTURE_NONE;
			break;
		}
		return super.onTouchEvent(ev);
	}
		
	/**
	 * Starts a drag from code for a given row. The bound check reuses mStartX from the last touch
	 * down, and the long press is posted with no delay.
	 */
	public void setMove(int itemPosition) {
		this.mStartPosition = itemPosition;
		if(mStartPosition == -1){
			return;
		}
		mGestureMode = GestureMode.GESTURE_DOWN;

		this.mHandler.removeMessages(LONG_PRESS);
		this.mHandler.removeMessages(START_DRAG);
		if (isSelectedItem(mStartX))
			this.mHandler.sendEmptyMessage(LONG_PRESS);
	}

	/**
	 * Bounds come from the first visible row's layout, on the premise that all rows share the same
	 * horizontal extent. With no visible row they stay -1, so any x of zero or more returns false.
	 */
	private boolean isSelectedItem(int x) {
		if (mItemLeft == -1 && mItemRight == -1) {
			View v = getChildAt(0);
			if (v != null) {
				View view = citrix.android.view.View.findViewById(v, R.id.toc_item_layout);
				mItemLeft = view.getLeft();
				mItemRight = view.getRight();
			}
		}
		return (mItemLeft <= x && x <= mItemRight) ? true : false;
	}

	private void onPrepareDrag() {
		if (mStartPosition != -1) {
			// Clears any earlier overlay before announcing a new drag.
			onStopDrag();
			if(mPdfBookmarkDragNDropListener != null){
				mPdfBookmarkDragNDropListener.onPrepareDrag(mStartPosition);
			}
			mGestureMode = GestureMode.GESTURE_HOLD;
			// onStartDrag runs from the next message, after the listener has had a chance to
			// update the row.
			mHandler.sendEmptyMessage(START_DRAG);
		}
	}

	private void onStartDrag() {
		if (mStartPosition != -1 && mGestureMode == GestureMode.GESTURE_HOLD) {
			int firstPosition = getFirstVisiblePosition();
			int startChild = mStartPosition - firstPosition;

			View view = getChildAt(startChild);
			if (view == null)
				return;

			mGestureMode = GestureMode.GESTURE_HOLD_MOVE;

			view = citrix.android.view.View.findViewById(view, R.id.toc_item_layout);
			view.getLocationOnScreen(mLocation);

			// The row's drawing cache is copied into a new bitmap, so the overlay keeps its image
			// after the cache changes; alpha 127 makes it about half transparent.
			view.setDrawingCacheEnabled(true);
			view.setPressed(true);
			Context c = getContext();

			ImageView iv = new ImageView(c);
			Bitmap bitmap = Bitmap.createBitmap(citrix.android.view.View.getDrawingCache(view, true));
			iv.setImageBitmap(bitmap);
			iv.setImageAlpha(127);
			iv.measure(0, 0);
			mDragView = iv;

			WindowManager wm = (WindowManager) citrix.android.content.Context.getSystemService(c, Context.WINDOW_SERVICE);
			WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();
			mWindowParams.gravity = Gravity.TOP|Gravity.LEFT;
			mWindowParams.x = mLocation[0] + mOffsetX;
			mWindowParams.y = mLocation[1] - mOffsetY;
			mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			// The overlay window takes no touch or focus, so events keep arriving at this list
			// while the copy moves.
			mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			mWindowParams.format = PixelFormat.TRANSPARENT;
			mWindowParams.windowAnimations = 0;
			wm.addView(mDragView, mWindowParams);

			onRunDrag(mStartX, mStartY);
		}
	}

	/**
	 * The listener gets the source row's view, which is null when that row is scrolled out of
	 * view, since getChildAt returns null outside the visible range.
	 */
	public void onStopDrag() {
		mGestureMode = GestureMode.GESTURE_NONE;
		if (mDragView != null) {
			int startChild = mStartPosition - getFirstVisiblePosition();
			if(mPdfBookmarkDragNDropListener != null){
				mPdfBookmarkDragNDropListener.onStopDrag(getChildAt(startChild));
			}
			mDragView.setVisibility(View.GONE);
			mDragView.setImageDrawable(null);
			((WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE)).removeView(mDragView);
			mDragView = null;
		}
		mIndicatorView.setVisibility(View.GONE);
	}

	/**
	 * Parameters are list-local coordinates from the touch event. mPrevY holds the previous drag
	 * y, used for both direction and the slop test.
	 */
	private void onRunDrag(int rawX, int rawY) {
		int scrollBy = 0;
		mIntoChild = false;

		if (mDragView == null)
			return;

		boolean canScroll = true;
		android.widget.LinearLayout.LayoutParams tocListLayoutParams = ((LinearLayout.LayoutParams) this.getLayoutParams());
		int firstVisiblePosition = this.getFirstVisiblePosition();
		int lastVisiblePosition = this.getLastVisiblePosition();
		getWidth();
		int height = getHeight();

		// No scrolling once the list edge is reached in the drag direction.
		if (firstVisiblePosition == 0 && mPrevY > rawY) {
			canScroll = (getChildAt(0).getTop() == this.getTop() - tocListLayoutParams.topMargin) ? false : true;
		} else if (lastVisiblePosition == this.getCount() - 1 && mPrevY < rawY) {
			canScroll = (getChildAt(lastVisiblePosition - firstVisiblePosition).getBottom() == this.getBottom()
					- tocListLayoutParams.bottomMargin) ? false : true;
		}

		rawY = Math.max(rawY, 0);
		if (canScroll) {
			adjustScrollBounds(rawY);

			// Below the lower bound and moving down scrolls by 8 when past the midpoint between
			// bound and bottom, else 32; the upper side mirrors this with negative steps. With
			// height 900 the lower bound is 720, so y 850 (past 810) gives 8 and y 760 gives 32.
			if (rawY >= mLowerBound && rawY > mPrevY) {
				scrollBy = (rawY > (height + mLowerBound) / 2) ? SPEED.SLOW.GET() : SPEED.FAST.GET();
			} else if (rawY <= mUpperBound && rawY < mPrevY) {
				scrollBy = (rawY < mUpperBound / 2) ? -SPEED.FAST.GET() : -SPEED.SLOW.GET();
			}

			if (scrollBy != 0) {
				// Scrolling re-anchors the row at the vertical middle, shifted up by scrollBy; if
				// the middle falls on a divider, the point just below it is tried.
				int mItemPos = pointToPosition(0, height / 2);
				if (mItemPos == ListView.INVALID_POSITION) {
					mItemPos = pointToPosition(0, height / 2 + this.getDividerHeight());
				}

				View item = getChildAt(mItemPos - firstVisiblePosition);
				if (item != null) {
					this.setSelectionFromTop(mItemPos, item.getTop() - scrollBy);
				}
			}
		}
		mPrevY = rawY;

		int dragX = rawX;
		int dragY = rawY;
		int[] rootLocation = { 0, 0 };
		this.getLocationOnScreen(rootLocation);
		
		WindowManager wm = (WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);
		
		WindowManager.LayoutParams mWindowParams = (WindowManager.LayoutParams) mDragView.getLayoutParams();
		// The overlay follows the finger's offset from the touch-down point. For example, start y
		// 420 and drag y 500 with the row at screen y 400 put the window at 480 minus mOffsetY.
		mWindowParams.x = mLocation[0] + (dragX - mStartX) + mOffsetX;
		mWindowParams.y = mLocation[1] + (dragY - mStartY) - mOffsetY;
		wm.updateViewLayout(mDragView, mWindowParams);

		moveIndicator(rawY, mWindowParams.y, scrollBy);
	}

	/**
	 * Per-event auto-scroll step in pixels.
	 */
	enum SPEED {
		SLOW(8), FAST(32);
		final int speed;
		private SPEED(int speed) {
			this.speed = speed;
		}
		public int GET() {
			return speed;
		}
	}

	/**
	 * Each bound updates only while the finger is on the far side of the matching third. With
	 * height 900, y 300 or more sets the upper bound to 180, and y 600 or less sets the lower
	 * bound to 720.
	 */
	private void adjustScrollBounds(int y) {
		int height = getHeight();

		if (y >= height / 3)
			mUpperBound = height / 5;

		if (y <= (height * 2) / 3)
			mLowerBound = (height * 4) / 5;
	}

	/**
	 * moveY is the overlay's screen top; the rows under its top and bottom edges decide where the
	 * gap is. The separator sits on that gap, centred by half its height and corrected for this
	 * frame's scroll.
	 */
	private void moveIndicator(int rawY, int moveY, int scrollBy) {
		if (mIndicatorView == null) {
			return;
		}

		int[] rootLocation = {0, 0};
		getLocationOnScreen(rootLocation);

		int mItemStartPos = pointToPosition(0, moveY - rootLocation[1]);
		int mItemEndPos = pointToPosition(0, (moveY - rootLocation[1]) + mDragView.getHeight());
		if (mItemStartPos == -1 && mItemEndPos == -1)
			return;
		View upperView = getChildAt(mItemStartPos - getFirstVisiblePosition());
		View lowerView = getChildAt(mItemEndPos - getFirstVisiblePosition());
		LinearLayout.LayoutParams listSeparatorParams = (LinearLayout.LayoutParams) mIndicatorView.getLayoutParams();
		LinearLayout.LayoutParams tocListLayoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();

		if (upperView == null) {
			mEndPosition = mItemEndPos;
			listSeparatorParams.topMargin = lowerView.getTop() - mIndicatorView.getHeight() / 2 + tocListLayoutParams.topMargin - scrollBy;
		} else {
			// The target is the row after the one under the overlay's top edge, or the row under
			// its bottom edge when the top misses every row.
			mEndPosition = mItemStartPos + 1;
			listSeparatorParams.topMargin = upperView.getBottom() - mIndicatorView.getHeight() / 2 + tocListLayoutParams.topMargin - scrollBy;
		}

		// Targets below the source drop by one. For example, source 2 with the gap after row 4
		// gives 5, then 4.
		if(mStartPosition < mEndPosition) {
			mEndPosition--;
		}
		mIndicatorView.setLayoutParams(listSeparatorParams);
		mIndicatorView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Callbacks for taps, drag start and end, and the final drop; positions are adapter positions.
	 */
	public interface PdfBookmarkDragNDropListener {
		public void onSelect(View v, int position);
		public void onExpand(View v, int position);
		public void onCheck(View v, int position);
		public void onPrepareDrag(int sourcePosition);
		public void onStopDrag(View v);
		public void onDrop(int sourcePosition, int targetPosition, boolean isIntoChild);
	}
}
