/*
 * Horizontal scroller that drives a WheelView picker: it is scrolled by the user or by code, and
 * when motion settles the item under the scroll position becomes the selection and listeners are
 * told. Each scroll change marks the start of a scroll if idle and re-arms a 500 ms settle check
 * on mTimerHandler, after which onScrollEnd snaps to the nearest item. Moves made from code go
 * through scrollToPositon, either jumping directly or animating via a Timer whose task computes
 * positions off the UI thread and posts scrollTo back through a Handler. Selections requested
 * before layout are parked in mInstantSelection and replayed after onSizeChanged. postInflate must
 * run before scrolling starts, and finalizeThis stops the timer and callbacks.
 */
package com.privenex.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;

import com.privenex.base.CMLog;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class WheelScroll extends HorizontalScrollView
{
	private WheelView mView;
	/**
	 * X offset of the last destination computed in scrollToPositon; onScrollEnd compares the
	 * resting offset with it to decide whether to snap.
	 */
	private int mTargetX;

	private HorizontalScrollView mParentHorizontalScrollView;


	public interface OnItemSelectListener
	{
		public void onItemSelect(int position);
	}

	public interface OnItemScrollListener
	{
		public void onItemScroll(int position);
	}


	/**
	 * Selection waiting for a usable layout, or -1 when none is pending.
	 */
	private int mInstantSelection = -1;
	protected OnItemSelectListener onItemSelectListener;
	protected OnItemScrollListener onItemScrollListener;

	public interface OnScrollChangeListener
	{
		public void onScrollStart(int nScrollType);
		public void onScrollEnd(int nScrollType);
	}

	/**
	 * Tag chosen by the caller and passed back unchanged to both OnScrollChangeListener callbacks.
	 */
	private int mScrollChangeType		= -1;
	protected OnScrollChangeListener onScrollChangeListener;

	public WheelScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		this.setSmoothScrollingEnabled(true);

		// Settle check: it runs 500 ms after the latest scroll change and ends the scroll only if
		// the offset still equals the recorded mFinalX.
		mTimerRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				if( mFinalX == getScrollX() )
				{
					onScrollEnd(mFinalX);
					mFinalX = -1;
				}
			}
		};
	}

	/**
	 * Stops the animation timer under its lock, then drops the pending settle check; mTimerHandler
	 * becomes null, which also makes any queued animation step skip its scrollTo.
	 */
	public void finalizeThis()
	{
		synchronized( mTimerSyncObj )
		{
			if( mScrollTimer != null )
			{
				mScrollTimer.cancel();
				mScrollTimer = null;
			}
		}

		if( mTimerHandler != null )
		{
			mTimerHandler.removeCallbacks(mTimerRunnable);
			mTimerRunnable = null;
			mTimerHandler = null;
		}
	}

	public void postInflate()
	{
		// The Handler binds to the calling thread's looper; onScrollChanged dereferences it, so
		// this must run before the first scroll change.
		mTimerHandler = new Handler();
	}

	public void setOnItemSelectListener(OnItemSelectListener listener)
	{
		this.onItemSelectListener = listener;
	}

	public void setOnItemScrollListener(OnItemScrollListener listener)
	{
		this.onItemScrollListener = listener;
	}

	public void setOnScrollChangeListener(OnScrollChangeListener listener, int type)
	{
		this.onScrollChangeListener = listener;
		mScrollChangeType = type;
	}

	public void setView(WheelView view)
	{
		this.mView = view;
	}

	public WheelView getView()
	{
		return this.mView;
	}

	public int getSelectedItemPosition()
	{
		return mView == null ? 0 : mView.getCurrentPosition();
	}

	View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if( onItemSelectListener != null )
				onItemSelectListener.onItemSelect(mView.getCurrentPosition());
		}
	};

	/**
	 * Must be called once the layout containing R.id.wheel_view is inflated; clicks on the wheel
	 * then report its current position through mClickListener.
	 */
	public void initView(Context context, ArrayList<Integer> data, CommonNumberInputPopupWindow.INPUT_TYPE input, int start, int end, int interval, int startBlank)
	{
		mView = (WheelView)findViewById(R.id.wheel_view);
		mView.setOnClickListener(mClickListener);
		mView.init(this, data, input, start, end, interval, startBlank);
	}

	// UI상에서는 "선택하다."라고 보이나, 내부적으로는 "해당 위치로 스크롤"됨.
	private void setSelection(int position)
	{
		// Clamps into 0..count-1, e.g. 12 with 10 items becomes 9 and -3 becomes 0; with no items
		// the result is -1, which scrollToPositon ignores.
		if( 0 > position )
			position = 0;

		if( position > mView.getDataCount() - 1 )
			position = mView.getDataCount() - 1;

		mView.setCurrentPosition(position);

		int widgetWidth;
		// Before layout (width 0) or while the content is narrower than this scroller the scroll
		// cannot land yet, so the position is parked for onSizeChanged to replay.
		if( (widgetWidth = getWidth()) == 0 || mView.getWidth() < widgetWidth )
		{
			mInstantSelection = position;
		}
		else
		{
			mInstantSelection = -1;
			scrollToPositon(position, true);
		}
	}

	// 무조건 UI 업데이트
	public void setSelectionDirect(int position)
	{
		if( 0 > position )
			position = 0;

		if( position > mView.getDataCount() - 1 )
			position = mView.getDataCount() - 1;

		mView.setCurrentPosition(position);

		int widgetWidth;
		if( (widgetWidth = getWidth()) == 0 || mView.getWidth() < widgetWidth )
		{
			mInstantSelection = position;
			// Runs after the current layout pass, first handing the wheel this view's width, then
			// jumping without animation.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					mView.setParentWidth(getWidth());

					scrollToPositon(mInstantSelection, false);
				}
			});
		}
		else
		{
			mInstantSelection = position;
			// mInstantSelection is read when the runnable runs, so if several calls queue up, all
			// of them scroll to the latest requested position.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					scrollToPositon(mInstantSelection, false);
				}
			});
		}
	}

	public int getMaxDataIndex()
	{
		return mView == null ? 0 : mView.getDataCount()-1;
	}

	public int getIndex(int value)
	{
		return mView.indexOf(value);
	}

	public int getData()
	{
		return mView.getData(mView.getCurrentPosition());
	}

	public int getData(int position)
	{
		return mView.getData(position);
	}

	public void goStart()
	{
		setSelection(0);
	}

	public void goEnd()
	{
		setSelection(mView.getDataCount()-1);
	}

	public void goLeft(int count)
	{
		// UI 로 스크롤.
		if( mView != null )
		{
			// Moves count items left, stopping at 0; nothing scrolls when the wheel is already at
			// the first item.
			int position = mView.getCurrentPosition() - count;

			if( 0 > position )
				position = 0;

			if( position != mView.getCurrentPosition() )
			{
				mView.setCurrentPosition(position);
				scrollToPositon(position, true);
			}
		}
		else
		{
			scrollToPositon(0, true);
		}
	}

	public void goRight(int count)
	{
		// Mirror of goLeft, capped at the last index.
		int position = mView.getCurrentPosition() + count;

		if( position > mView.getDataCount()-1 )
			position = mView.getDataCount()-1;

		if( position != mView.getCurrentPosition() )
		{
			mView.setCurrentPosition(position);
			scrollToPositon(position, true);
		}
	}

	private Handler mTimerHandler = null;
	private int mFinalX = -1;
	private Runnable mTimerRunnable = null;

	protected Timer mScrollTimer = null;
	Object mTimerSyncObj = new Object();

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		// 스크롤 잠그기.
		if( !this.isEnabled() )
		{
			return;
		}

		// mFinalX of -1 means idle, so the first change after a rest reports a scroll start using
		// the previous offset.
		if(mFinalX == -1)
			onScrollStart(oldl);

		mFinalX = l;

		// Re-arming on every change pushes the settle check to 500 ms after the latest movement.
		mTimerHandler.removeCallbacks(mTimerRunnable);
		mTimerHandler.postDelayed(mTimerRunnable, 500);

		super.onScrollChanged(l, t, oldl, oldt);

		// Redraws a band of the wheel from 100 px left of the new offset to 100 px past the
		// wheel's width, with 20 px of extra height.
		mView.invalidate(new Rect(l-100, 0, l+mView.getWidth()+100, mView.getHeight()+20));
	}

	private void scrollToPositon(int position, boolean isGentle)
	{
		if( position == -1 )
			return;

		mTargetX = mView.getChildScrollDistance(position);

		CMLog.d("WWWW", "scrollToPositon ==>mTargetX:" + mTargetX + "," + getScrollX());

		// Already at the target, nothing will scroll, so only a redraw is needed and no scroll
		// events follow.
		if( mTargetX == getScrollX() )
		{
			mView.invalidate();
			return;
		}

		if( isGentle )
		{
			timerScrollX(mTargetX);
		}
		else
		{
			// A width under 3 px is treated as not yet laid out.
			if( getWidth() < 3 )
			{
				CMLog.d("WWWW", "returned");
				return;
			}

			scrollTo(mTargetX, 0);

			// scrollTo fires onScrollChanged, which sets mFinalX; this delayed call ends that
			// scroll unless the settle check has already reset mFinalX to -1.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (mFinalX != -1)
						onScrollEnd(mFinalX);
				}

			}, 500);
		}
	}

	private void onScrollStart(int finalX)
	{
		CMLog.v("WWWW", "onScrollStart :" + finalX);

		if( onScrollChangeListener != null )
			onScrollChangeListener.onScrollStart(mScrollChangeType);
	}

	private void onScrollEnd(int finalX) {
		CMLog.v("WWWW", "onScrollEnd " + finalX);

		// stopped away from the target: snap to the item under the scroll position
		if( mTargetX != finalX )
		{
			// setSelection normally scrolls gently to the snapped item; when that motion settles
			// mTargetX matches, and the else branch only reports.
			int position = mView.getChildPosition(getScrollX());
			setSelection(position);
			if (onItemScrollListener != null)
				onItemScrollListener.onItemScroll(mView.getCurrentPosition());
		}
		else
		{
			if (onItemScrollListener != null)
				onItemScrollListener.onItemScroll(mView.getCurrentPosition());
		}

		if (onScrollChangeListener != null)
			onScrollChangeListener.onScrollEnd(mScrollChangeType);
	}

	/**
	 * Timer task that animates one scroll from mFrom to mTo in 30 ms ticks; ms counts elapsed
	 * ticks, and the task cancels the timer once ms passes mScrollInterval/30.
	 */
	class ScrollTimerTask extends TimerTask
	{
		int mPos;
		long mScrollInterval = 600;
		double mPosArray[] = new double[22];
		long mStartTime;
		int mFrom, mTo, mUnitWidth;
		int mCnt = 0;
		float mAccel;

		ScrollTimerTask(boolean bEnableInterpolator, int from, int to, int mUnitWidth)
		{
			// Distance in item widths, rounded: 0 to 340 with 100 px items gives 3.4 + 0.5 = 3.9,
			// truncated to 3.
			mCnt = (int) (((float) Math.abs(from - to) / mUnitWidth) + 0.5);
			if (mCnt >= 5)
			{
				mScrollInterval = 600;

				// Offsets from the target in item widths, indexed by tick 0 to 20; they shrink to
				// zero so the last ticks sit on mTo.
				mPosArray[0] = 5.0;
				mPosArray[1] = 4.94;
				mPosArray[2] = 4.82;
				mPosArray[3] = 4.64;
				mPosArray[4] = 4.4;
				mPosArray[5] = 4.1;
				mPosArray[6] = 3.8;
				mPosArray[7] = 3.5;
				mPosArray[8] = 3.2;
				mPosArray[9] = 2.85;
				mPosArray[10] = 2.5;
				mPosArray[11] = 2.15;
				mPosArray[12] = 1.8;
				mPosArray[13] = 1.5;
				mPosArray[14] = 1.2;
				mPosArray[15] = 0.9;
				mPosArray[16] = 0.6;
				mPosArray[17] = 0.36;
				mPosArray[18] = 0.18;
				mPosArray[19] = 0.06;
				mPosArray[20] = 0.00;
				mPosArray[21] = 0.00;
			}
			else
			{
				if (bEnableInterpolator)
				{
					mScrollInterval = 300;
					// Chosen so half the distance is covered while accelerating: for 300 px over
					// 300 ms, a = 300/22500, and at tick 5 the offset is a*150²/2 = 150 px.
					mAccel = (float) (to - from) / (mScrollInterval * mScrollInterval * 0.25f);
				}
				else
				{
					mScrollInterval = 600;
					mAccel = (float) (to - from) / (mScrollInterval * mScrollInterval * 0.25f);
				}
			}

			mStartTime = System.currentTimeMillis();

			mFrom = from;
			mTo = to;
			this.mUnitWidth = mUnitWidth;
		}

		@Override
		public void run()
		{
			// compute current time
			int ms = (int) ((System.currentTimeMillis() - mStartTime) / 30);
			// Stops after mScrollInterval/30 ticks, 10 in the 300 ms mode and 20 otherwise, so
			// mPosArray is read only up to index 20.
			if (ms > mScrollInterval / 30)
			{
				synchronized (mTimerSyncObj)
				{
					if (mScrollTimer != null)
					{
						mScrollTimer.cancel();
						mScrollTimer = null;
					}
				}
			}
			else
			{
				int nextX;
				// update scroll bar
				if (mScrollInterval == 300)
				{
					if (ms > 5)
					{
						// The second half mirrors the first, decelerating into mTo; at tick 10 the
						// offset from mTo is zero.
						nextX = (int) (mTo - (mAccel * Math.pow((10 - ms) * 30, 2) / 2));
					}
					else
					{
						nextX = (int) (mFrom + (mAccel * Math.pow(ms * 30, 2) / 2));
					}

					mPos = nextX;
				}
				else
				{
					if (mCnt >= 5)
					{
						if (mTo > mFrom)
						{
							// Approaches from below when scrolling right and from above when
							// scrolling left.
							mPos = mTo - (int) (mPosArray[ms] * mUnitWidth);
						}
						else
						{
							mPos = mTo + (int) (mPosArray[ms] * mUnitWidth);
						}
					}
					else
					{
						if (ms > 10)
						{
							nextX = (int) (mTo - (mAccel * Math.pow((20 - ms) * 30, 2) / 2));
						}
						else
						{
							nextX = (int) (mFrom + (mAccel * Math.pow(ms * 30, 2) / 2));
						}

						mPos = nextX;
					}
				}

				// The timer runs on its own thread, so the position goes to a Handler created on
				// the thread that called startTimer.
				mHandler.post(mShowRunnable);
			}
		}

		Runnable mShowRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Skipped once finalizeThis has cleared mTimerHandler.
				if( mTimerHandler != null )
					scrollTo(mPos, 0);
			}
		};

		protected Handler mHandler = new Handler();
	};

	private void timerScrollX(int targetX)
	{
		startTimer( getScrollX(), targetX );
	}

	public void startTimer(int from, int to)
	{
		if( from == to )
			return;

		synchronized( mTimerSyncObj )
		{
			// Any running animation is cancelled first, so only one timer moves the view.
			if( mScrollTimer != null )
			{
				mScrollTimer.cancel();
				mScrollTimer = null;
			}

			if( mScrollTimer == null )
			{
				mScrollTimer = new Timer();

				int widgetWidth = getWidth();
				int buttonWidth = mView.getVisibleWidth();

				// Moves shorter than the viewport use the 300 ms accelerate-then-decelerate curve;
				// longer ones use 600 ms, following the table when at least five items apart.
				if( Math.abs(from - to) < widgetWidth )
					mScrollTimer.schedule(new ScrollTimerTask(true, from, to, buttonWidth), 30, 30);
				else
					mScrollTimer.schedule(new ScrollTimerTask(false, from, to, buttonWidth), 30, 30);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted twice: first so the new width reaches the wheel after the size change, then again
		// so the pending selection is replayed after that update.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if(mView == null)
					return;

				mView.setParentWidth( getWidth() );

				post(new Runnable() {
					@Override
					public void run() {
						if (mInstantSelection != -1) {
							setSelectionDirect(mInstantSelection);
						}
					}
				});
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		// 터치 잠그기.
		if( !this.isEnabled() )
		{
			// Returning true consumes touches while disabled, so the scroller neither scrolls nor
			// passes them on.
			return true;
		}

		// tell an enclosing WheelButton (four levels up) that it should call its handler
		ViewParent vp3 = this.getParent();
		if (vp3 != null)
		{
			ViewParent vp4 = vp3.getParent();
			if (vp4 != null)
			{
				ViewParent vp5 = vp4.getParent();
				if (vp5 != null)
				{
					ViewParent vp6 = vp5.getParent();
					if (vp6 instanceof WheelButton)
					{
						((WheelButton) vp6).setNeedCallHandler(true);
					}
				}
			}
		}

		return super.onTouchEvent(ev);
	}

	public void setHorizontalParentView(HorizontalScrollView parent)
	{
		mParentHorizontalScrollView = parent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// Between DOWN and UP or CANCEL the outer horizontal scroller is told not to intercept, so
		// a drag moves this wheel rather than its parent.
		if (mParentHorizontalScrollView != null)
		{
			switch (ev.getAction())
			{
			case MotionEvent.ACTION_CANCEL:
				mParentHorizontalScrollView.requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_DOWN:
				mParentHorizontalScrollView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
				mParentHorizontalScrollView.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}

		return super.onInterceptTouchEvent(ev);
	}
}
