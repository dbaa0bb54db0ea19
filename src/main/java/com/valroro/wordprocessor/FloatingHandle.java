/*
 * A draggable selection handle, drawn as a gradient-filled pentagon that points up or down. A
 * press adds a thin, screen-tall marker view under its centre. Each move slides the handle
 * sideways and reports it, and release removes the marker. The listener receives onDragStart, then
 * onDragged, then onDragEnd. The shape is cached and rebuilt after a size change.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;

import citrix.android.view.ViewGroup;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.ActivationPolicyHandler;

public class FloatingHandle extends EmptyLayoutGroup {
    /**
     * Must be set before the first touch event, since every touch branch calls it directly.
     */
    public FloatingHandleListener listener;
    /**
     * Cached handle shape. It is null until the first draw and again after each size change.
     */
    private Path outline;
    private boolean isUpward;
    private Paint fillPaint;

    public FloatingHandle(Context context, ExtRectF location, boolean isUpward) {
        super(context);
        // Places the handle at the given rectangle at once, truncating each edge to whole pixels.
        ViewGroup.layout(this, (int) location.left, (int) location.top, (int) location.right, (int) location.bottom);
        setBackgroundColor(Color.TRANSPARENT);
        // Sub views drawn outside of parent does not get clipped
        ViewGroup.setClipChildren(this, false);

        this.isUpward = isUpward;

        fillPaint  = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (outline == null) {
            // Handle shape is built by joining consecutive lines
            float drop = getHeight() + 0.0f;
            // With height 20, shift is 4 and especial is 14: the flat base spans the full width,
            // the short vertical sides are 4 long, and the tip sits 14 from the base.
            float shift = getHeight() * 0.2f;
            float especial = getHeight() * 0.7f;

            float left = 0.0f;
            float right = getWidth();
            outline = new Path();
            // Upward: the flat base runs along the bottom edge and the tip points up at the
            // horizontal centre.
            if (isUpward) {
                ActivationPolicyHandler.moveTo(outline, left, drop);
                ActivationPolicyHandler.lineTo(outline, right, drop);
                ActivationPolicyHandler.lineTo(outline, right, drop - shift);
                ActivationPolicyHandler.lineTo(outline, (right + left) / 2, drop - especial);
                ActivationPolicyHandler.lineTo(outline, left, drop - shift);
                outline.close();
                fillPaint.setShader(new LinearGradient(
                        0.0f, 0.0f, // same x to give vertical gradient
                        0.0f, getHeight(), // final point
                        Color.argb(0xff, 0xff, 0xff, 0xe6), Color.argb(0xff, 0x99, 0x99, 0x80),
                        Shader.TileMode.CLAMP));
            } else {
                ActivationPolicyHandler.moveTo(outline, left, 0.0f);
                ActivationPolicyHandler.lineTo(outline, right, 0.0f);
                ActivationPolicyHandler.lineTo(outline, right, shift + 0.0f);
                ActivationPolicyHandler.lineTo(outline, (right + left) / 2, especial + 0.0f);
                ActivationPolicyHandler.lineTo(outline, left, shift + 0.0f);
                outline.close();
                fillPaint.setShader(new LinearGradient(
                        0.0f, 0.0f, // same x to give vertical gradient
                        0.0f, getHeight(), // final point
                        Color.argb(0xff, 0xff, 0xff, 0xe6), Color.argb(0xff, 0x66, 0x66, 0x5a),
                        Shader.TileMode.CLAMP));
            }
        }
        // The fill is drawn first, then the black outline, so the edge stays on top of the
        // gradient.
        canvas.drawPath(outline, fillPaint);
        Paint linePaint = ActivationPolicyHandler.obtainStrokePaint(Color.BLACK, 0f);
        canvas.drawPath(outline, linePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clears the cached shape so the next draw rebuilds it for the new size.
        outline = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Cleared on each press, so a release reports a final drag only if a move happened
                // in between.
                layoutRequested = false;
                // The marker starts at the handle's horizontal centre, just above its bottom edge,
                // with width 3 and the screen's height.
                ExtRectF frame = ExtRectF.fromLtwh(getWidth() / 2, getHeight() - 1,
                        3.0F, ActivationPolicyHandler.screenBounds(ActivationPolicyHandler.getActivity(getContext())).height());
                SelectionHandleView view = new SelectionHandleView(getContext());
                view.layout((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);
                // This fixed id lets the release branch find and remove the marker.
                view.setId(20001);
                ViewGroup.addView(this, view);
                view.invalidate();
                listener.onDragStart();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (layoutRequested) {
                    listener.onDragged(FloatingHandle.this);
                }
                // Removes the marker through its actual parent rather than assuming it is still a
                // direct child.
                SelectionHandleView view = (SelectionHandleView) ViewGroup.findViewById(this, 20001);
                android.view.ViewGroup parent = (android.view.ViewGroup) view.getParent();
                ViewGroup.removeView(parent, view);
                listener.onDragEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                layoutRequested = true;
                // a handle can move only horizontally
                int newLeft = (int) (ActivationPolicyHandler.toViewPoint(new android.graphics.PointF(event.getX(), event.getY()), this).x - getWidth() / 2);
                // Centres the handle on the converted touch x and keeps top and bottom fixed. For
                // example, x 100 on a 30-wide handle gives left 85.
                ViewGroup.layout(this,
                        newLeft,
                        getTop(), newLeft + getWidth(), getBottom());
                listener.onDragged(FloatingHandle.this);
                break;
        }
        // Every touch is consumed, so views underneath never receive it.
        return true;
    }
}
