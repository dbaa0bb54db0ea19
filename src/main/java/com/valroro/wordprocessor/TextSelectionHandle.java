/*
 * A selection handle drawn as an image inside its own PopupWindow, so it floats over the text
 * view. The image depends on the handle type and on flipped. setAnchorRect stores the rect under
 * the cursor and a sideways shift of a quarter of its width. showPopup maps that rect through the
 * text view's rotation, scroll and screen position, then shows or moves the popup, hiding the
 * image when it falls outside the scroll view. Touches on the handle are mapped back into the text
 * view's unrotated coordinates and passed to its onTouchEvent.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valroro.iphone.FloatRectHelper;
import com.valroro.notes.ShapeTextView;
import com.valroro.o2.api.R;

class TextSelectionHandle extends ImageView {

	private final FloatRectHelper rect = FloatRectHelper.zero();
	private final PopupWindow popup;
	private HandleType handleType;
	private boolean flipped;
	private int offsetX;
	private CoreTextScrollView textView;
	private Matrix matrix;

	public TextSelectionHandle(Context c, CoreTextScrollView textView, final HandleType handleType) {
		super(c);
		matrix = new Matrix();
		this.textView = textView;
		popup = new PopupWindow(c, null);
		// Split touch lets the popup share multi-pointer touches with other windows that allow it.
		popup.setSplitTouchEnabled(true);

        // Clipping is off, so the popup may extend past the screen edges.
        popup.setClippingEnabled(false);
        popup.setContentView(this);
        popup.setBackgroundDrawable(null);
        setBackgroundColor(Color.TRANSPARENT);
        setScaleType(ScaleType.FIT_XY);
        // Runs before flipped is ever set, so the first image is the unflipped one.
        setHandleType(handleType);
	}

	private void setHandleType(final HandleType type) {
		handleType = type;
		int resId = -1;
		switch (handleType) {
		case start:
			// Flipping swaps which side's image the start and end handles use.
			if (flipped) {
				resId = R.drawable.o2__text_select_handle_right;
			} else {
				resId = R.drawable.o2__text_select_handle_left;
			}
			break;
		case end:
			if (flipped) {
				resId = R.drawable.o2__text_select_handle_left;
			} else {
				resId = R.drawable.o2__text_select_handle_right;
			}
			break;
		case insertionPoint:
			resId = R.drawable.o2__text_select_handle_middle;
			break;
		}
		// A type with no case keeps the current image.
		if (resId != -1) {
			setImageResource(resId);
		}
	}
	public float getHandleWidth() {
		float width = getDrawable().getIntrinsicWidth();
		return width;
	}

	public void setAnchorRect(FloatRectHelper r) {
        rect.set(r);
        // A quarter of the rect width, cut to an int: a 20-wide rect gives 5, so an unflipped
        // start handle shifts left 5 and an unflipped end handle right 5, and flipping reverses
        // both; the insertion point leaves offsetX as it is.
        int fw4 = (int) ((rect.right - rect.left) / 4.0f);
        switch (handleType) {
        case start:
                offsetX = flipped ? fw4 : -fw4;
                break;
        case end:
                offsetX = flipped ? -fw4 : fw4;
                break;
        }

        // A visible handle moves at once; a hidden one uses the rect on its next showPopup.
        if (this.isShowing()) {
            showPopup();
        }
	}

	public void setFlipped(final boolean f) {
        flipped = f;
        // Reapplying the type reloads the image for the new flip state.
        setHandleType(handleType);
	}
	public float getHandleHeight() {
        float height = getDrawable().getIntrinsicHeight();
        return height;
	}

	/**
	 * Returns the field itself, so changes to it move the anchor used by showPopup.
	 */
	public FloatRectHelper getHitRect() {
        return rect;
	}

	public boolean isShowing() {
        return popup.isShowing();
	}

	public void showPopup() {
		float rotation = textView.getAccumulatedRotation();
		int[] pageXY = new int[2];

		float[] points = new float[2];
		textView.getLocationOnScreen(pageXY);
		// Rotation acts on the handle's center, and half the size is taken off again afterwards:
		// rect left 100, top 50, 20 by 30 and offsetX -5 give a center of (105, 65) and,
		// unrotated, a corner at (95, 50).
		int fw2 = (int) (.5f * rect.width());
        int fh2 = (int) (.5f * rect.height());
		points[0] = rect.left + offsetX + fw2;
        points[1] = rect.top + fh2;

		// The image is rotated too, and its center is turned about the text frame's center for a
		// ShapeTextView or the view's middle otherwise.
		if (rotation != 0) {
			setRotation(rotation);
			float cx = 0;
			float cy = 0;

			if (textView instanceof ShapeTextView) {
				cx = ((ShapeTextView) textView).getTextFrameCenterX();
				cy = ((ShapeTextView) textView).getTextFrameCenterY();
			} else {
				cx = .5f * textView.getWidth();
				cy = .5f * textView.getHeight();
			}

			matrix.reset();
			matrix.setRotate(rotation, cx, cy);
			matrix.mapPoints(points);
		}
		int x = (int) points[0] - fw2;
        int y = (int) points[1] - fh2;

        // Content coordinates become screen coordinates: the scroll is removed, then the view's
        // screen position is added.
        x -= textView.getScrollX();
        y -= textView.getScrollY();

        x += pageXY[0];
        y += pageXY[1];

        // Hide the handle when scrolled off the bounds of the textView
        int[] scrollTopBottom = textView.getScrollViewAbsoluteTopandBottom();
        // Only the top edge is tested, and a hidden handle returns without moving, so the popup
        // keeps its last place.
        if (y < scrollTopBottom[0] || y > scrollTopBottom[1]) {
                setAlpha(0);
                return;
        } else {
                setAlpha(1);
        }

        if (!isShowing()) {
                popup.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
        } else {
                // Sizes of -1 keep the popup's current width and height.
                popup.update(x, y, -1, -1);
        }
	}

	public void dismissPopup() {
        popup.dismiss();
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured at the drawable's own size, so the popup content matches getHandleWidth and
        // getHandleHeight.
        int width = (int) getHandleWidth();
        int height = (int) getHandleHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
    	// The handle's own handling runs, but its result is dropped; the text view's answer is
    	// returned.
    	super.onTouchEvent(evt);
    	MotionEvent replace = MotionEvent.obtain(evt);
    	int[] offsets = new int[2];
    	float[] points = new float[2];
		// The negative angle undoes the rotation showPopup applied, about the same center.
		float rotation = -textView.getAccumulatedRotation();


		textView.getLocationOnScreen(offsets);
		// Raw screen coordinates made relative to the text view.
		points[0] = replace.getRawX() - offsets[0];
		points[1] = replace.getRawY() - offsets[1];

		if (rotation != 0) {
			float cx = 0;
			float cy = 0;

			if (textView instanceof ShapeTextView) {
				cx = ((ShapeTextView) textView).getTextFrameCenterX();
				cy = ((ShapeTextView) textView).getTextFrameCenterY();
			} else {
				cx = .5f * textView.getWidth();
				cy = .5f * textView.getHeight();
			}

			matrix.reset();
			matrix.setRotate(rotation, cx, cy);
			matrix.mapPoints(points);
		}

    	replace.setLocation(points[0], points[1]);
    	boolean ret = textView.onTouchEvent(replace);
    	// The copy made by obtain is recycled after use; the original event is left as it was.
    	replace.recycle();
    	return ret;
    }

	public static enum HandleType {
		start, end, insertionPoint
	}
}
