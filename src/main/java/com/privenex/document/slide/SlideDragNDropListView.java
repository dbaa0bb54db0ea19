/*
 * Turns a vertical list of slide thumbnails into one that tells apart a tap, a scroll and a
 * press-and-hold drag that reorders slides. onTouchEvent moves the single mGestureMode field
 * through the GestureMode states and queues Handler messages. A press schedules a long-press
 * check, the held thumbnail then fades, and the end of the fade leads to START_DRAG, which lifts a
 * bitmap copy of the item into its own window. While dragging, onRunDrag moves that copy,
 * autoscrolls near the list edges and calls moveIndicator, which places an insertion marker and
 * computes mEndPosition. Results reach the owner only through SlideDragNDropListener: onSelect for
 * a tap and onDrop(from, to) when a drag ends.
 */
package com.privenex.document.slide;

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
import android.widget.ListView;

import com.privenex.base.CMLog;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SlideDragNDropListView extends ListView {

	private final String LOG_CAT = "SlideDragNDropListView";

	private PPTMainFragment m_oFragment;
	private SlideDragNDropListener mSlideDragNDropListener;

	/**
	 * Message codes for mHandler; removeAllMessages removes all four together whenever a new
	 * touch, move or handled key arrives.
	 */
	private static int START_LONG_PRESS = 1;
	private static int END_LONG_PRESS = 2;
	private static int START_DRAG = 3;
	private static int RUN_DRAG = 4;
	/**
	 * Pixels per autoscroll step in onRunDrag: SLOWSPEED in the inner half of an edge zone,
	 * FASTSPEED in the outer half.
	 */
	private static int SLOWSPEED = 8;
	private static int FASTSPEED = 32;

	/**
	 * Insertion marker supplied by the owner; moveIndicator positions it through FrameLayout top
	 * margins.
	 */
	private View mIndicatorView;

	/* slide select, move and drag enable flags */
	boolean mbSlideSelectEnable	= true;
	boolean mbSlideMoveEnable	= true;
	boolean mbSlideDragNDropEnable= true;
	
	private AlphaAnimation mAnimation;
	private boolean mPaperLand = true;
	/**
	 * Holds one of the GestureMode values; 0 is GESTURE_NONE.
	 */
	private int mGestureMode = 0;
	/**
	 * Adapter positions of the pressed item and of the drop target; -1 from pointToPosition means
	 * no item, and each ACTION_DOWN resets both to the pressed item.
	 */
	private int mStartPosition = 0;
	private int mEndPosition = 0;
	private int mStartX, mStartY;
	private int mPrevX, mPrevY;
	/**
	 * Pixel offsets from dips that place the floating drag image right of and above the item it
	 * copies.
	 */
	private int mOffsetX, mOffsetY;
	/**
	 * Window coordinates of the dragged thumbnail when the drag started; every later drag-image
	 * position is this plus the finger's travel.
	 */
	private int[] mLocation = new int[2];
	private int mTouchSlop = 0;
	private ImageView mDragView;
	private View mSelectView;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every queued step is dropped while the document is password protected, in view mode
			// or has drag-and-drop disabled, so no long press or drag can advance then.
			if ( m_oFragment.getDocInfo().isPassword() || m_oFragment.isViewMode() || mbSlideDragNDropEnable == false)
				return;

			if (msg.what == START_LONG_PRESS)
				onStartLongPress();
			else if (msg.what == END_LONG_PRESS) {
				onEndLongPress();
			}else if (msg.what == START_DRAG)
				onStartDrag();
			else if (msg.what == RUN_DRAG) {
				// RUN_DRAG re-sends itself every tap timeout, so the list keeps autoscrolling at
				// an edge while the finger is held still; any move or lift removes it.
				onRunDrag(mPrevX, mPrevY);
				mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
			}
		}
	};

	public void setParent(EvBaseViewerFragment parent) {
		m_oFragment = (PPTMainFragment)parent;
	}

	public SlideDragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mOffsetX = Utils.dipToPixel(getContext(), 30.67f);
		mOffsetY = Utils.dipToPixel(getContext(), 13.33f);
		// Fades the pressed thumbnail from full to 30% opacity over 200 ms; the end of this fade,
		// not a timer, is what turns a press into a hold.
		mAnimation = new AlphaAnimation(1.0f, 0.3f);
		mAnimation.setDuration(200);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				CMLog.d(LOG_CAT, "AnimationListener.onAnimationStart");
			}
			public void onAnimationRepeat(Animation animation) {
				CMLog.d(LOG_CAT, "AnimationListener.onAnimationRepeat");
			}
			public void onAnimationEnd(Animation animation) {
				CMLog.d(LOG_CAT, "AnimationListener.onAnimationEnd");
				if (mSelectView != null) {
					mSelectView.clearAnimation();
					mSelectView = null;
				}
				// onEndLongPress only starts a drag if the mode is still GESTURE_PREPARE_HOLD, so
				// a press cancelled in the meantime just reports -1.
				mHandler.sendEmptyMessage(END_LONG_PRESS);
			}
		});
	}

	/**
	 * DOWN is a press not yet moved, PREPARE_HOLD lasts while the fade runs, HOLD follows its end,
	 * HOLD_MOVE lasts while the drag image is shown, and DOWN_MOVE marks a plain press that moved
	 * past the slop.
	 */
	public class GestureMode {
		public static final int GESTURE_NONE = 0;
		public static final int GESTURE_DOWN = 1;
		public static final int GESTURE_PREPARE_HOLD = 2;
		public static final int GESTURE_HOLD = 3;
		public static final int GESTURE_DOWN_MOVE = 4;
		public static final int GESTURE_HOLD_MOVE = 5;
	}

	/**
	 * Callbacks to the owner, plus the ids of the views inside a list row that are faded or
	 * captured for dragging.
	 */
	public interface SlideDragNDropListener {
		public static final int COMMON_SLIDE_ITEM_ID = R.id.slide_listitem_view;
		public static final int MASTER_SLIDE_ITEM_ID = R.id.slide_listitem_master_view;
		public static final int MASTER_LAOUT_ITEM_ID = R.id.slide_listitem_master_layout_view;
		public static final int MASTER_LAOUT_SUB_ITEM_ID = R.id.slide_listitem_master_sub_layout;

		public void onDrop(int from, int to);
		public void onSelect(View v, int position);
		public void onMoveNext();
		public void onMovePrevious();
		public void onStartAnimation();
		public void onEndAnimation(int position);
		public boolean isMasterMode();
		public boolean isMasterView();
	}

	public void setSlideDragNDropListener(SlideDragNDropListener l) {
		mSlideDragNDropListener = l;
	}

	void setSlideMoveEnable( boolean enable )
	{
		mbSlideMoveEnable = enable;
	}
	
	void setSlideSelectEnable( boolean enable )
	{
		mbSlideSelectEnable = enable;
	}

	/**
	 * Besides gating onDrop and the animation callbacks, turning this off makes mHandler ignore
	 * every message.
	 */
	void setDragNDropEnable( boolean enable )
	{
		mbSlideDragNDropEnable = enable;
	}

	public void setSlideIndicatorView(View view) {
		mIndicatorView = view;
	}

	public void setSelectedItem(int pos) {
		setSelectionFromTop(pos, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			CMLog.d(LOG_CAT, "onTouchEvent ACTION_DOWN");
			removeAllMessages();
			mStartX = x;
			mStartY = y;
			mPrevX = x;
			mPrevY = y;
			// A press that lands on no row gives -1, which later blocks the long press, the select
			// and the drop.
			mStartPosition = mEndPosition = pointToPosition(mStartX, mStartY);
			mGestureMode = GestureMode.GESTURE_DOWN;
			onPrepareLongPress();
			break;
		case MotionEvent.ACTION_MOVE:
			CMLog.d(LOG_CAT, "onTouchEvent ACTION_MOVE");
			// Distance is measured from mPrevX/mPrevY, which stay at the press point until
			// onRunDrag moves them, so small jitter neither cancels a press nor steps a drag.
			int dx = Math.abs(mPrevX - x);
			int dy = Math.abs(mPrevY - y);
			// movements within the touch slop are consumed
			if ((dx < mTouchSlop) && (dy < mTouchSlop))
				return true;
			// Any real move cancels pending steps; in GESTURE_PREPARE_HOLD this also stops the
			// fade and falls back to GESTURE_DOWN, which the else branch turns into a plain
			// scroll.
			removeAllMessages();
			if (mGestureMode == GestureMode.GESTURE_HOLD) {
				// A move after the fade ended but before the queued START_DRAG ran starts the drag
				// at once, since that message was just removed.
				onStartDrag();
				return true;
			} else if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
				onRunDrag(x, y);
				mHandler.sendEmptyMessageDelayed(RUN_DRAG, ViewConfiguration.getTapTimeout());
				return true;
			} else {
				mGestureMode = GestureMode.GESTURE_DOWN_MOVE;
			}
			break;
		case MotionEvent.ACTION_UP:
		default:
			CMLog.d(LOG_CAT, "onTouchEvent ACTION_UP");
			removeAllMessages();
			// ACTION_CANCEL and any other action land here too; a cancel removes a live drag image
			// but never selects or drops.
			if (action == MotionEvent.ACTION_CANCEL) {
				if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE)
					onStopDrag();
				mGestureMode = GestureMode.GESTURE_NONE;
				break;
			}
			if (mGestureMode == GestureMode.GESTURE_DOWN) {
				if ( mSlideDragNDropListener != null && mStartPosition != -1 ) {
					// getChildAt takes an index among visible rows, hence the subtraction of the
					// first visible position.
					int position = mStartPosition - getFirstVisiblePosition();
					if( mbSlideSelectEnable ) {
						mSlideDragNDropListener.onSelect(getChildAt(position), mStartPosition);
					}
				}
			} else if (mGestureMode == GestureMode.GESTURE_HOLD_MOVE) {
				onStopDrag();
				// onDrop receives adapter positions; moveIndicator has already adjusted
				// mEndPosition for the removal of the dragged item.
				if (mSlideDragNDropListener != null && mStartPosition != -1 && mEndPosition != -1 && mbSlideDragNDropEnable)
					mSlideDragNDropListener.onDrop(mStartPosition, mEndPosition); 
			}
			mGestureMode = GestureMode.GESTURE_NONE;
			break;
		}

		// Events not consumed above still reach ListView, so normal scrolling and flinging keep
		// working.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			m_oFragment.moveToActionbar();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return true;
		case KeyEvent.KEYCODE_ENTER:
			removeAllMessages();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down are consumed even when slide moving is disabled, so ListView's own focus
			// movement never runs for them.
			removeAllMessages();
			if( mbSlideMoveEnable )
				mSlideDragNDropListener.onMovePrevious();
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			removeAllMessages();
			if( mbSlideMoveEnable )
				mSlideDragNDropListener.onMoveNext();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Also calls onCancelLongPress, so clearing the queue always unwinds a pending fade.
	 */
	private void removeAllMessages() {
		mHandler.removeMessages(START_LONG_PRESS);
		mHandler.removeMessages(END_LONG_PRESS);
		mHandler.removeMessages(START_DRAG);
		mHandler.removeMessages(RUN_DRAG);
		onCancelLongPress();
	}

	/**
	 * Unless the press is in master mode and master view, tells the owner a press animation starts
	 * and schedules the long-press check after the tap timeout; with no listener it still
	 * schedules the check.
	 */
	private void onPrepareLongPress() {
		CMLog.d(LOG_CAT, "onPrepareLongPress");
		if (mGestureMode != GestureMode.GESTURE_DOWN)
			return;

		if (mStartPosition == -1)
			return;

		if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
			if (mSlideDragNDropListener.isMasterMode() && mSlideDragNDropListener.isMasterView())
				return;
			mSlideDragNDropListener.onStartAnimation();
		}
		mHandler.sendEmptyMessageDelayed(START_LONG_PRESS, ViewConfiguration.getTapTimeout());
	}

	/**
	 * Picks which thumbnail inside the pressed row fades, by master mode and master view, then
	 * starts the fade.
	 */
	private void onStartLongPress() {
		CMLog.d(LOG_CAT, "onStartLongPress");
		if (mGestureMode != GestureMode.GESTURE_DOWN)
			return;

		if (mStartPosition == -1)
			return;

		int position = mStartPosition - getFirstVisiblePosition();
		View view = getChildAt(position);
		if (view == null)
			return;

		int resId = 0;
		if (mSlideDragNDropListener.isMasterMode()) {
			if (mSlideDragNDropListener.isMasterView()) {
				resId = SlideDragNDropListener.MASTER_LAOUT_ITEM_ID;
			} else {
				resId = SlideDragNDropListener.MASTER_SLIDE_ITEM_ID;
			}
		} else {
			resId = SlideDragNDropListener.COMMON_SLIDE_ITEM_ID;
		}

		mSelectView = citrix.android.view.View.findViewById(view, resId);
		mSelectView.startAnimation(mAnimation);
		mGestureMode = GestureMode.GESTURE_PREPARE_HOLD;
	}

	/**
	 * Only a press still in GESTURE_PREPARE_HOLD becomes GESTURE_HOLD and queues START_DRAG; the
	 * owner gets onEndAnimation either way, with -1 when no drag follows.
	 */
	private void onEndLongPress() {
		CMLog.d(LOG_CAT, "onEndLongPress");
		if (mStartPosition == -1)
			return;

		int position = -1;
		if (mGestureMode == GestureMode.GESTURE_PREPARE_HOLD) {
			position = mStartPosition;
			mGestureMode = GestureMode.GESTURE_HOLD;
			mHandler.sendEmptyMessage(START_DRAG);
		}
		if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
			mSlideDragNDropListener.onEndAnimation(position);
		}
	}

	/**
	 * In DOWN the owner's press animation ends with -1; in PREPARE_HOLD the fade stops and the
	 * press falls back to DOWN; other modes are left alone, so a running drag survives.
	 */
	private void onCancelLongPress() {
		CMLog.d(LOG_CAT, "onCancelLongPress");
		if (mGestureMode == GestureMode.GESTURE_DOWN) {
			if (mSlideDragNDropListener != null && mbSlideDragNDropEnable) {
				mSlideDragNDropListener.onEndAnimation(-1);
			}
		} else if (mGestureMode == GestureMode.GESTURE_PREPARE_HOLD) {
			mGestureMode = GestureMode.GESTURE_DOWN;
			if (mSelectView != null) {
				mSelectView.clearAnimation();
				mSelectView = null;
			}
		}
	}

	/**
	 * Requires GESTURE_HOLD, which only onEndLongPress sets.
	 */
	private void onStartDrag() {
		CMLog.d(LOG_CAT, "onStartDrag");
		if (mStartPosition == -1)
			return;

		if (mGestureMode != GestureMode.GESTURE_HOLD)
			return;

		int position = mStartPosition - getFirstVisiblePosition();
		View view = getChildAt(position);
		if (view == null)
			return;

		int resId = 0;
		// Normal slides and master view capture the common thumbnail; master mode outside master
		// view captures the layout sub-item. setPaperDirection picks which background is used.
		if (!mSlideDragNDropListener.isMasterMode() || mSlideDragNDropListener.isMasterView()) {
			resId = SlideDragNDropListener.COMMON_SLIDE_ITEM_ID;
			view = citrix.android.view.View.findViewById(view, resId);
			if( mPaperLand == true )
				view.setBackgroundResource(R.drawable.slide_thumbnail_landscape_s);
			else
				view.setBackgroundResource(R.drawable.slide_thumbnail_landscape_01_s);
		} else {
			resId = SlideDragNDropListener.MASTER_LAOUT_SUB_ITEM_ID;
			view = citrix.android.view.View.findViewById(view, resId);
			if( mPaperLand == true )
				view.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_landscape_s);
			else
				view.setBackgroundResource(R.drawable.slide_thumbnail_mastersub_landscape_01_s);
		}
		// The location is read before the image is built, so the floating copy starts over the
		// item, shifted only by the fixed offsets.
		view.getLocationInWindow(mLocation);
		view.setDrawingCacheEnabled(true);

		Context context = getContext();
		mDragView = new ImageView(context);
		Bitmap bitmap = Bitmap.createBitmap(citrix.android.view.View.getDrawingCache(view, true));
		mDragView.setImageBitmap(bitmap);
		mDragView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		WindowManager windowManager = (WindowManager)citrix.android.content.Context.getSystemService(context, Context.WINDOW_SERVICE);
		WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
		windowParams.gravity = Gravity.TOP | Gravity.LEFT;
		windowParams.x = mLocation[0] + mOffsetX;
		windowParams.y = mLocation[1] - mOffsetY;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// The overlay window takes no focus or touches, so every event keeps coming to this list,
		// and it may extend past the screen limits.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		windowParams.format = PixelFormat.TRANSPARENT;
		windowParams.windowAnimations = 0;
		windowManager.addView(mDragView, windowParams);

		// Called while still in GESTURE_HOLD, so this first placement never autoscrolls.
		onRunDrag(mStartX, mStartY);
		mGestureMode = GestureMode.GESTURE_HOLD_MOVE;
	}

	public void onStopDrag() {
		CMLog.d(LOG_CAT, "onStopDrag");

		// Resets to GESTURE_NONE.
		mGestureMode = 0;
		if (mDragView != null) {
			mDragView.setVisibility(View.GONE);
			mDragView.setImageDrawable(null);
			WindowManager windowManager = (WindowManager)citrix.android.content.Context.getSystemService(this.getContext(), "window");
			windowManager.removeView(mDragView);
			mDragView = null;
		}
		mIndicatorView.setVisibility(View.GONE);	
	}

	private void onRunDrag(int x, int y) {
		CMLog.d(LOG_CAT, "onRunDrag");

		if (mDragView == null)
			return;

		// Only GESTURE_HOLD_MOVE may autoscroll.
		boolean isScrollable = (mGestureMode == GestureMode.GESTURE_HOLD)? false: true;
		int scaledY = 0;
		int listHeight = getHeight();
		int firstVisibleItem = getFirstVisiblePosition();
		int lastVisibleItem = getLastVisiblePosition();
		int verticalOffset = 0;
		int scaledDownHeight = 0;
		int scaledUpHeight = 0;
		// A finger above the list gives negative y, clamped to 0 so the top edge zone still
		// applies.
		int confirmY = Math.max(y, 0);

		// Each edge zone is one drag-image height deep. Example: list 800 px, image 100 px;
		// dragging downward at y=760 is past 700 and past (700+800)/2=750, so the list scrolls 32
		// px; at y=720 it scrolls 8 px.
		if (isScrollable) {
			scaledDownHeight = mDragView.getMeasuredHeight();
			scaledUpHeight = listHeight - mDragView.getMeasuredHeight();
			if (confirmY >= scaledUpHeight && confirmY >= mPrevY) {
				View down = getChildAt(lastVisibleItem - firstVisibleItem);
				if (down != null) {
					if (confirmY > (scaledUpHeight + listHeight) / 2)
						verticalOffset = FASTSPEED;
					else
						verticalOffset = SLOWSPEED;

					// At the final item the step is limited to what is still hidden, e.g. a bottom
					// at 810 in an 800 px list allows only 10 px.
					if (lastVisibleItem == getCount() - 1)
						verticalOffset = Math.min(down.getBottom() - listHeight, verticalOffset);

					// Re-anchoring the last visible row higher by the offset scrolls the content
					// up.
					setSelectionFromTop(lastVisibleItem, down.getTop() - verticalOffset);
					scaledY = verticalOffset;
				}
			} else if (confirmY <= scaledDownHeight && confirmY <= mPrevY) {
				View up = getChildAt(0);
				if (up != null) {
					if (confirmY < scaledDownHeight / 2)
						verticalOffset = -FASTSPEED;
					else
						verticalOffset = -SLOWSPEED;

					// At the first item the step cannot pass its current top, e.g. a top at -5
					// limits a -32 step to -5, and a top at 0 stops scrolling.
					if (firstVisibleItem == 0)
						verticalOffset = Math.max(up.getTop(), verticalOffset);

					setSelectionFromTop(firstVisibleItem, up.getTop() - verticalOffset);
					// scaledY carries the scroll just made so moveIndicator shifts the marker by
					// the same amount.
					scaledY = verticalOffset;
				}
			}
		}

		mPrevX = x;
		mPrevY = confirmY;
		WindowManager windowManager = (WindowManager)citrix.android.content.Context.getSystemService(getContext(), "window");
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams)mDragView.getLayoutParams();
		// The image follows the finger's travel since the press, starting from the item's window
		// location.
		layoutParams.x = mLocation[0] + (mPrevX - mStartX) + mOffsetX;
		layoutParams.y = mLocation[1] + (confirmY - mStartY) - mOffsetY;
		windowManager.updateViewLayout(mDragView, layoutParams);
		moveIndicator(confirmY, layoutParams.y, scaledY);
	}

	/**
	 * Converts the drag image's top and bottom edges into list coordinates and finds the row at
	 * x=0 under each.
	 */
	private void moveIndicator(int itemY, int dragViewY, int scaledY) {
		if (mIndicatorView == null)
			return;

		int[] screen = new int[2];
		getLocationInWindow(screen);

		int startPosition = pointToPosition(0, dragViewY - screen[1]);
		int endPosition = pointToPosition(0, dragViewY - screen[1] + mDragView.getMeasuredHeight());
		if (startPosition == -1 && endPosition == -1)
			return;

		View view1 = getChildAt(startPosition - getFirstVisiblePosition());
		View view2 = getChildAt(endPosition - getFirstVisiblePosition());
		FrameLayout.LayoutParams indicatorParams = (FrameLayout.LayoutParams)mIndicatorView.getLayoutParams();
		FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams)getLayoutParams();

		View topView = null;
		// If the top edge is over a row, the drop goes after that row and the marker sits on its
		// bottom; otherwise it goes before the row under the bottom edge, at that row's top.
		if (view1 == null) {
			mEndPosition = endPosition;
			topView = view2;
			// Half the marker height is subtracted to centre it on the boundary, the list's top
			// margin puts it in the shared parent's frame, and scaledY follows the scroll.
			indicatorParams.topMargin = topView.getTop() - mIndicatorView.getHeight() / 2 + listParams.topMargin - scaledY;
		} else {
			mEndPosition = startPosition + 1;
			topView = view1;
			indicatorParams.topMargin = topView.getBottom() - mIndicatorView.getHeight() / 2 + listParams.topMargin - scaledY;
		}

		// Moving downward, removing the dragged item shifts later positions by one. Example: item
		// 2 with the image's top over row 4 gives 5, then 4; item 5 over row 1 gives 2, unchanged.
		if (mStartPosition < mEndPosition)
			mEndPosition--;

		mIndicatorView.setLayoutParams(indicatorParams);
		mIndicatorView.setVisibility(View.VISIBLE);
	}

	/**
	 * Chooses between the two background drawables that onStartDrag applies.
	 */
	public void setPaperDirection(boolean landscape) {
		mPaperLand = landscape;
	}

}
