/*
 * Shows a horizontal ruler for the current paragraph, with three draggable indent handles and one
 * marker per active tab stop. Positions come from range, the text area in logical units, scaled by
 * the zoom and shifted by position minus offset in computeOrigin; reversed mirrors them from the
 * right edge of range. Drags run the other way: a handle or marker position becomes a logical
 * distance, is written to the paragraph or its tab list, and is reported to controller. The tab
 * list is taken from the paragraph on first use and cached in tabInfo until setParagraph or a
 * finished drag clears it.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import citrix.android.view.ViewGroup;

import com.valroro.iphone.DelayTimer;
import com.valroro.iphone.EngineUtil;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.RulerView2;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.TabStop;
import com.valroro.o2.formula.TabStopList2;

import java.util.ArrayList;

/**
 * Listens to its own handles and tab markers, so each drag or press on them comes back to this
 * class.
 */
public class DocumentRuler extends RulerView2 implements FloatingHandleListener, RulerTabListener{

	/**
	 * Cached tab list of paragraph; null means getTabInfoForWriting fetches it again.
	 */
	TabStopList2 tabInfo;
	/**
	 * pixelsPerPoint at the last setLogicalBounds call; getTargetRect scales by the ratio to it.
	 */
	private float lastScaleFactor;
	/**
	 * Text area in logical units; while it is null, handle layout, touch handling and band edges
	 * skip their range-based steps.
	 */
	RectF range;
	/**
	 * Receives zoom requests and edit notifications; it must be set before any touch or drag
	 * reaches this view.
	 */
	public RulerCallback controller;
	/**
	 * Set from an ACTION_UP until the timer finishes or is stopped; a down that arrives meanwhile
	 * goes to handleTouchDown.
	 */
	DelayTimer scrollTimer;
	/**
	 * Both scales stay zero until setZoom, so conversions made before that give zero or non-finite
	 * values.
	 */
	private float pixelsPerUnit = 0;
	private float pixelsPerPoint = 0;

	/**
	 * Handle width in pixels; handles are centred by subtracting moverWidth / 2 in integer
	 * arithmetic, so 15 gives 7.
	 */
	private final int moverWidth = getResources().getDimensionPixelSize(R.dimen.o2__ruler_mover_width);
	private final int tabStopWidth = getResources().getDimensionPixelSize(R.dimen.o2__ruler_tab_stop_width);

    PointF offset;
    PointF position;
    private RectF logicalBounds;
    FloatingHandle firstLineHandle;
    FloatingHandle leftIndentHandle;
    FloatingHandle rightIndentHandle;
    /**
     * One view per active tab stop, tied to its stop by reference through paragraphFormat.
     */
    ArrayList<RulerTabStopView> tabMarkers;
    Paragraph2 paragraph;

    ///////////////////////////////////////////////////////////////////////////

    public DocumentRuler(Context context) {
        this(context, null);
    }

    /**
     * The default scale runs from 0 to 8.25, with a major tick each unit and eight minor
     * divisions. Handles start invisible until showHandles, and child clipping is off so they can
     * draw outside their own bounds.
     */
    public DocumentRuler(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        ready = false;
        startValue = 0.0;
        endValue = 8.25;
        majorStep = 1;
        minorDivisions = 8;
        drawMajorTicks = true;
        drawMinorTicks = true;
        drawLabels = true;

        offset = ActivationPolicyHandler.zeroPointF();
        position = ActivationPolicyHandler.zeroPointF();
        logicalBounds = ActivationPolicyHandler.zeroRectF();
        firstLineHandle = new FloatingHandle(getContext(), ExtRectF.fromLtwh(0, 0, 1, 1), true);
        leftIndentHandle = new FloatingHandle(getContext(), ExtRectF.fromLtwh(0, 0, 1, 1), true);
        rightIndentHandle = new FloatingHandle(getContext(), ExtRectF.fromLtwh(0, 0, 1, 1), false);
        ViewGroup.addView(this, firstLineHandle);
        ViewGroup.addView(this, leftIndentHandle);
        ViewGroup.addView(this, rightIndentHandle);
        firstLineHandle.setVisibility(INVISIBLE);
        leftIndentHandle.setVisibility(INVISIBLE);
        rightIndentHandle.setVisibility(INVISIBLE);
        firstLineHandle.listener = this;
        leftIndentHandle.listener = this;
        rightIndentHandle.listener = this;
        setBackgroundColor(Color.DKGRAY);
        tabMarkers = new ArrayList<RulerTabStopView>();
        paragraph = null;
        ViewGroup.setClipChildren(this, false);
    }

