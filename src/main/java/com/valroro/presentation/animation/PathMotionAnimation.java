/*
 * Builds a Path from the transition's layoutInfo segments, scaled to the parent's size, and runs
 * it on the view as a PathAnimation. A view Animation only changes how the view is drawn, so the
 * listener works out where on the path the view ended and stores that as a PathOffset. It then
 * clears the animation and lets onAnimationDone move the view there with setX and setY. The map
 * first holds the running animation so onNoteShown can cancel it, then the final offset.
 */
package com.valroro.presentation.animation;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valroro.notes.FrameView;
import com.valroro.o2.formula.PathSegment;

import java.util.HashMap;

/**
 * Moves a view along the path built from layoutInfo, with segment coordinates given as fractions of
 * the parent's size.
 */
public class PathMotionAnimation extends DirectionalTransition {

    /**
     * Per view, this first holds a PathOffset carrying only the animation; at the end it is
     * replaced by one carrying the final path point.
     */
    private HashMap<View, PathOffset> holders = new HashMap<View, PathOffset>();

    @Override
    public int getDefaultFlags() {
        return -1073741809;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        // With no path description, or no parent to scale against, no animation starts.
        if (layoutInfo == null) {
            return null;
        }

        final View slide = (View) view.getParent();
        if (slide == null) {
            return null;
        }

        int size = layoutInfo.size();
        Path path = new Path();
        float w = slide.getWidth();
        float h = slide.getHeight();
        // The previous segment's end point in pixels, used only by the arc case. It is updated
        // after every segment, including types the switch does not handle.
        double px=0, py=0;
        for (int i = 0; i < size; ++i) {
            PathSegment segment = layoutInfo.getSegment(i);

            float x = (float) segment.x * w;
            float y = (float) segment.y * h;
            switch(segment.type) {
                case _ppt_move_to: {
                    path.moveTo(x, y);
                    break;
                }

                case _ppt_line_to: {
                    path.lineTo(x, y);
                    break;
                }

                case _ppt_arc_to: {
                    double ax = w * segment.x;
                    double ay = segment.y * h;
                    double dx = ax - px;
                    double dy = ay - py;
                    // The arc's oval is the rectangle spanned by the previous and current points,
                    // ordered so left <= right and top <= bottom. For example, going from (100,
                    // 50) to (40, 80) gives left 40, top 50, right 100 and bottom 80.
                    float left = (float)(dx<0?ax:px);
                    float top = (float)(dy<0?ay:py);
                    float right = (float) (left + Math.abs(dx));
                    float bottom = (float) (top + Math.abs(dy));
                    RectF rc = new RectF(left, top, right, bottom);
                    // arcWidth and arcHeight are passed to arcTo as the start angle and the sweep
                    // angle, in degrees.
                    path.arcTo(rc, (float)segment.arcWidth, (float)segment.arcHeight);
                    break;
                }

                case _ppt_cubic_bez_to: {
                    float control1 = (float) segment.control1X * w;
                    float control2 = (float) segment.control1Y * h;
                    float control3 = (float) segment.control2X * w;
                    float control4 = (float) segment.control2Y * h;

                    path.cubicTo(control1, control2, control3, control4, x, y);
                    break;
                }

                case _ppt_quad_bez_to: {
                    float control1 = (float) segment.control1X * w;
                    float control2 = (float) segment.control1Y * h;
                    path.quadTo(control1, control2, x, y);
                    break;
                }
            }

            px = w * segment.x;
            py = h * segment.y;
        }

        PathAnimation anim = new PathAnimation(path);
        anim.setDuration((long) getDuration());
        anim.setStartOffset((long) getDelay());
        final PathMotionAnimation self = this;
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A zero duration counts as finished. Otherwise t is the elapsed fraction after
                // the start offset: a start time of 1000, an offset of 200, a duration of 500 and
                // a current time of 1450 give (1450 - 1000 - 200) / 500 = 0.5.
                float t = 1;
                if (animation.getDuration() > 0) {
                    // The division is done in floating point, so t keeps its fractional part; the start
                    // offset is not part of the path time.
                    t = (float) (AnimationUtils.currentAnimationTimeMillis() - animation.getStartTime() - animation.getStartOffset()) / animation.getDuration();
                }

                // Capped at 1 so that a late callback still lands on the path's end point.
                if (t > 1) t = 1;
                PathAnimation pathAnimation = (PathAnimation) animation;
                PathOffset offset = pathAnimation.offsetAt(t);

                holders.put(view, offset);
                // Clearing the animation drops its translation, so the offset has to be stored
                // first for onAnimationDone to reapply it.
                view.clearAnimation();
                self.onAnimationDone(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Made visible before starting so the view is drawn while it moves.
        view.setVisibility(View.VISIBLE);

        PathOffset holder = new PathOffset();
        holder.animation = anim;
        holders.put(view, holder);
        view.startAnimation(anim);
        return null;
    }

    @Override
    void onNoteShown(FrameView slide, boolean delayedResume, boolean initial) {
        super.onNoteShown(slide, delayedResume, initial);
        slide.clearAnimation();
        if (holders.containsKey(slide)) {
            PathOffset holder = holders.get(slide);
            if (holder.animation != null) {
                holder.animation.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view) {
        PathOffset offset = holders.get(view);
        if (offset != null) {
            // The path point is relative to the layout position, matching the translation
            // PathAnimation applied. A holder that still carries only the animation has zero
            // offsets, so the view goes back to left and top.
            view.setX(view.getLeft() + offset.offsetX);
            view.setY(view.getTop() + offset.offsetY);
            holders.remove(view);
        }
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        super.onAnimationDone(view);
    }
}
