/*
 * Scrolling strip of items placed end to end along one axis. Items are drawn by the subclass
 * drawItem and positioned by running sums of the subclass item sizes. A tap selects the item under
 * the finger; a long press picks the item to drag and stops a parent FullScrollView from
 * scrolling. Past a threshold, a timer slides the neighbour 40 px per tick until it passes, then
 * swaps the two items and continues the drag. ACTION_UP reports the result through the on* hooks.
 */
package com.valroro.iphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import citrix.android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderedScrollableItemView<T extends Validatable> extends ViewGroup {
	/**
	 * Owned list. getItems returns it directly, so edits made outside change what is drawn and
	 * measured.
	 */
	private ArrayList<T> items = null;
	protected boolean vertical;
	protected boolean headerVisible = true;
	private int selectedIndex = 0;
	private boolean selectionChanged = false;
	private boolean animatingBackward = false;
	private boolean scrollable = true;

	private Paint paint = new Paint();

	// Offset of the touch point within the dragged item
	private float baseOffset;

	// Offset of the item being moved out of the way
	protected float dragOffset;

	// Drag distance along the scroll axis
	protected float dragDelta;

	/**
	 * Index of the item following the finger, or -1 when there is no drag. targetIndex is the
	 * neighbour being slid aside, or -1 when there is none.
	 */
	protected int draggedIndex;
	protected int targetIndex;
	private Point2F touchStart;
	private Point2F touchCurrent;
	private DelayTimer animator;
	/**
	 * Set after the first swap of a drag; handleTap then reports onItemChanged instead of a
	 * selection.
	 */
	private boolean reordering;
	/**
	 * Item index under the ACTION_DOWN point, passed to onItemChanged as the old position.
	 */
	private int pressIndex;


	protected abstract float getContentWidth(Paint p);

	protected abstract float getContentHeight(Paint p);

	protected abstract float getItemWidth(int index, Paint p);

	protected abstract float getItemHeight(int index, Paint p);

	protected abstract void drawItem(Canvas c, Paint p, ExtRectF rect, T item, int index);

	/**
	 * An item's leading edge is the sum of the widths before it. The index is clamped to the item
	 * count, so getItemX(count) is the end of the last item, where the header goes, and a negative
	 * index gives 0. Widths 50, 60, 70 with index 2 give 110.
	 */
	protected float getItemX(int index, Paint p) {
		float x = 0;

		int count = Math.min(index, items.size());
		for (int i = 0; i < count; i++) {
			x += getItemWidth(i, p);
		}

		return x;
	}

	protected float getItemY(int index, Paint p) {
		float y = 0;

		int count = Math.min(index, items.size());
		for (int i = 0; i < count; i++) {
			y += getItemHeight(i, p);
		}

		return y;
	}

	/**
	 * Walks the cumulative sizes until one passes the point. Returns items.size() when the point
	 * lies past the last item. Example: heights of 40 and y = 85 give totals 40, 80, 120, so the
	 * index is 2.
	 */
	int indexAt(Point2F pt, Paint p) {
		int count = items.size();
		float x = 0;
		float y = 0;

		int i = 0;
		while (i < count) {
			if (isVertical()) {
				y += getItemHeight(i, p);
				if (y > pt.y) {
					break;
				}
			} else {
				x += getItemWidth(i, p);
				if (x > pt.x) {
					break;
				}
			}
			i++;
		}

		return i;
	}

	public void addItem(T item) {
		appendItem(item);
	}

	public T getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	public T getSelectedItem() {
		return items.get(selectedIndex);
	}

	public void setSelectedItem(T item) {
		selectedIndex = items.indexOf(item);
	}

	public int getSelectedItemIndex() {
		return selectedIndex;
	}

	public void setSelectedItemIndex(int index) {
		selectedIndex = index;
	}

	/**
	 * Selection moves to the item that slid into the gap, or to the last item when the tail was
	 * removed. Removing the only item leaves -1.
	 */
	public void removeItem(int index) {
		items.remove(index);

		int count = items.size();
		if (index >= count)
			index = count - 1;

		setSelectedItemIndex(index);
	}

	public int getItemCount() {
		return items.size();
	}

	public void clearItems() {
		items.clear();
	}

	public List<T> getItems() {
		return items;
	}

	public void setVertical(boolean v) {
		vertical = v;
	}

	public boolean isVertical() {
		return vertical;
	}

	public float getSelectedOffset(boolean vert) {
		if (vert) {
			return getItemY(selectedIndex, getPaint());
		} else {
			return getItemX(selectedIndex, getPaint());
		}
	}

	void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	/**
	 * Drawn after all other items so it sits on top. It follows the finger by dragDelta while it
	 * is the dragged item, and is skipped while it is the neighbour being slid aside.
	 */
	void drawSelectedItem(Canvas canvas, Paint p, ExtRectF rect) {
		if (items.size() > selectedIndex) {
			if (targetIndex != selectedIndex) {
				float x = isVertical() ? rect.left : getItemX(selectedIndex, p);
				float y = isVertical() ? getItemY(selectedIndex, p) : rect.top;
				if (selectedIndex == draggedIndex) {
					if (isVertical()) {
						y += dragDelta;
					} else {
						x += dragDelta;
					}
				}

				drawItem(canvas, p, ExtRectF.fromLtwh(x, y, rect.width(),
						rect.height()), items.get(selectedIndex), selectedIndex);
			}
		}
	}

	/**
	 * The header is drawn at the end position first. Items then go from last to first, so earlier
	 * items overlap later ones. The slid neighbour is shifted by dragOffset and the dragged item
	 * is left for drawSelectedItem.
	 */
	protected void drawItems(Canvas canvas, Paint p, ExtRectF rect) {
		int count = items.size();
		ExtRectF itemRect = rect;

		// header item goes after the last item
		if (headerVisible && scrollable) {

			itemRect = isVertical() ? ExtRectF.fromLtwh(rect.left, getItemY(count, p), rect.width(), rect.height())
					: ExtRectF.fromLtwh(getItemX(count, p), rect.top, rect.width(), rect.height());
			drawItem(canvas, p, itemRect, getHeaderItem(), items.size());

		}

		// draw from in reverse
		for (int i = count - 1; i >= 0; i--) {
			float x = isVertical() ? rect.left : getItemX(i, p);
			float y = isVertical() ? getItemY(i, p) : rect.top;
			if (i == targetIndex) {
				if (isVertical()) {
					y += dragOffset;
				} else {
					x += dragOffset;
				}
			}

			if (i != draggedIndex) {
				itemRect = ExtRectF.fromLtwh(x, y, rect.width(), rect.height());

				drawItem(canvas, p, itemRect, items.get(i), i);
			}
		}

		drawSelectedItem(canvas, p, itemRect);

	}

	protected T getHeaderItem() {
		return null;
	}

	protected int getItemBeingMovedOutOfTheWay() {
		return targetIndex;
	}

	protected float getOffsetOfItemBeingMovedOutOfTheWay() {
		return dragOffset;
	}

	protected void onItemAdded(int index) {
	}

	protected void onItemChanged(int oldIndex, int newIndex, boolean changed) {
	}

	protected void onItemDeselected(int index) {
	}

	protected void onEmptyAreaTap() {
	}

	protected void onItemMoved(int index) {
	}

	protected void onItemRemoved(int index) {
	}

	protected void onItemReordered(int index) {
	}

	protected void onItemSelected2(int index) {
	}

	protected void onSelectedItemTapped() {
	}

	protected int getBackgroundColor() {
		return Color.DKGRAY;
	}

	/**
	 * Resets the shared Paint on each call, so subclass measurements always use fill style, the
	 * default typeface and text size 22.
	 */
	protected Paint getPaint() {
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(22);
		return paint;
	}

	private void onAnimationTick() {

		if (targetIndex >= 0) {
			Paint p = getPaint();
			boolean dropped = false;

			// When animatingBackward is false, the drag is backward (targetIndex = dragged - 1).
			// The neighbour slides forward 40 px per tick and drops once past its own size; a
			// 100-high item drops on the third tick (40, 80, 120).
			if (!animatingBackward) {
				dragOffset += 40;

				if (isVertical()) {
					if (dragOffset > getItemHeight(targetIndex, p)) {
						dropped = true;
					}

				} else {
					if (dragOffset > getItemWidth(targetIndex, p)) {
						dropped = true;
					}
				}

				if (dropped) {
					cancelAnimation();
					dragOffset = 0;

					// The neighbour is adjacent, so removing the item and reinserting it at
					// targetIndex swaps the two.
					T item = items.get(draggedIndex);
					items.remove(draggedIndex);
					items.add(targetIndex, item);

					draggedIndex = targetIndex;
					targetIndex = -1;

					// update drag delta
					dragDelta = isVertical() ? touchCurrent.y - baseOffset :
							touchCurrent.x - baseOffset;

					// Selected item should follow the drag
					selectedIndex = draggedIndex;

					// update touch
					touchStart.y = getItemY(selectedIndex, p) + baseOffset;
					// touchStart is rebased onto the item's new slot, so dragDelta holds only the
					// drag beyond the swap and the item does not jump.
					touchStart.x = getItemX(draggedIndex, p) + baseOffset;
					dragDelta = isVertical() ? touchCurrent.y - touchStart.y : 
						touchCurrent.x - touchStart.x;

					reordering = true;
				}
			} else {
				// Forward drag: the neighbour slides back until it has moved by the dragged item's
				// size. targetIndex - 1 is the dragged index.
				dragOffset -= 40;

				if (isVertical()) {
					if (dragOffset < -getItemHeight(targetIndex - 1, p)) {
						dropped = true;
					}

				} else {
					if (dragOffset < -getItemWidth(targetIndex - 1, p)) {
						dropped = true;
					}
				}

				if (dropped) {
					cancelAnimation();
					dragOffset = 0;

					T item = items.get(draggedIndex);
					items.remove(draggedIndex);
					items.add(targetIndex, item);

					draggedIndex = targetIndex;
					targetIndex = -1;

					// Selected item should follow the drag
					selectedIndex = draggedIndex;

					// update touch
					touchStart.y = getItemY(selectedIndex, p) + baseOffset;
					touchStart.x = getItemX(draggedIndex, p) + baseOffset;
					dragDelta = isVertical() ? touchCurrent.y - touchStart.y : 
					touchCurrent.x  - touchStart.x;

					reordering = true;
				}
			}
		}
		invalidate();
	}

	/**
	 * Aims at the next or previous item and starts a timer whose ticks run onAnimationTick. At
	 * either end no timer starts and targetIndex becomes -1, but draggedIndex is still set.
	 */
	private void startItemAnimation(int index, boolean forward) {

		int targIndex = forward ? index + 1 : index - 1;

		if (targIndex < items.size() && targIndex >= 0) {
			targetIndex = targIndex;
			cancelAnimation();

			animator = new DelayTimer(Long.MAX_VALUE, 1) {

				@Override
				public void onTick(long elapsed) {
					onAnimationTick();
				}
			};
			animator.start();

			// moving forward pushes the neighbouring item backward
			animatingBackward = forward;
			Log.d("OrderedScrollableItemVw", "startItemAnimation index:" + index);

		} else {
			targetIndex = -1;
		}
		draggedIndex = index;

	}

	/**
	 * Runs on long press using the ACTION_DOWN point. A point past the last item leaves
	 * draggedIndex at -1; getItemY then returns 0, so baseOffset is the raw coordinate. Parent
	 * scrolling is switched off so moves drag rather than scroll.
	 */
	private void updateDragState() {
		Paint p = getPaint();
		
		draggedIndex = indexAt(touchStart, p);
		if (draggedIndex >= items.size()) {
			draggedIndex = - 1;
		}

		baseOffset = isVertical() ? touchStart.y - getItemY(draggedIndex, p)  : 
		touchStart.x - getItemX(draggedIndex, p);
		
		//
		// Select the dragged item
		//
		if (selectedIndex != draggedIndex &&  draggedIndex != -1) {
			selectedIndex = draggedIndex;
			selectionChanged = true;
		}
		setParentScrollEnabled(false);

		invalidate();
	}

	/**
	 * Differentiate between scroll/drag event for lists embedded in scrolling
	 * view
	 */
	private void setParentScrollEnabled(boolean scrollable) {
		ViewParent parent = getParent();
		if(parent instanceof FullScrollView){
			FullScrollView fsv = (FullScrollView)parent;
			fsv.setScrollingEnabled(scrollable);
		}
	}

	protected final void appendItem(T item) {
		// Items failing isValid are dropped silently. requestLayout lets onMeasure pick up the new
		// content size.
		if (item.isValid()) {
			items.add(item);
			requestLayout();
		}
	}

	protected void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * The -1 sentinels mean no drag and no animation. Long-clickable is set so a long press
	 * reaches the listener.
	 */
	public OrderedScrollableItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new ArrayList<T>();
		dragOffset = 0;
		dragDelta = 0;
		targetIndex = -1;
		draggedIndex = -1;
		reordering = false;

		selectedIndex = 0;
		selectionChanged = false;

		animator = null;
		animatingBackward = false;
		setLongClickable(true);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Dragging starts only from this listener, and Android calls onFinishInflate only for
		// views inflated from XML.
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				updateDragState();
				return true;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint p = getPaint();

		canvas.drawColor(getBackgroundColor());

		if (items.size() > 0) {
			drawItems(canvas, p,
					ExtRectF.fromLtwh(0, 0, getWidth(), getHeight()));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	/**
	 * Along the scroll axis, the size is the content size combined with the given size through
	 * ActivationPolicyHandler.maxOf. Across the axis the spec size is kept, except in UNSPECIFIED
	 * mode (0), where the previous measured size is reused.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("OrderedScrollableItemVw", "onMeasure");

		int size;
		int mode;

		int width;
		int height;

		size = MeasureSpec.getSize(widthMeasureSpec);
		width = size;

		size = MeasureSpec.getSize(heightMeasureSpec);
		height = size;

		Paint p = getPaint();

		float w = width;
		float h = height;
		if (isVertical()) {
			h = getContentHeight(p);
			h = ActivationPolicyHandler.maxOf(h, height);

			mode = MeasureSpec.getMode(widthMeasureSpec);
			switch (mode) {
			// Unspecified
			case 0:
				w = getMeasuredWidth();
				break;

			// Keep the given size
			case MeasureSpec.EXACTLY:
				break;
			case MeasureSpec.AT_MOST:
				break;
			}

		} else {
			w = getContentWidth(p);
			w = ActivationPolicyHandler.maxOf(w, width);

			mode = MeasureSpec.getMode(heightMeasureSpec);
			switch (mode) {
			// Unspecified
			case 0:
				h = getMeasuredHeight();
				break;

			// Keep the given size
			case MeasureSpec.EXACTLY:
				break;
			case MeasureSpec.AT_MOST:
				break;
			}
		}

		width = (int)w;
		height = (int)h;

		Log.d("OrderedScrollableItemVw", "onMeasure width: " + width + " height: " + height);

		setMeasuredDimension(width, height);

	}

	/**
	 * Runs on ACTION_UP before the drag state is cleared. After a reorder it reports the old and
	 * new index. Otherwise it selects a different item, or the same one if the selection changed
	 * during this touch, or calls onSelectedItemTapped. A point past the last item but within the
	 * content width counts as an empty-area tap.
	 */
	public boolean handleTap(MotionEvent event) {
		if (draggedIndex != -1 && reordering) {
			onItemChanged(pressIndex, draggedIndex, selectionChanged);
        } else {
    		Paint p = getPaint();

    		Point2F pt = Point2F.of(event.getX(), event.getY());
    	
    		int firstVisibleItem = indexAt(pt, p);
    		if (firstVisibleItem != items.size()) {
            	if (firstVisibleItem != selectedIndex || selectionChanged) {
    				selectedIndex = firstVisibleItem;
    				onItemSelected2(firstVisibleItem);
    			} else {
    				onSelectedItemTapped();
    			}
    		} else {
    			float w = getContentWidth(p);
        		if (pt.x < w) {
                    onEmptyAreaTap();
        		}
    		}
		}
		invalidate();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean r = false;
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchStart = Point2F.of(event.getX(), event.getY());
			float x = event.getX();
			float y = event.getY();
			
			Point2F pt = Point2F.of(x, y);
			pressIndex = indexAt(pt, getPaint());
			if (pressIndex != selectedIndex && pressIndex != -1) {
				selectionChanged = true;
			}
			r = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (draggedIndex != -1 && scrollable) {
				touchCurrent = Point2F.of(event.getX(), event.getY());
				dragDelta = isVertical() ? touchCurrent.y - touchStart.y : 
					touchCurrent.x - touchStart.x;

				Paint p = getPaint();
				// The forward threshold is half the item height when vertical but the full width
				// when horizontal. An 80-high item starts moving after 40 px.
				float hDelta = getItemHeight(draggedIndex, p) / 2F;
				float wDelta = getItemWidth(draggedIndex, p);
				float delta = isVertical() ? hDelta : wDelta;
				if (dragDelta > delta) {
					startItemAnimation(draggedIndex, true);

				} else {
					float backDelta =  isVertical() ? -hDelta : -wDelta;
					if (dragDelta < backDelta) {
						startItemAnimation(draggedIndex, false);
					}
				}

				invalidate();
			}
			r = true;
			break;
		case MotionEvent.ACTION_UP:
			// Tap handling reads the drag state, so it must run before the reset below.
			handleTap(event);
			// fall through
		case MotionEvent.ACTION_CANCEL:
			cancelAnimation();
			// Lifting the finger, or a cancel, clears all drag state and gives scrolling back to
			// the parent.
			dragDelta = 0;
			draggedIndex = -1;
			targetIndex = -1;
			dragOffset = 0;
			selectionChanged = false;
			reordering = false;
			setParentScrollEnabled(true);
			r = true;
			break;
		}
		// The base View handling still runs, so long-press detection fires for this long-clickable
		// view.
		super.onTouchEvent(event);

		return r;
	}
}