    /**
     * pixelsPerPoint is pixelsPerUnit / 72, so 144 gives 2.
     */
    private void setPixelsPerLogicalUnit_(float pixelsPerLogicalUnit) {
        pixelsPerUnit = pixelsPerLogicalUnit;
        pixelsPerPoint = pixelsPerUnit / 72.0f;
    }

    /**
     * Scales by pixelsPerUnit, whereas toScreenDistance scales by pixelsPerPoint.
     */
    protected final float toPixels(double logicalDistance) {
        return (float) (logicalDistance * pixelsPerUnit);
    }

    @Override
    public PointF getScrollOffset() {
        return computeOrigin();
    }

    public void setZoom(float pixelsPerLogicalUnit) {
        setPixelsPerLogicalUnit_(pixelsPerLogicalUnit);
        layoutHandles();
        layoutTabMarkers();
        invalidate();
    }

    /**
     * Only a change of x lays the handles and markers out again; y is stored only when x is
     * unchanged. With offset.x 10, setOffset(10, 5) sets y to 5, but setOffset(0, 5) sets x to 0
     * and keeps the old y.
     */
    public void setOffset(float x, float y) {
        if (offset.x != x) {
            offset.x = x;
            layoutHandles();
            layoutTabMarkers();
            invalidate();
        }
        else {
            offset.x = x;
            offset.y = y;
        }
    }

    protected void setPosition(PointF position) {
        this.position = position;
    }

    /**
     * Saves the current scale so getTargetRect can later scale these bounds by the zoom change
     * since this call.
     */
    protected void setLogicalBounds(RectF logicalBounds) {
        lastScaleFactor = pixelsPerPoint;
        this.logicalBounds = logicalBounds;
    }

    protected void setCaretOn(boolean on) {
    }

    /**
     * Measures from the range's left edge, or its right edge when reversed, to the touch, converts
     * the distance with toLogical and passes it to controller.setZoom. With origin x 20,
     * range.left 36 and pixelsPerPoint 2, the edge is at 92; a touch at 192 is 100 px away, which
     * becomes 100 / 144 when pixelsPerUnit is 144.
     */
    protected void handleTouchDown(MotionEvent event) {
        Point2F touchPoint = Point2F.of(event.getX(), event.getY());
        FloatPointFactory uniformPoint = computeOrigin();

        // Locate where user clicked
        if (reversed) {
            if (range != null) {
                float screenX = (float) (uniformPoint.x + toScreenDistance(range.left + range.width()));
                controller.setZoom((float) toLogical(screenX - touchPoint.x));
            }
        }
        else {
            if (range != null) {
                float screenX = (float) (uniformPoint.x + toScreenDistance(range.left));
                controller.setZoom((float) toLogical(touchPoint.x - screenX));
            }
        }
        layoutTabMarkers();
    }

    /**
     * Drops the cached tab list before storing the new paragraph, so the layout calls read the new
     * paragraph's tabs.
     */
    void setParagraph(Paragraph2 newParagraph, boolean rightToLeft) {
        releaseCache();
        paragraph = newParagraph;
        setReversed(rightToLeft);
        layoutHandles();
        layoutTabMarkers();
        invalidate();
    }

	/////////////////////////////////////////////////////////////////////////////

	final protected double toLogical(double screenDistance) {
		// Inverse of toPixels, dividing by pixelsPerUnit.
		return screenDistance / pixelsPerUnit;
	}


