/*
 * Ruler that, on top of its base drawing, marks the active shape of a SingleSlideView target. It
 * draws two yellow lines at the shape's near and far edges along the ruler's axis and, while
 * showCenterLine is set, an orange line midway between them. Positions come from the frame's outer
 * rect relative to the top parent, plus the ruler's scroll offset. The ruler fades in and out over
 * 750 ms.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.RulerView2;
import com.valroro.notes.FrameView;
import com.valroro.o2.api.R;

public class SlideRuler extends RulerView2 {

    public SlideRuler(Context context) {
        super(context);
    }

    public SlideRuler(Context context, AttributeSet atts) {
        super(context, atts);
    }

    /**
     * A vertical ruler draws horizontal lines at the frame's top and bottom; a horizontal ruler
     * draws vertical lines at its left and right. Example: scroll y 10, top 40 and height 100 give
     * lines at 50 and 150 and a centre line at 100. Nothing is drawn unless the target is a
     * SingleSlideView with an active frame.
     */
    private void drawRulerLines(Canvas canvas) {
        float drawLinePoint1;
        float drawLinePoint2;
        float drawCenterLinePoint;
        Paint fillPaint = ActivationPolicyHandler.obtainFillPaint();
        if (target != null && target instanceof SingleSlideView) {
            FrameView activeFrame = ((SingleSlideView) target).getActiveFrame();
            if (activeFrame != null) {
                // The paint from obtainFillPaint is set to a 3-pixel yellow stroke before the edge
                // lines are drawn.
                fillPaint.setStrokeWidth(3.0f);
                ExtRectF frame = activeFrame.getOuterRectRelativeToOfficeTopParent();
                PointF pointF = getScrollOffset();
                fillPaint.setColor(Color.YELLOW);
                fillPaint.setStyle(Paint.Style.STROKE);
                Path line;
                Path centerLine;
                if (vertical) {
                    drawLinePoint1 = pointF.y + frame.top;
                    drawLinePoint2 = pointF.y + frame.top + frame.height();
                    line = new Path();
                    line.moveTo(0.0f, drawLinePoint1);
                    line.lineTo(getWidth(), drawLinePoint1);
                    line.moveTo(0.0f, drawLinePoint2);
                    line.lineTo(getWidth(), drawLinePoint2);
                    canvas.drawPath(line, fillPaint);
                    // Returning here skips the centre line, which would otherwise be drawn in
                    // orange below.
                    if (!showCenterLine) {
                        return;
                    }

                    drawCenterLinePoint = (drawLinePoint1 + drawLinePoint2) / 2.0f;

                    centerLine = new Path();
                    centerLine.moveTo(0.0f, drawCenterLinePoint);
                    centerLine.lineTo(getWidth(), drawCenterLinePoint);
                } else {
                    drawLinePoint1 = pointF.x + frame.left;
                    drawLinePoint2 = pointF.x + frame.left + frame.width();
                    line = new Path();
                    line.moveTo(drawLinePoint1, 0.0f);
                    line.lineTo(drawLinePoint1, getHeight());
                    line.moveTo(drawLinePoint2, 0.0f);
                    line.lineTo(drawLinePoint2, getHeight());
                    canvas.drawPath(line, fillPaint);
                    if (!showCenterLine) {
                        return;
                    }

                    drawCenterLinePoint = (drawLinePoint1 + drawLinePoint2) / 2.0f;
                    centerLine = new Path();
                    centerLine.moveTo(drawCenterLinePoint, 0.0f);
                    centerLine.lineTo(drawCenterLinePoint, getHeight());
                }

                fillPaint.setColor(getResources().getColor(R.color.o2__colourpicker_orange));
                canvas.drawPath(centerLine, fillPaint);
            }
        }
    }

    /**
     * setFillAfter keeps the faded-in state once the 750 ms animation ends.
     */
    @Override
    public Animation getInAnimation() {
        Animation pAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        pAnimation.setDuration(750);
        pAnimation.setFillAfter(true);
        return pAnimation;
    }

    @Override
    public Animation getOutAnimation() {
        Animation pAnimation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        pAnimation.setDuration(750);
        pAnimation.setFillAfter(true);
        return pAnimation;
    }

    /**
     * Starts true and is not changed in this class.
     */
    private boolean showCenterLine = true;

    /**
     * Ruler lines are drawn over the base ruler drawing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRulerLines(canvas);
    }
}
