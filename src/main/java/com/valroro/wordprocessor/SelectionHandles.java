/*
 * Keeps the start and end handles of a text selection in step with a CoreTextScrollView.
 * layoutHandles places a handle under each end of the selection and flips both when either end
 * sits in a right-to-left run. show and hide open or close both popups and track visibility. The
 * hit tests use the handle rects padded by an inset of -4 and, in handle mode, record in
 * touchOffset where the touch lies relative to a grab point. setEditor must be called before
 * layoutHandles, which reads the editor.
 */
package com.valroro.wordprocessor;

import android.content.Context;

import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.o2.formula.CursorRange;
import com.valroro.o2.formula.TextCursor;
import com.valroro.layout.Run;

public class SelectionHandles {
	private final CoreTextScrollView scrollView;
	private TextLayout editor;
	private boolean visible;
	private TextSelectionHandle startHandle;
	private TextSelectionHandle endHandle;
	/**
	 * One shared instance, changed in place by the hit tests and handed out by getTouchOffset.
	 */
	private FloatPointFactory touchOffset = new FloatPointFactory(0,0);
	public final float handleWidth;
	public final float handleHeight;

	public SelectionHandles(Context c, CoreTextScrollView sv) {
		startHandle = new TextSelectionHandle(c, sv, TextSelectionHandle.HandleType.start);
        endHandle = new TextSelectionHandle(c, sv, TextSelectionHandle.HandleType.end);

        handleWidth = startHandle.getHandleWidth();
        handleHeight = startHandle.getHandleHeight();
        scrollView = sv;
	}

	/**
	 * Straight-line distance from pt to the center of the start handle's padded hit rect.
	 */
	float distanceToStartHandle(FloatPointFactory pt) {
	        FloatRectHelper rect = FloatRectHelper.inset(startHandle.getHitRect(), -4.0f, -4.0f);
	        float dx = rect.centerX() - pt.x;
	        float dy = rect.centerY()- pt.y;
	        return (float) Math.sqrt(dx * dx + dy * dy);
	}

	FloatRectHelper handleRectFor(TextCursor cursor) {
        return HandleGeometry.computeCursorRect(cursor, editor, scrollView);
	}


	void show() {
	    startHandle.showPopup();
	    endHandle.showPopup();
	    visible = true;
	}

    void layoutHandles(CursorRange selection, float hscroll) {
        editor.setPendingRedraw(true);
        float fw = startHandle.getHandleWidth();
        float fh = startHandle.getHandleHeight();
        TextCursor cl = selection.getStart();
        TextCursor cr = selection.getEnd();
        FloatRectHelper hrectL = handleRectFor(cl);
        // Each handle is centered under its cursor rect, shifted by hscroll, and hangs from the
        // rect's bottom: a cursor rect at left 100 and width 2, with no scroll and a 20-wide
        // handle, gives x from 91 to 111.
        float fx2 = hrectL.left + hscroll + hrectL.width() / 2.0f;
        hrectL.set(fx2 - fw / 2.0f, hrectL.bottom, fx2 - fw / 2.0f + fw, hrectL.bottom + fh);
        FloatRectHelper hrectR = handleRectFor(cr);
        fx2 = hscroll + hrectR.left + hrectR.width() / 2.0f;
        hrectR.set(fx2 - fw / 2.0f, hrectR.bottom, fw + (fx2 - fw / 2.0f), hrectR.bottom + fh);
        PageSection sectionL = editor.pageForPosition(cl, false);
        PageSection sectionR = editor.pageForPosition(cr, false);
        boolean leftRightToLeft = false;
        boolean rightRightToLeft = false;

        Run runLeft = LayoutEngine.findLineItem(cl, sectionL, true);
        Run runRight = LayoutEngine.findLineItem(cr, sectionR, false);

        if (runLeft != null && runLeft.isRightToLeft()) {
        	leftRightToLeft = true;
        }
        if (runRight != null && runRight.isRightToLeft()) {
        	rightRightToLeft = true;
        }

        // Both handles take the same flip, so the pair stays matched when either end is in a
        // right-to-left run.
        startHandle.setFlipped(leftRightToLeft || rightRightToLeft);
        endHandle.setFlipped(leftRightToLeft || rightRightToLeft);
        startHandle.setAnchorRect(hrectL);
        endHandle.setAnchorRect(hrectR);
    }
    void setEditor(final TextLayout editor) {
		this.editor = editor;
	}

    boolean hitTestStartHandle(FloatPointFactory pt, boolean handlemode) {
        FloatRectHelper rect = FloatRectHelper.inset(startHandle.getHitRect(), -4.0f, -4.0f);
        boolean isInside = rect.contains(pt.x, pt.y);
        if (handlemode) {
                if (isInside) {
                	// Offset from the touch to a grab point at the rect's horizontal center, a
                	// quarter of the way down: top 200, height 40, center x 50 and a touch at (45,
                	// 205) give (5, 5).
                	touchOffset.x = rect.centerX() - pt.x;
                	touchOffset.y = rect.top + rect.height() / 4.0f - pt.y;
                } else {
                	// A miss in handle mode clears the offset, so a stale value is not reused.
                	touchOffset.x = 0;
                	touchOffset.y = 0;
                }
        }
        return isInside;
    }

    float distanceToEndHandle(FloatPointFactory pt) {
	        FloatRectHelper rect = FloatRectHelper.inset(endHandle.getHitRect(), -4.0f, -4.0f);
	        float dx = rect.centerX() - pt.x;
	        float dy = rect.centerY()- pt.y;
	        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    void hide() {
	    startHandle.dismissPopup();
	    endHandle.dismissPopup();
	    visible = false;
    }

    /**
     * Works like hitTestStartHandle against the end handle and writes the same shared touchOffset.
     */
    boolean hitTestEndHandle(FloatPointFactory pt, boolean handlemode) {
        FloatRectHelper rect = FloatRectHelper.inset(endHandle.getHitRect(), -4.0f, -4.0f);
        boolean isInside = rect.contains(pt.x, pt.y);
        if (handlemode) {
                if (isInside) {
                	touchOffset.x = rect.centerX() - pt.x;
                	touchOffset.y = rect.top + rect.height() / 4.0f - pt.y;
                } else {
                	touchOffset.x = 0;
                	touchOffset.y = 0;
                }
        }
        return isInside;
    }

    boolean isVisible() {
		return visible;
	}

    /**
     * Returns the live instance, so later hit tests change what the caller holds.
     */
    FloatPointFactory getTouchOffset() {
		return touchOffset;
	}

}