	@Override
	protected RectF getTargetRect() {
		// Bounds saved at pixelsPerPoint 1 and read at 2 come back doubled.
		float scaleChange = pixelsPerPoint / lastScaleFactor;
		return new RectF(
				logicalBounds.left * scaleChange,
				logicalBounds.top * scaleChange,
				logicalBounds.right * scaleChange,
				logicalBounds.bottom * scaleChange);
	}


	///////////////////////////////////////////////////////////////////////////

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Keeps the band's vertical extent from computeBand but, when range is set, moves its sides to
	 * the range edges on screen.
	 */
	@Override
	protected RectF getBandRect(Rect frame) {
		RectF rect = computeBand(frame);
		PointF offset = computeOrigin();
		if( range != null ) {
			rect.left = (float) (offset.x + toScreenDistance(range.left));
			rect.right = (float) (offset.x + toScreenDistance(range.right));
		}
		return rect;
	}

	public void setRange( RectF r ) {
		range = r;
		layoutHandles();
		layoutTabMarkers();
		invalidate();
	}

	public void clearTabInfo() {
	    if (tabInfo != null) {
	        tabInfo = null;
	    }
    }

	/**
	 * A down while scrollTimer is set stops the timer, handles the touch and returns false; every
	 * other event returns true so the rest of the gesture keeps arriving.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actionCode = event.getAction();
		switch (actionCode) {
			case MotionEvent.ACTION_DOWN:
				if (scrollTimer != null) {
					stopTimer();
					handleTouchDown(event);
					return false;
				}
				break;
			case MotionEvent.ACTION_UP:
				startTimer();
				break;
		}
		return true;
	}

    /**
     * Returns early without a range or paragraph. rightIndentHandle fills the top half of the
     * ruler and the other two the bottom half. Left to right, with origin 0, range.left 36,
     * pixelsPerPoint 2, effective indent 0.5, pixelsPerUnit 144 and moverWidth 16, leftInset is 72
     * and indent 72 px, so firstLineHandle spans 136 to 152.
     */
    void layoutHandles() {
        FloatPointFactory uniformPoint = computeOrigin();
        if( range == null || paragraph == null) return;
        float leftInset = (float) (uniformPoint.x + toScreenDistance(range.left));
        float rightInset = (float) (uniformPoint.x + toScreenDistance(range.left + range.width()));
        float indent = toPixels(paragraph.getEffectiveIndent());
        float firstLineIndent = toPixels(EngineUtil.getIndent(paragraph));
        float endIndent = toPixels(paragraph.getEffectiveEndIndent());

        // Mirrored case: positions are measured leftwards from the right edge of range.
        if( reversed ) {
            ViewGroup.layout(rightIndentHandle,
                    (int) (rightInset - endIndent - indent - moverWidth / 2),
                    0,
                    (int) (rightInset - endIndent - indent - moverWidth / 2) + moverWidth,
                    getHeight() / 2);
            ViewGroup.layout(firstLineHandle,
                    (int) (rightInset - indent - moverWidth / 2),
                    getHeight() / 2,
                    (int) (rightInset - indent - moverWidth / 2) + moverWidth,
                    getHeight() / 2 + getHeight() / 2);
            ViewGroup.layout(leftIndentHandle,
                    (int) (leftInset + firstLineIndent - moverWidth / 2),
                    getHeight() / 2,
                    (int) (leftInset + firstLineIndent - moverWidth / 2) + moverWidth,
                    getHeight() / 2 + getHeight() / 2);
        }
        else {
            ViewGroup.layout(rightIndentHandle,
                    (int)(endIndent + leftInset + indent - moverWidth / 2),
                    0,
                    (int)(endIndent + leftInset + indent - moverWidth / 2) + moverWidth,
                    getHeight() / 2);
            ViewGroup.layout(firstLineHandle,
                    (int)(leftInset + indent - moverWidth / 2),
                    getHeight() / 2,
                    (int)(leftInset + indent - moverWidth / 2) + moverWidth,
                    getHeight() / 2 + getHeight() / 2);
            ViewGroup.layout(leftIndentHandle,
                    (int) (rightInset - firstLineIndent - moverWidth / 2),
                    getHeight() / 2,
                    (int) (rightInset - firstLineIndent - moverWidth / 2) + moverWidth,
                    getHeight() / 2 + getHeight() / 2);
        }
        rightIndentHandle.invalidate();
        firstLineHandle.invalidate();
        leftIndentHandle.invalidate();
    }

