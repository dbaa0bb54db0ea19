/*
 * Moves a page view along a fixed chain of cubic curves whose coordinates are fractions of the
 * view's own size, through a PathAnimation started directly on the view. The curve drops from near
 * the top to the bottom edge, then makes smaller arcs that touch the bottom at about 0.48, 0.775,
 * 0.925 and 1.0 of the width, peaking at 0.5, 0.75 and 0.875 of the height. A per-view holder
 * keeps the animation so onNoteShown can cancel it. The end listener calls onAnimationDone, which
 * sets the final visibility by the leaving flag and drops the holder before the superclass runs.
 */
package com.valroro.presentation.animation;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;

import com.valroro.notes.FrameView;
import com.valroro.presentation.SingleSlideView;

import java.util.HashMap;

/**
 * Transition that moves the view along a fixed curved path.
 */
public class PathWriteTransition extends DirectionalTransition {
    private HashMap<View, PathHolder> holders = new HashMap<View, PathHolder>();

    @Override
    public int getDefaultFlags() {
        // 0xC0000000: bit 31, the leaving flag, is set by default.
        return -1073741824;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        // The parent must be a SingleSlideView or the cast throws. With no parent the method
        // returns at once and reports no completion here.
        SingleSlideView slide = (SingleSlideView)view.getParent();
        if (slide == null) {
            return null;
        }

        boolean out = (getFlags() & 0x80000000) != 0;

        // The view's own size sets the path scale; a view not yet laid out (size 0) collapses
        // every point to the offset.
        float width = view.getWidth();
        float height = view.getHeight();

        // The path is given in fractions of the view size; unless leaving, it is shifted back by one view size.
        float xOffset = out ? 0.0f : -width;
        float yOffset = out ? 0.0f : -height;
        // For a 400x300 entering view, the first point is (-400 + 32.7, -300 + 19.1) = (-367.3,
        // -280.9), and the last is about (-0.14, -0.07), near the view's own origin.
        float xScale = width;
        float yScale = height;

        Path path = new Path();
        path.moveTo(xOffset + 0.08177001f * xScale, yOffset + 0.06366f * yScale);
        path.cubicTo(xOffset + 0.10035001f * xScale, yOffset + 0.03171f * yScale,
                xOffset + 0.16615f * xScale, yOffset + 0.0f * yScale,
                xOffset + 0.18871f * xScale, yOffset + 0.0f * yScale);
        path.cubicTo(xOffset + 0.33455002f * xScale, yOffset + 0.0f * yScale,
                xOffset + 0.4842f * xScale, yOffset + 0.49977002f * yScale,
                xOffset + 0.4842f * xScale, yOffset + 0.99977f * yScale);
        path.cubicTo(xOffset + 0.4842f * xScale, yOffset + 0.74699f * yScale,
                xOffset + 0.55903f * xScale, yOffset + 0.49977002f * yScale,
                xOffset + 0.62969005f * xScale, yOffset + 0.49977002f * yScale);
        path.cubicTo(xOffset + 0.70417f * xScale, yOffset + 0.49977002f * yScale,
                xOffset + 0.775f * xScale, yOffset + 0.75162f * yScale,
                xOffset + 0.775f * xScale, yOffset + 0.99977f * yScale);
        path.cubicTo(xOffset + 0.775f * xScale, yOffset + 0.87523f * yScale,
                xOffset + 0.81285f * xScale, yOffset + 0.74699f * yScale,
                xOffset + 0.85035f * xScale, yOffset + 0.74699f * yScale);
        path.cubicTo(xOffset + 0.88785005f * xScale, yOffset + 0.74699f * yScale,
                xOffset + 0.92517006f * xScale, yOffset + 0.87106f * yScale,
                xOffset + 0.92517006f * xScale, yOffset + 0.99977f * yScale);
        path.cubicTo(xOffset + 0.92517006f * xScale, yOffset + 0.93472f * yScale,
                xOffset + 0.94375f * xScale, yOffset + 0.87523f * yScale,
                xOffset + 0.96266997f * xScale, yOffset + 0.87523f * yScale);
        path.cubicTo(xOffset + 0.98125005f * xScale, yOffset + 0.87523f * yScale,
                xOffset + 0.99965f * xScale, yOffset + 0.93912f * yScale,
                xOffset + 0.99965f * xScale, yOffset + 0.99977f * yScale);

        // Starts a separate contour made of a single point at the view's current position; the
        // curve above is the earlier contour.
        path.moveTo(view.getX(), view.getY());

        final PathAnimation animation = new PathAnimation(path);
        animation.setDuration((long) getDuration());
        animation.setStartOffset((long) getDelay());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                PathWriteTransition.this.onAnimationDone(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Made visible so an entering view is drawn during the motion.
        view.setVisibility(View.VISIBLE);

        PathHolder holder = new PathHolder();
        holder.animation = animation;
        holders.put(view, holder);

        // The animation runs on the view itself, so PathAnimation's transformation moves its
        // drawing and not its layout position.
        view.startAnimation(animation);
        return null;
    }

    @Override
    void onNoteShown(FrameView view, boolean prev, boolean slide) {
        super.onNoteShown(view, prev, slide);

        view.clearAnimation();

        // Cancels only an animation that is still recorded; entries are removed in
        // onAnimationDone.
        if (holders.containsKey(view)) {
            PathHolder holder = holders.get(view);
            if (holder.animation != null) {
                holder.animation.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view) {
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        if (holders.containsKey(view)) {
            holders.remove(view);
        }
        super.onAnimationDone(view);
    }

    /**
     * Wraps the running animation for one view.
     */
    private class PathHolder {
        public PathAnimation animation;
    }
}
