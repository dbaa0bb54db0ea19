/*
 * Moves a page view along one quadratic curve between the origin and a point an eighth of the
 * parent's height below it, bulging to the right. Entering runs from the lower point up to the
 * origin, and leaving runs down. setFillAfter keeps the end offset after the run. The end listener
 * calls onAnimationDone, which sets visibility from the leaving flag before the superclass runs,
 * and onNoteShown clears and cancels the view's animation.
 */
package com.valroro.presentation.animation;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.valroro.notes.FrameView;

import java.util.HashMap;

/**
 * A transition that slides the page view using a path.
 */
public class QuadPathTransition extends DirectionalTransition {
    private HashMap<View, PathHolder> holders = new HashMap<View, PathHolder>();

    @Override
    public int getDefaultFlags() {
        // 0xC0000000: bit 31, the leaving flag, is set by default.
        return -1073741824;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        final View parent = (View)view.getParent();
        // Without a parent there is nothing to size the curve from, so the view is finished at
        // once.
        if (parent == null) {
            onAnimationDone(view);
            return null;
        }

        view.setVisibility(View.VISIBLE);

        boolean out = (getFlags() & 0x80000000) != 0;

        Path path = new Path();

        float width = parent.getWidth();
        float height = parent.getHeight();

        // For an 800x1600 parent, the end point is (0,200) and the control point (100,100). The
        // curve's furthest x, at its midpoint, is half the control x: 2 * 0.5 * 0.5 * 100 = 50 px.
        float pageLeft = 0.125f;

        PointF startPoint;
        PointF endPoint;
        PointF controlPoint;

        if (out) {
            startPoint = new PointF(0, 0);
            endPoint = new PointF(0, height * pageLeft);
            controlPoint = new PointF(width * pageLeft, height * pageLeft * 0.5f);
        }
        else {
            startPoint = new PointF(0, height * pageLeft);
            endPoint = new PointF(0, 0);
            controlPoint = new PointF(width * pageLeft, height * pageLeft * 0.5f);
        }

        path.moveTo(startPoint.x, startPoint.y);
        path.quadTo(controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);

        PathAnimation animation = new PathAnimation(path);
        // Keeps the final transformation applied after the animation ends, instead of snapping
        // back.
        animation.setFillAfter(true);
        animation.setDuration((long) getDuration());
        animation.setStartOffset((long) getDelay());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                QuadPathTransition.this.onAnimationDone(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // false means the set does not share an interpolator with its child.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);

        view.startAnimation(set);
        return null;
    }

    @Override
    void onNoteShown(FrameView view, boolean prev, boolean slide) {
        super.onNoteShown(view, prev, slide);

        view.clearAnimation();

        if (holders.containsKey(view)) {
            PathHolder holder = holders.get(view);
            if (holder.animation != null) {
                holder.animation.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view) {
        // Leaving views end invisible, entering views visible.
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        if (holders.containsKey(view)) {
            holders.remove(view);
        }
        super.onAnimationDone(view);
    }

    private class PathHolder {
        public PathAnimation animation;
    }
}