    /**
     * Syncs the markers with the tab list first. Each marker then goes at the left range edge plus
     * its tab position in pixels less its own tabOffset, or that distance left of the right edge
     * when reversed.
     */
    void layoutTabMarkers() {
        if (ActivationPolicyHandler.isValid(range)) {
            syncTabMarkers();
            int count = tabMarkers.size();
            for (int i = 0; i < count; i++) {
                RulerTabStopView tabView = tabMarkers.get(i);
                float xOffset = toPixels(tabView.getTabPosition()) - tabView.tabOffset(tabStopWidth);
                FloatPointFactory uniformPoint = computeOrigin();
                float nominalX = reversed
                        ?
                        (float) (uniformPoint.x + toScreenDistance(range.left + range.width())) - xOffset
                        :
                        (float) (uniformPoint.x + toScreenDistance(range.left)) + xOffset;
                ViewGroup.layout(tabView, (int) (nominalX), 0, (int) (nominalX + tabStopWidth), getHeight());
                tabView.invalidate();
            }
        }
    }

    /**
     * Fetches the paragraph's effective tabs on first use and keeps them until clearTabInfo;
     * paragraph must be non-null then. Edits from the tab callbacks go into this same list.
     */
    public TabStopList2 getTabInfoForWriting() {
        if (tabInfo == null) {
            tabInfo = paragraph.ensureEffectiveTabs();
        }
        return tabInfo;
    }

    /**
     * First removes markers whose stop is no longer among the active entries, collecting them
     * before removal so the scan is not disturbed. Then it adds a view for each stop that has none
     * and sets every marker's tabIndex to its stop's index in the active list.
     */
    void syncTabMarkers() {
        if (paragraph == null) return;
        TabStopList2 tabInfo = getTabInfoForWriting();
        ArrayList<RulerTabStopView> toBeRemoved = new ArrayList<>();
        int count = tabInfo != null ? tabInfo.activeCount() : 0;
        int markerCount = tabMarkers.size();
        for (int i = 0; i < markerCount; i++) {
            RulerTabStopView tabView = tabMarkers.get(i);
            boolean found = false;
            for (int j = 0; j < count; j++) {
                TabStop tabStop = tabInfo.getActiveEntry(j);
                if (tabView.paragraphFormat == tabStop) {
                    found = true;
                    break;
                }
            }
            if (!found)
                toBeRemoved.add(tabView);
        }
        markerCount = toBeRemoved.size();
        for (int i = 0; i < markerCount; i++) {
            RulerTabStopView tabView = toBeRemoved.get(i);
            ViewGroup.removeView((android.view.ViewGroup)tabView.getParent(), tabView);
            tabMarkers.remove(tabView);
        }
        toBeRemoved.clear();
        for (int i = 0; i < count; i++) {
            TabStop tabStop = tabInfo.getActiveEntry(i);
            boolean found = false;
            RulerTabStopView tabView = null;
            int nmarker = tabMarkers.size();
            for (int j = 0; j < nmarker; j++) {
                tabView = tabMarkers.get(j);
                if (tabView.paragraphFormat == tabStop) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                tabView = new RulerTabStopView(getContext());
                tabView.paragraphFormat = tabStop;
                tabView.listener = this;
                tabMarkers.add(tabView);
                ViewGroup.addView(this,tabView);
            }
            // Renumbering on every sync keeps tabIndex aligned with the index that setValue and
            // removeAt expect.
            tabView.tabIndex = i;
        }
    }

    Paragraph2 getParagraph() {
        return paragraph;
    }

    void showHandles() {
        firstLineHandle.setVisibility(VISIBLE);
        leftIndentHandle.setVisibility(VISIBLE);
        rightIndentHandle.setVisibility(VISIBLE);
    }

