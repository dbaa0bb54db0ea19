/*
 * Shows a scrollable strip of slide thumbnails along a vertical or horizontal axis, with one
 * ImageView and one ProgressBar child view per slide, and posts SheetChangeEvent objects on a
 * shared event bus when slides are selected, reordered, hidden, unhidden, deleted or duplicated.
 * All geometry comes from the view's cross-axis size: the width when vertical, the height when
 * horizontal. getItemX/getItemY, getSlideBounds, layoutSlides and drawItems all derive positions
 * from that size plus the separation dimensions. Drawing reads the scroll offset of the
 * FullScrollView passed to setFullScrollView, so that call must come before the first draw. The
 * editable flag, set through setParentScrollEnabled, gates the quick-action menu, tap handling and
 * reorder events.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import citrix.android.view.ViewGroup;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.eventbus.Subscriber;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.OrderedScrollableItemView;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.action.SheetChangeEvent;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.ShapeGroup4;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionItem;
import com.valroro.o2.quickaction.QuickActionListener;
import com.valroro.utils.DisplayUtils;

import java.util.List;

public class ScrollingSlideList extends OrderedScrollableItemView<Slide> implements Subscriber, QuickActionListener, SlideSelectionHandler {
    /**
     * One bus instance shared by every list; all events below are posted to it.
     */
    protected final static EventBus eventBus = EventBus.getInstance();
    /**
     * Rebuilt on each isEnabled2 call and shown next to the selected slide by
     * onSelectedItemTapped.
     */
    private ListQuickAction actionMenu = null;
    /**
     * Null until setFullScrollView runs, and getVisibleSlideStartIndex dereferences it on every
     * draw.
     */
    private FullScrollView scrollView;

    protected int selectedIndex = 0;

    /**
     * The six fields below are cached by getVisibleSlideStartIndex and read by
     * getVisibleSlideEndIndex, so the start index must be computed first.
     */
    private int visibleStartIndex;
    private int visibleEndIndex;
    private int viewportWidth;
    private int viewportHeight;
    private int verticalSlideSize;
    private int horizontalSlideSize;

    public int getVisibleSlideEndIndex() {
        int endIndex;
        if (isVertical()) {
            // Adds the number of whole cells that fit in the viewport, plus one for a partly
            // visible cell. For example, start 2, viewport 1000 and cell 300 gives 2 + 3 + 1 = 6.
            endIndex = visibleStartIndex + viewportHeight / verticalSlideSize + 1;
        } else {
            endIndex = visibleStartIndex + viewportWidth / horizontalSlideSize + 1;
        }
        // Clamped to the last index. An empty list gives -1, so the descending loop in drawItems
        // does not run.
        visibleEndIndex = Math.min(endIndex, getItems().size() - 1);
        return visibleEndIndex;
    }

    public ScrollingSlideList(Context context, AttributeSet atts) {
        super(context, atts);
        actionMenu = new ListQuickAction(context, this);
        headerVisible = false;
        // actionMenu is assigned first because the overridden setVertical calls into it.
        setVertical(DisplayUtils.prefersVerticalLayout(context));
    }

    public boolean isSelectedSlideHidden() {
        return getSelectedSlideObject().isHidden();
    }

    private void setSlideDimmed(boolean dimmed, ImageView view) {
        // From JELLY_BEAN on, only the image alpha changes: 127 of 255, about half. Older releases
        // fade the whole view instead.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            view.setImageAlpha(dimmed ? 127 : 255);
        } else {
            // For older devices render ghost slides translucent
            float alpha = dimmed ? 0.5f : 1f;
            if(alpha != view.getAlpha()) {
                view.setAlpha(alpha);
            }
        }
    }

    @Override
    public boolean isEnabled2() {
        // Items are cleared and rebuilt on each call, so a non-editable list leaves an empty menu.
        // The method always returns true.
        actionMenu.clearItems();

        if (editable) {
            QuickActionItem _delete = new QuickActionItem(R.id.o2__menu_delete, citrix.android.content.Context.getString(getContext(),R.string.o2__menu_delete));
            // Offers unhide or hide depending on the currently selected slide's hidden flag.
            QuickActionItem hideOrUnhide = isSelectedSlideHidden() ?
                    new QuickActionItem(R.id.o2__menu_unhide, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_unhide)) :
                    new QuickActionItem(R.id.o2__menu_hide, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_hide));
            QuickActionItem duplicate = new QuickActionItem(R.id.o2__menu_duplicate, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_duplicate));

            actionMenu.addItem(_delete);
            actionMenu.addItem(hideOrUnhide);
            actionMenu.addItem(duplicate);
        }

        return true;
    }

    @Override
    public void onItemSelected(int actionId) {
        if (!editable) return;

        // Each menu id goes to a protected hook that posts the matching event: delete goes through
        // onItemReordered (DELETE), hide through onItemRemoved (HIDE), unhide through onItemMoved
        // (UNHIDE) and duplicate through onItemDeselected (DUPLICATE).
        int selectedItemIndex = getSelectedItemIndex();
        if (actionId == R.id.o2__menu_delete) {
            onItemReordered(selectedItemIndex);
        } else if (actionId == R.id.o2__menu_hide) {
            onItemRemoved(selectedItemIndex);
        } else if (actionId == R.id.o2__menu_unhide) {
            onItemMoved(selectedItemIndex);
        } else if (actionId == R.id.o2__menu_duplicate) {
            onItemDeselected(selectedItemIndex);
        }
    }

    @Override
    protected void onSelectedItemTapped() {
        if (!editable) return;

        Paint paint = getPaint();
        float x;
        float y;
        // When vertical, the anchor sits at the right edge of the selected cell, which is as wide
        // as the view, at its vertical middle. When horizontal, it sits at the cell's horizontal
        // centre on the top edge.
        if (isVertical()) {
            x = getItemWidth(getSelectedItemIndex(), paint);
            y = getItemY(getSelectedItemIndex(), paint) + getItemHeight(getSelectedItemIndex(), paint) / 2;
        } else {
            x = getItemX(getSelectedItemIndex(), paint) + getItemWidth(getSelectedItemIndex(), paint) / 2;
            y = 0;
        }
        android.graphics.Point anchor = new android.graphics.Point((int) x, (int) y);
        actionMenu.showAt(anchor);
    }

    @Override
    public void setVertical(boolean vertical) {
        // Acts only on a real change. The menu is laid out across the list's axis, and an open
        // menu is dismissed because its anchor no longer matches the new layout.
        if (vertical != isVertical()) {
            super.setVertical(vertical);
            actionMenu.setHorizontal(!vertical);
            if (actionMenu.isShowing()) {
                actionMenu.dismiss();
            }
        }
    }

    @Override
    protected float getItemX(int index, Paint paint) {
        // Index clamped to the item count, so an index past the end maps to the slot just after
        // the last slide. With height 140 (slide extent 100) and separation 10, index 3 gives x =
        // 330.
        int i = Math.min(index, getItems().size());
        return i * (isVertical() ? getWidth() : (getSlideExtent() + getHorizontalSeparation()));
    }

    @Override
    protected float getItemY(int index, Paint paint) {
        int i = Math.min(index, getItems().size());
        return i * (isVertical() ? (getImageExtent() + getVerticalSeparation()) : getHeight());
    }

    @Override
    protected float getContentWidth(Paint paint) {
        float w = getHorizontalSeparation();
        // A leading separation plus one stride per item. For 5 items with stride 110 and
        // separation 10, the width is 560.
        return isVertical() ? getWidth() : w + (getSlideExtent() + getHorizontalSeparation()) * getItems().size();
    }

    @Override
    protected float getContentHeight(Paint paint) {
        float h = getVerticalSeparation();
        // Mirror of getContentWidth. Width 280 gives image extent 160, so with separation 10 and 5
        // items the height is 10 + 170 * 5 = 860.
        return isVertical() ? h + (getImageExtent() + getVerticalSeparation()) * getItems().size() : getHeight();
    }

    @Override
    protected float getItemWidth(int index, Paint paint) {
        return isVertical() ? getWidth() : getSlideExtent() + getHorizontalSeparation();
    }

    @Override
    protected float getItemHeight(int index, Paint paint) {
        return isVertical() ? getImageExtent() + getVerticalSeparation() : getHeight();
    }

    ExtRectF getLabelBounds(ExtRectF slideBounds, Paint paint, String label) {
        float w = paint.measureText(label);
        // Text height is descent minus ascent; ascent is negative, so this yields the full line
        // height.
        float h = paint.descent() - paint.ascent();

        if (isVertical()) {
            // Vertical: the label occupies the strip left of the slide and ends at the image's
            // bottom edge. Its right edge is 5 px left of the slide unless the text is wider than
            // that gap.
            return ExtRectF.fromLtwh(
                    0,
                    slideBounds.top + getImageExtent() - h,
                    Math.max(slideBounds.left - 5, w),
                    h);
        } else {
            // Horizontal: the label starts at the slide's left edge just below the image. drawText
            // uses the bottom as its baseline.
            return ExtRectF.fromLtwh(
                    slideBounds.left,
                    slideBounds.top + getImageExtent() + h / 5 - 1,
                    w,
                    h);
        }
    }

    /**
     * Linear scan comparing the wrapped element with equals; returns null when no slide matches.
     */
    public Slide findSlide(ShapeGroup4 element) {
        for (Slide slide : getItems()) {
            if (slide.getSlide().equals(element)) {
                return slide;
            }
        }
        return null;
    }

    @Override
    protected void onItemChanged(int index, int changedIndex, boolean down) {
        if (!editable) return;

        // The base class updates first, then a REORDER event carries both indexes and the drag
        // direction.
        super.onItemChanged(index, changedIndex, down);
        SheetChangeEvent sheetChangeEvent = new SheetChangeEvent(SheetChangeEvent.SheetChangeType.REORDER, index, changedIndex, down);
        eventBus.onEvent(sheetChangeEvent);
    }

    protected final void insertSlide(int index, Slide slide) {
        List<Slide> items = getItems();
        // A new slide gets fresh child views added to this group. A slide already present, by
        // equals, is not inserted again and is only marked as updating until onSlideChanged clears
        // the flag.
        if (!items.contains(slide)) {
            slide.setThumbnailView(createImageView());
            slide.setProgressBar(createProgressBar());
            items.add(index, slide);
        } else {
            slide.setUpdating(true);
        }
    }

    /**
     * Nothing is painted on the canvas here: the slide's child views are positioned, and the
     * framework draws them.
     */
    protected void drawSlide(Canvas canvas, Paint paint, ExtRectF slideBounds, int index, boolean activated) {
        Slide slide = getSlide(index);

        if (slide == null || slide.getThumbnailView() == null) return;

        ExtRectF imageBounds = slideBounds;
        // Only the dragged slide is activated, which lifts its views above their neighbours.
        if (activated) {
            slide.getThumbnailView().bringToFront();
            slide.getProgressBar().bringToFront();
        }

        slide.getThumbnailView().layout((int) imageBounds.left, (int) imageBounds.top, (int) imageBounds.right, (int) imageBounds.bottom);

        ProgressBar progressBar = slide.getProgressBar();
        if (progressBar != null) {
            // The spinner is shrunk inside the slide by a sixth of the slide's width and height.
            ExtRectF progressBarBounds = ExtRectF.inset(slideBounds, slideBounds.width() / 6, slideBounds.height() / 6);
            progressBar.layout((int) progressBarBounds.left, (int) progressBarBounds.top, (int) progressBarBounds.right, (int) progressBarBounds.bottom);
        }
    }

    @Override
    protected void drawItem(Canvas canvas, Paint paint, ExtRectF itemBounds, Slide slide, int index) {
        drawSlide(canvas, paint, itemBounds, index, false);
    }

    /**
     * Draws the visible slides from last to first; the dragged slide is drawn at its drag position.
     */
    @Override
    protected void drawItems(Canvas canvas, Paint paint, ExtRectF clipBounds) {
        int drawingCount = getItemCount();

        // Start is computed before end because it refreshes the cached sizes that the end
        // computation reads.
        int startIndex = getVisibleSlideStartIndex();
        int endIndex = getVisibleSlideEndIndex();

        for (int index = endIndex; index >= startIndex; index--) {
            ExtRectF slideBounds = getSlideBounds(index);
            if (index != draggedIndex) {
                if (index == getSelectedItemIndex()) {
                    // The highlight is painted on this view's canvas before the slide's views are
                    // positioned.
                    drawSelection(clipBounds, canvas, paint);
                }
                drawSlide(canvas, paint, slideBounds, index, false);

                // The paint is reset on every iteration because drawSelection changes its style
                // and shader.
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setTextSize(DisplayUtils.toPixels(12, getContext()));
                paint.setTextAlign(Paint.Align.RIGHT);
                // Labels are 1-based slide numbers.
                String label = Integer.toString(index + 1);
                RectF labelBounds = getLabelBounds(slideBounds, paint, label);

                canvas.drawText(label, labelBounds.right, labelBounds.bottom, paint);
            } else {
                // The dragged slide is placed only while the drop target differs from the
                // selection. It is offset from the selected cell's position by dragDelta and half
                // a separation. For example, selected 2, stride 110, delta 35 and separation 10
                // gives 220 + 35 + 5 = 260.
                int selectedItemIndex = getSelectedItemIndex();
                if (targetIndex != selectedItemIndex) {
                    float pos;
                    if (isVertical())
                        pos = getItemY(selectedItemIndex, paint);
                    else
                        pos = getItemX(selectedItemIndex, paint);
                    if (selectedItemIndex == draggedIndex) {
                        pos += dragDelta;
                    }
                    slideBounds = ExtRectF.fromLtwh(
                            /* x */ isVertical() ? slideBounds.left : pos + getHorizontalSeparation() / 2,
                            /* y */ isVertical() ? pos + getVerticalSeparation() / 2 : slideBounds.top,
                            /* w */ slideBounds.width(),
                            /* h */ slideBounds.height()
                    );

                    drawSlide(canvas, paint, slideBounds, index, true);
                }
            }
        }
    }

    void drawSelection(ExtRectF clipBounds, Canvas canvas, Paint paint) {
        // The highlight covers the selected cell across the full clip extent on the cross axis.
        ExtRectF slideBounds;
        if (isVertical())
            slideBounds = ExtRectF.fromLtwh(
                /* x */ 0,
                /* y */ getItemY(getSelectedItemIndex(), paint),
                /* w */ clipBounds.width(),
                /* h */ getImageExtent() + getVerticalSeparation());
        else
            slideBounds = ExtRectF.fromLtwh(
                /* x */ getItemX(getSelectedItemIndex(), paint),
                /* y */ 0,
                /* w */ getSlideExtent() + getHorizontalSeparation(),
                /* h */ clipBounds.height());

        int colorTop = getResources().getColor(R.color.o2__selected_slide_color_top);
        int colorBottom = getResources().getColor(R.color.o2__selected_slide_color_bottom);
        // The gradient runs from the top colour to the bottom colour over the upper half of the
        // cell, and CLAMP holds the bottom colour below that.
        paint.setShader(new LinearGradient(0, slideBounds.top, 0, slideBounds.top + slideBounds.height() / 2, colorTop, colorBottom, Shader.TileMode.CLAMP));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(slideBounds, 6, 6, paint);
        // The shader is cleared so that later label text is painted in flat colour.
        paint.setShader(null);
    }

    @Override
    public void onSlideChanged(Slide slide) {
        ImageView view = slide.getThumbnailView();
        // Hidden slides are dimmed before the new thumbnail is applied. The updating flag set by
        // insertSlide is cleared, and the view is invalidated so it redraws.
        setSlideDimmed(slide.isHidden(), view);
        slide.applyThumbnail();
        slide.setUpdating(false);

        view.invalidate();
    }

    public Slide getSelectedSlideObject() {
        return getSlide(getSelectedItemIndex());
    }

    public int getVisibleSlideStartIndex() {
        // Refreshes the cell sizes and viewport size, then divides the scroll offset by the cell
        // size. For example, scrollY 650 with a 300 px cell gives start index 2.
        verticalSlideSize = (int) getItemHeight(0, null);
        horizontalSlideSize = (int) getItemWidth(0, null);
        viewportWidth = scrollView.getWidth();
        viewportHeight = scrollView.getHeight();
        visibleStartIndex = isVertical() ? (scrollView.getScrollY() / verticalSlideSize) : (scrollView.getScrollX() / horizontalSlideSize);
        return visibleStartIndex;
    }

    public void updateDragState() {
        // Stops this list receiving bus events.
        eventBus.unregister(this);
    }

    public void onAnimationTick() {
        // Subscribes this list to SELECT-type SheetChangeEvents; onEvent ignores them.
        eventBus.register(this, SheetChangeEvent.class, SheetChangeEvent.SheetChangeType.SELECT);
    }

    @Override
    public void removeItem(int index) {
        Slide slide = getSlide(index);
        // The child views are detached before the item is removed, while getSlide(index) still
        // resolves. The remaining slides are then laid out again at their new indexes.
        ViewGroup.removeView(this, slide.getThumbnailView());
        ViewGroup.removeView(this, slide.getProgressBar());
        super.removeItem(index);

        // Moves each remaining slide's views to its shifted index.
        layoutSlides();
    }

    @Override
    public void onEvent(BusEvent<?> busEvent) {
    }

    @Override
    protected void onItemSelected2(int index) {
        super.onItemSelected2(index);
        // Posts SELECT only after the base class has recorded the new selection.
        eventBus.onEvent(new SheetChangeEvent(SheetChangeEvent.SheetChangeType.SELECT, index));
    }

    @Override
    protected void onItemRemoved(int index) {
        super.onItemRemoved(index);
        eventBus.onEvent(new SheetChangeEvent(SheetChangeEvent.SheetChangeType.HIDE, index));
    }

    @Override
    protected void onItemMoved(int index) {
        super.onItemMoved(index);
        eventBus.onEvent(new SheetChangeEvent(SheetChangeEvent.SheetChangeType.UNHIDE, index));
    }

    @Override
    protected void onItemReordered(int index) {
        // Posts DELETE without calling the base implementation.
        eventBus.onEvent(new SheetChangeEvent(SheetChangeEvent.SheetChangeType.DELETE, index));
    }

    @Override
    protected void onItemDeselected(int index) {
        // Posts DUPLICATE without calling the base implementation.
        eventBus.onEvent(new SheetChangeEvent(SheetChangeEvent.SheetChangeType.DUPLICATE, index));
    }

    /**
     * Defaults to true.
     */
    private boolean editable = true;

    public void setParentScrollEnabled(boolean enabled) {
        // Turns editing and scrolling on or off together.
        editable = enabled;
        setScrollable(enabled);
    }

    @Override
    protected int getBackgroundColor() {
        return citrix.android.content.Context.getResources(getContext()).getColor(R.color.o2__slideList_background_color);
    }


    ProgressBar createProgressBar() {
        // Added as a child at once, so removeItem has to detach it explicitly.
        ProgressBar progressBar = new ProgressBar(getContext());
        ViewGroup.addView(this, progressBar);
        return progressBar;
    }

    public Slide getSlide(int index) {
        // Thin alias over the base class's getItem.
        return getItem(index);
    }

    ImageView createImageView() {
        // Added as a child at once, like the progress bar.
        ImageView imageView = new ImageView(getContext());
        ViewGroup.addView(this, imageView);
        return imageView;
    }

    ExtRectF getSlideBounds(int index) {
        float pos;
        if (isVertical())
            pos = getItemY(index, null);
        else
            pos = getItemX(index, (Paint) null);
        float w = getItemWidth(index, null);
        float h = getItemHeight(index, null);
        float slideW = getSlideExtent();
        float slideH = getImageExtent();
        // Centres the slide in its cell. Horizontal with height 140 gives a 100 x 80 slide in a
        // 110 x 140 cell, so left = pos + 5 and top = 30.
        return isVertical() ?
                ExtRectF.fromLtwh((w - slideW) / 2, pos + (h - slideH) / 2, getSlideExtent(), getImageExtent()) :
                ExtRectF.fromLtwh(pos + (w - slideW) / 2, (h - slideH) / 2, getSlideExtent(), getImageExtent());
    }


    float getImageExtent() {
        // Image extent is 80/140 of the cross-axis size. The int product is divided before the
        // result becomes a float, so width 250 gives 142, not 142.86.
        return (isVertical() ? getWidth() : getHeight()) * 80 / 140;
    }

    float getSlideExtent() {
        // Slide extent is 100/140 of the cross-axis size, so slides are 5:4 in shape.
        return (isVertical() ? getWidth() : getHeight()) * 100 / 140;
    }

    float getVerticalSeparation() {
        return citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__slide_vertical_separation);
    }

    float getHorizontalSeparation() {
        return citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__slide_horizontal_separation);
    }

    public void layoutSlides() {
        // Lays out every slide, not only the visible ones, and expects each slide to have a
        // thumbnail view.
        for (int j = 0; j < getItemCount(); j++) {
            Slide slide = getSlide(j);
            ExtRectF slideBounds = getSlideBounds(j);
            slide.getThumbnailView().layout((int) slideBounds.left, (int) slideBounds.top, (int) slideBounds.right, (int) slideBounds.bottom);
            ProgressBar progressBar = slide.getProgressBar();
            if (progressBar != null) {
                ExtRectF progressBarBounds = ExtRectF.inset(slideBounds, slideBounds.width() / 6, slideBounds.height() / 6);
                progressBar.layout((int) progressBarBounds.left, (int) progressBarBounds.top, (int) progressBarBounds.right, (int) progressBarBounds.bottom);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An open menu is dismissed so it does not outlive the list's window.
        if (actionMenu.isShowing()) {
            actionMenu.dismiss();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Child views are repositioned only when this view's bounds changed.
        if (changed) {
            layoutSlides();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        Paint paint = getPaint();
        if (isVertical()) {
            float contentHeight = getContentHeight(paint);
            // The main-axis size is fitted from the content length and the spec size, so the view
            // can extend past the spec to scroll. An UNSPECIFIED cross-axis spec keeps the earlier
            // measured width or height.
            int fittedHeight = (int) ActivationPolicyHandler.maxOf(contentHeight, heightSpecSize);
            if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.EXACTLY) {
                measuredWidth = widthSpecSize;
                measuredHeight = fittedHeight;
            } else if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
                measuredWidth = getMeasuredWidth();
                measuredHeight = heightSpecSize;
            } else {
                measuredWidth = widthSpecSize;
                measuredHeight = fittedHeight;
            }
        } else {
            float contentWidth = getContentWidth(paint);
            int fittedWidth = (int) ActivationPolicyHandler.maxOf(contentWidth, widthSpecSize);
            if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.EXACTLY) {
                measuredWidth = fittedWidth;
                measuredHeight = heightSpecSize;
            } else if (heightSpecMode == MeasureSpec.UNSPECIFIED) {
                measuredWidth = widthSpecSize;
                measuredHeight = getMeasuredHeight();
            } else {
                measuredWidth = fittedWidth;
                measuredHeight = heightSpecSize;
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setFullScrollView(FullScrollView scrollView) {
        // Must be set before the first draw, since the visible-range computation reads this view's
        // size and scroll offset.
        this.scrollView = scrollView;
    }
}
