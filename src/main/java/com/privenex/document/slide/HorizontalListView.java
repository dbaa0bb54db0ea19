package com.privenex.document.slide;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right: items of one width (the first item's measured width), scrolled by dragging or through onScroll. Only the visible items are children,
 * child i being item getFirstVisiblePosition() + i, as in a ListView. The scroll listener gets
 * the scroll state and the visible range (its list view argument is null).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public ListAdapter mAdapter;
	private int mItemWidth;
	private int mScrollX;
	private int mFirstPosition;
	private int mSelectedPosition = INVALID_POSITION;
	private int mLastTouchX;
	private boolean mDragging;
	private AbsListView.OnScrollListener mOnScrollListener;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		mScrollX = 0;
		mFirstPosition = 0;
		mItemWidth = 0;
		requestLayout();
	}

	/**
	 * The adapter's item layout (slide master or not, landscape or portrait paper, page list of a
	 * PDF) gives the items their width: the width measured before is dropped and measured again
	 * at the next layout.
	 */
	public void setItemWidth(boolean isMasterMode, boolean isPaperLandscape, boolean isPdf) {
		mItemWidth = 0;
		requestLayout();
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return mSelectedPosition == INVALID_POSITION ? null : getChildAt(mSelectedPosition - mFirstPosition);
	}

	@Override
	public int getSelectedItemPosition() {
		return mSelectedPosition;
	}

	/** Selects an item and scrolls it into view. */
	public void setSelectedItem(int position) {
		setSelection(position);
	}

	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		int width = getItemWidth();
		if (width > 0) {
			if (position * width < mScrollX)
				mScrollX = position * width;
			else if ((position + 1) * width > mScrollX + getWidth())
				mScrollX = (position + 1) * width - getWidth();
		}
		scrollTo(mScrollX);
		if (getOnItemSelectedListener() != null && position >= 0 && position < getCount())
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, mAdapter.getItemId(position));
	}

	/** Selects an item and puts its left edge x pixels from the list's left edge. */
	public void setSelectionFromLeft(int position, int x) {
		mSelectedPosition = position;
		scrollTo(position * getItemWidth() - x);
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	/** The last item with a view, or -1 before the first layout. */
	@Override
	public int getLastVisiblePosition() {
		return getChildCount() == 0 ? -1 : mFirstPosition + getChildCount() - 1;
	}

	/** The item at a point of the list, or INVALID_POSITION. */
	public int pointToPosition(int x, int y) {
		int width = getItemWidth();
		if (width <= 0 || y < 0 || y >= getHeight() || x < 0 || x >= getWidth())
			return INVALID_POSITION;
		int position = (x + mScrollX) / width;
		return position < getCount() ? position : INVALID_POSITION;
	}

	/** Scrolls the list by delta pixels (positive: towards the end). */
	protected void onScroll(int delta) {
		scrollTo(mScrollX + delta);
	}

	private void scrollTo(int x) {
		int max = Math.max(0, getCount() * getItemWidth() - getWidth());
		mScrollX = Math.max(0, Math.min(x, max));
		layoutChildren();
		if (mOnScrollListener != null)
			mOnScrollListener.onScroll(null, mFirstPosition, getChildCount(), getCount());
	}

	private int getItemWidth() {
		if (mItemWidth > 0 || getCount() == 0)
			return mItemWidth;
		View first = mAdapter.getView(0, null, this);
		ViewGroup.LayoutParams lp = first.getLayoutParams();
		if (lp != null && lp.width > 0)
			mItemWidth = lp.width;
		else {
			first.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			mItemWidth = first.getMeasuredWidth();
		}
		return mItemWidth;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int max = Math.max(0, getCount() * getItemWidth() - getWidth());
		mScrollX = Math.max(0, Math.min(mScrollX, max));
		layoutChildren();
	}

	private void layoutChildren() {
		removeAllViewsInLayout();
		int width = getItemWidth();
		if (width <= 0 || getWidth() == 0) {
			mFirstPosition = 0;
			invalidate();
			return;
		}
		mFirstPosition = mScrollX / width;
		for (int position = mFirstPosition; position < getCount() && position * width - mScrollX < getWidth(); position++) {
			View child = mAdapter.getView(position, null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp == null)
				lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
			addViewInLayout(child, -1, lp, true);
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
			int childLeft = position * width - mScrollX;
			child.layout(childLeft, 0, childLeft + width, getHeight());
			child.setSelected(position == mSelectedPosition);
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastTouchX = (int) ev.getX();
				mDragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				int delta = mLastTouchX - (int) ev.getX();
				if (!mDragging && delta != 0) {
					mDragging = true;
					if (mOnScrollListener != null)
						mOnScrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
				}
				mLastTouchX = (int) ev.getX();
				onScroll(delta);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					if (mOnScrollListener != null)
						mOnScrollListener.onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				} else if (ev.getAction() == MotionEvent.ACTION_UP) {
					int position = pointToPosition((int) ev.getX(), (int) ev.getY());
					if (position != INVALID_POSITION) {
						View child = getChildAt(position - mFirstPosition);
						mSelectedPosition = position;
						performItemClick(child, position, mAdapter.getItemId(position));
						if (getOnItemSelectedListener() != null)
							getOnItemSelectedListener().onItemSelected(this, child, position, mAdapter.getItemId(position));
						layoutChildren();
					}
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