    void stopTimer() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    /**
     * Stops any running timer first, so at most one exists; when the timer finishes it clears
     * scrollTimer again.
     */
    void startTimer() {
        stopTimer();
        scrollTimer = new DelayTimer(250, 250) {
            @Override
            public void onFinish() {
                DocumentRuler.this.stopTimer();
            }
        };
        scrollTimer.start();
    }

    /**
     * Takes the handle's centre (left plus moverWidth / 2), clamps it against a neighbouring
     * handle and the origin, measures it from a range edge and converts it with toLogical. Values
     * between -0.1 and 0.1 snap to 0. Each handle writes a different paragraph value, lays the
     * handles out again and sends its own controller callback; range and paragraph must be set.
     */
    @Override
	public void onDragged(FloatingHandle handle) {
		float floatVal;
		double doubleVal;
		float indent;
		FloatPointFactory uniformPoint = computeOrigin();
		float leftInsetRaw = (float) (uniformPoint.x + toScreenDistance(range.left));
		float rightInsetRaw = (float) (uniformPoint.x + toScreenDistance(range.left + range.width()));
		float moverDelta = moverWidth / 2;
		float screenX = handle.getLeft() + moverDelta;

		if (handle == firstLineHandle) {
			if (reversed) {
				screenX = ActivationPolicyHandler.maxOf(screenX, leftIndentHandle.getLeft() + moverWidth);
				screenX = ActivationPolicyHandler.maxOf(uniformPoint.x, screenX);
				screenX = (float) (rightInsetRaw - screenX);
			}
			else {
				screenX = ActivationPolicyHandler.minOf(screenX, leftIndentHandle.getLeft());
				screenX = ActivationPolicyHandler.maxOf(uniformPoint.x, screenX);
				screenX = screenX - leftInsetRaw;
			}
			floatVal = (float)toLogical((double) screenX);
			if (floatVal < 0.1f && floatVal > -0.1f)
				floatVal = 0;
            paragraph.ensureBorder().setSpaceBefore(floatVal);
            layoutHandles();
            controller.onRulerMoved(this);
		}
		else if (handle == leftIndentHandle) {
			if (reversed) {
				screenX = ActivationPolicyHandler.minOf(screenX, ActivationPolicyHandler.minInt(rightIndentHandle.getLeft(), firstLineHandle.getLeft()));
				screenX = ActivationPolicyHandler.maxOf(uniformPoint.x, screenX);
				screenX = leftInsetRaw - screenX;
			}
			else {
				screenX = ActivationPolicyHandler.maxOf(screenX, ActivationPolicyHandler.maxInt(rightIndentHandle.getLeft(), firstLineHandle.getLeft()) + moverWidth);
				screenX = ActivationPolicyHandler.maxOf(uniformPoint.x, screenX);
				screenX = screenX - rightInsetRaw;
			}
			floatVal = (float) toLogical((double) screenX);
			if (floatVal < 0.1f && floatVal > -0.1f)
				floatVal = 0;
            // The distance is measured from the right edge, so a handle left of it gives a
            // negative value, which is negated before storing; a centre at 500 with the edge at
            // 560 gives -60 px.
            paragraph.ensureBorder().setSpaceAfter(-floatVal);
            layoutHandles();
            controller.onRulerReleased(this);
		}
		else if (handle == rightIndentHandle) {
			// The new indent is the dragged logical distance minus the current effective indent.
			floatVal = (float) paragraph.getEffectiveIndent();
			if (reversed) {
				screenX = ActivationPolicyHandler.maxOf(screenX, leftIndentHandle.getLeft() + moverWidth);
				screenX = ActivationPolicyHandler.maxOf(uniformPoint.x, screenX);
				screenX = rightInsetRaw - screenX;
			}
			else {
				screenX = ActivationPolicyHandler.minOf(screenX, leftIndentHandle.getLeft());
				screenX = ActivationPolicyHandler.maxOf(uniformPoint.x, screenX);
				screenX = screenX - leftInsetRaw;
			}
			doubleVal = (float) toLogical((double) screenX) - floatVal;
			indent = (float) doubleVal;
			if (indent < 0.1f && indent > -0.1f)
				indent = 0;
			paragraph.setIndent(indent);
			layoutHandles();
			controller.onRulerSelected(this);
		}
    }

