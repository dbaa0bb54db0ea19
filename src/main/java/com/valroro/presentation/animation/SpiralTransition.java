/*
 * Moves a view along a spiral of quadratic curves while scaling it between 0.3 and 1, using an
 * AnimationSet started directly on the view, which is why createAnimator returns null. When
 * showing, the spiral runs from an outer point into the view's position; with the top flag bit
 * set, it runs outward from that position. Each running set is kept per view so showing a note can
 * cancel it. The path animation's end callback calls onAnimationDone, which sets visibility and
 * drops the entry.
 */
package com.valroro.presentation.animation;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class SpiralTransition extends DirectionalTransition {
    private HashMap<View,SpiralState> stateMap = new HashMap<>();

    @Override
    public int getDefaultFlags() {
        return -1073741824;
    }


    /**
     * The radius shrinks linearly from base.x + width/2 at theta 0 to zero at theta 2π, the π
     * shift starts the curve on the left, and y is scaled by height/width, making an ellipse. With
     * base (0,0), width 1000 and height 500: theta 0 gives (-500,0), π/2 gives radius 375 and
     * (0,-187.5), and 2π gives the base point.
     */
    PointF spiralPoint(float theta, PointF base, float width, float height) {
        float halfWidth = base.x + width / 2;
        float radius = (float)(halfWidth - halfWidth * theta / (2 * Math.PI));
        float x = (float)(base.x + radius * Math.cos(theta + Math.PI));
        float y = (float)(base.y + radius * (height/width) * Math.sin(theta + Math.PI));
        return new PointF(x,y);
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        View parentView = (View) view.getParent();
        // Without a parent there is no size to spiral within, so nothing is animated.
        if (parentView == null) {
            return null;
        }
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);

        Path path = new Path();

        final float width = parentView.getWidth();
        final float height = parentView.getHeight();
        PointF basePoint = new PointF(view.getX(), view.getY());
        final float PIDiv5 = (float) (Math.PI / 5);
        boolean shouldHideIfOutView = ((getFlags() & 0x80000000) != 0);
        float startingScale = shouldHideIfOutView ? 1.0f : 0.3f;
        float endingScale = shouldHideIfOutView ? 0.3f : 1.0f;

        // Hiding walks theta down from 2π toward 0, so the path starts at the view and winds
        // outward; showing walks up from 0 toward 2π and ends at the view. Both use steps of π/5.
        if(shouldHideIfOutView == true)
        {
            float theta = (float) (2 * Math.PI - PIDiv5);
            while (theta >= 0.0f ) {
                addSpiralSegment(path, basePoint, width, height, theta + PIDiv5, theta);
                theta -= PIDiv5;
            }

        }
        else {
            for (float theta = 0.0f; theta < 2 * Math.PI; ) {
                addSpiralSegment(path, basePoint, width, height, theta, theta + PIDiv5);
                theta += PIDiv5;
            }

            path.moveTo(0, 0);
        }

        PathAnimation animation = new PathAnimation(path);
        animation.setFillAfter(true);
        animation.setDuration((long) getDuration());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }


            @Override
            public void onAnimationEnd(Animation arg0) {
                onAnimationDone(view);
            }
        });

        // A ScaleAnimation given no pivot arguments scales about the view's top-left corner; the
        // set's start offset delays both the scale and the path by the transition delay.
        ScaleAnimation scaleAnimation = new ScaleAnimation(startingScale,endingScale,startingScale,endingScale);
        scaleAnimation.setDuration((long) getDuration());
        AnimationSet set = new AnimationSet(false);
        set.setStartOffset((long) getDelay());
        set.addAnimation(scaleAnimation);
        set.addAnimation(animation);
        SpiralState state = new SpiralState();
        state.animator = set;
        stateMap.put(view, state);
        view.startAnimation(set);

        return null;
    }

    /**
     * Each point is paired with a neighbour 0.001 radians further on, which gives an approximate
     * tangent direction at both ends of the segment.
     */
    void addSpiralSegment(Path path, PointF basePoint, float width, float height, float theta, float theta2) {
        PointF startPoint1 = spiralPoint(theta, basePoint, width, height);
        float startPointX1 = startPoint1.x;
        float startPointY1 = startPoint1.y;

        PointF sPoint1 = spiralPoint(theta + 0.001f, basePoint, width, height);
        float sPointX1 = sPoint1.x;
        float sPointY1 = sPoint1.y;

        PointF endPoint1 = spiralPoint(theta2,basePoint,width,height);
        float endPointX1 = endPoint1.x;
        float endPointY1 = endPoint1.y;

        PointF sPoint2 = spiralPoint(theta2 + 0.001f, basePoint, width, height);
        float sPointX2 = sPoint2.x;
        float sPointY2 = sPoint2.y;


        // control point: intersection of the tangents at both segment ends
        float det = (sPointX2 - endPointX1) * (sPointY1 - startPointY1) - (sPointY2 - endPointY1) * (sPointX1 - startPointX1);
        // Solving the two tangent lines for their crossing by Cramer's rule, t is the distance
        // along the start tangent, measured in multiples of the short start step.
        float t = (((startPointX1 - endPointX1) * (sPointY2 - endPointY1)) - ((startPointY1 - endPointY1) * (sPointX2 - endPointX1))) / det;
        float cx = startPointX1 + t * (sPointX1 - startPointX1);
        float cy = startPointY1 + t * (sPointY1 - startPointY1);

        PointF controlPoint1 = new PointF(cx,cy);

        // Every segment opens with moveTo, so the path is a chain of separate pieces that meet end
        // to end.
        path.moveTo(startPointX1, startPointY1);
        path.quadTo(controlPoint1.x, controlPoint1.y, endPointX1, endPointY1);
    }

    @Override
    void onNoteShown(FrameView note, boolean isViewActive,boolean wasNoteShown)
    {
        super.onNoteShown(note,isViewActive,wasNoteShown);
        note.clearAnimation();
        if(stateMap.containsKey(note) == true)
        {
            SpiralState state = stateMap.get(note);
            if(state.animator != null) {
                state.animator.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view)
    {
        boolean shouldHideIfOutView = ((getFlags() & 0x80000000) != 0);
        view.setVisibility(shouldHideIfOutView ? View.INVISIBLE : View.VISIBLE);
        super.onAnimationDone(view);
        if(stateMap.containsKey(view) == true)
        {
            stateMap.remove(view);
        }

    }

    private class SpiralState
    {
        public AnimationSet animator;
    }

}