    /**
     * Drops the cached tab list and lays the markers out from the paragraph again.
     */
    @Override
    public void onDragEnd() {
        clearTabInfo();
        layoutTabMarkers();
        controller.clearSelection();
    }

    @Override
    public void onDragStart() {
        controller.refreshLayout();
    }

    /**
     * Converts the marker's guide position into a logical distance from the range edge and writes
     * it only when it differs from the stop's current position.
     */
    @Override
    public void onTabMoved(RulerTabStopView tab) {
        FloatPointFactory uniformPoint = computeOrigin();
        double floatVal;
        if (reversed) {
            float screenX = (float) (uniformPoint.x + toScreenDistance(range.left + range.width()));
            floatVal = screenX - (tab.getLeft() + tab.getGuideOffsetX());
        }
        else {
            float screenX = (float) (uniformPoint.x + toScreenDistance(range.left));
            floatVal = tab.getLeft() + tab.getGuideOffsetX() - screenX;
        }
        float tabPos = (float) toLogical(floatVal);
        TabStopList2 tabInfo = getTabInfoForWriting();
        double oldValue = tab.getTabPosition();
        if (tabPos != oldValue) {
            tabInfo.setValue(tab.tabIndex, tabPos, tab.getTabType(), tab.paragraphFormat.getLeader());
            controller.onRulerDragged(this, tab.paragraphFormat, oldValue, 17);
            layoutTabMarkers();
        }
    }

    /**
     * Each press cycles the stop from left to center to right; any other type goes back to left.
     */
    @Override
    public void onTabPressed(RulerTabStopView tab) {
        PresentationTypes.TabStopType tabType = tab.getTabType();
        PresentationTypes.TabStopType newTabType;
        switch( tabType )
        {
        case _tst_left:
            newTabType = PresentationTypes.TabStopType._tst_center;
            break;
        case _tst_center:
            newTabType = PresentationTypes.TabStopType._tst_right;
            break;
        default:
            newTabType = PresentationTypes.TabStopType._tst_left;
            break;
        }
        TabStopList2 tabInfo = getTabInfoForWriting();
        tabInfo.setValue(tab.tabIndex, tab.getTabPosition(), newTabType, tab.paragraphFormat.getLeader());
        controller.onRulerDragged(this, tab.paragraphFormat, 0.0, 1);
        layoutTabMarkers();
    }

    /**
     * After the entry is removed, later markers' tabIndex drops by one so they still match the
     * list: removing index 1 of 0 to 3 turns 2 and 3 into 1 and 2.
     */
    @Override
    public void onTabRemoved(RulerTabStopView tab) {
        TabStopList2 tabInfo = getTabInfoForWriting();
        double oldValue = tab.getTabPosition();
        tabInfo.removeAt(tab.tabIndex);
        int count = tabMarkers.size();
        for (int i = 0; i < count; i++) {
            RulerTabStopView other = tabMarkers.get(i);
            if (other.tabIndex > tab.tabIndex)
                other.tabIndex--;
        }
        tabMarkers.remove(tab);
        controller.onRulerDragged(this, null, oldValue, 16);
    }

    final protected double toScreenDistance(double logicalDistance) {
        return (logicalDistance * pixelsPerPoint);
    }

    /**
     * Returns a new point on each call, at position.x minus offset.x and position.y.
     */
    public FloatPointFactory computeOrigin() {
        return new FloatPointFactory(position.x - offset.x, position.y);
    }

    protected void releaseCache() {
        clearTabInfo();
    }

    /** Lays the indent handles and tab markers out again for the current paragraph. */
    public void refresh() {
        layoutHandles();
        layoutTabMarkers();
        invalidate();
    }
}
