/*
 * For each page view, builds a two-segment path sized from the parent and runs a
 * PathMotionAnimation2 along it, fading, scaling and rotating the view; bit 31 of the flags
 * selects leaving or entering. While the animation runs, the map holds a placeholder entry. When
 * it ends, the listener replaces that entry with the pose for the elapsed time, clears the
 * animation, and onAnimationDone copies the pose onto the view's real properties, so the view
 * stays where the animation left it. onNoteShown cancels a running animation for the view.
 */
package com.valroro.presentation.animation;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.valroro.notes.FrameView;

import java.util.HashMap;

/**
 * A transition that slides the page view using a path.
 */
public class PathSlideTransition extends DirectionalTransition {
    /**
     * One entry per animating view; onAnimationDone removes it.
     */
    private HashMap<View, TransformState> animationStates = new HashMap<View, TransformState>();

    @Override
    public int getDefaultFlags() {
        // Equals 0xC0000000, so bit 31, which is tested below as the leaving flag, is set by
        // default.
        return -1073741824;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        // Software layer while animating; onAnimationDone switches back to a hardware layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final View parent = (View)view.getParent();
        // Without a parent there is nothing to size the path from, so the view is finished at once
        // and callers still get completion.
        if (parent == null) {
            onAnimationDone(view);
            return null;
        }

        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);

        boolean out = (getFlags() & 0x80000000) != 0;

        Path path = new Path();

        float width = parent.getWidth();
        float height = parent.getHeight();

        // For a 1000x2000 parent, offsets are 500 and 200. Entering runs (500,-200) to (0,200) to
        // (0,0). Leaving runs (0,0) to (0,200) to (500,-200).
        float offsetX = width * 0.5f;
        float offsetY = height * 0.1f;
        float startX = out ? 0 : offsetX;
        float startY = out ? 0 : -offsetY;

        float startScale = out ? 1.0f : 0.1f;
        float endScale = out ? 0.1f : 1.0f;

        float startAlpha = out ? 1.0f : 0.0f;
        float endAlpha = 1.0f - startAlpha;

        // These angles are -135 degrees when entering (rotating back to 0) and -81 degrees at the
        // end of leaving (starting from 0).
        float startRotation = out ? 0.0f : (float) Math.toDegrees(-2.356194490192345);
        float endRotation = out ? (float) Math.toDegrees(-1.413716694115407) : 0.0f;

        path.moveTo(startX, startY);
        path.lineTo(0, offsetY);
        path.lineTo(offsetX - startX, -offsetY - startY);

        PathMotionAnimation2 animation = new PathMotionAnimation2(path, startScale, endScale, startRotation, endRotation, startAlpha, endAlpha);
        animation.setDuration((long) getDuration());
        animation.setStartOffset((long) getDelay());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                float interp = 1.0f;
                // A zero duration would divide by zero, so the animation is treated as finished.
                if (animation.getDuration() > 0) {
                    // The elapsed fraction of the duration gives the point that was last drawn.
                    interp = (float) (AnimationUtils.currentAnimationTimeMillis() - animation.getStartTime() - animation.getStartOffset()) / animation.getDuration();
                }
                // Clamped to 0 to 1, so an end reported late, for example 350 ms into a 300 ms
                // run, still gives the final pose.
                interp = interp > 1.0f ? 1.0f : Math.max(0.0f, interp);
                TransformState state = ((PathMotionAnimation2)animation).interpolate(interp);
                animationStates.put(view, state);
                // Cleared before the pose is copied onto the view, so the final transformation and
                // the new properties are not both applied.
                view.clearAnimation();
                PathSlideTransition.this.onAnimationDone(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // false means the set does not share an interpolator, so the child keeps its own timing.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);

        // Placeholder holding only the animation, so onNoteShown can cancel it before a pose
        // exists.
        TransformState state = new TransformState();
        state.animation = animation;
        animationStates.put(view, state);

        view.startAnimation(set);
        return null;
    }

    @Override
    public void setViewVisibility(View view, int visibility) {
        // Starting alpha: 1 for a leaving view, 0 for an entering one.
        view.setAlpha((getFlags() & 0x80000000) != 0 ? 1.0f : 0.0f);
        super.setViewVisibility(view, visibility);
    }

    @Override
    void onNoteShown(FrameView view, boolean prev, boolean slide) {
        super.onNoteShown(view, prev, slide);

        view.clearAnimation();

        if (animationStates.containsKey(view)) {
            TransformState state = animationStates.get(view);
            if (state.animation != null) {
                state.animation.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view) {
        TransformState state = animationStates.get(view);
        if (state != null) {
            // setX and setY take absolute positions, so the path offset is added to the laid-out
            // left and top.
            view.setX(view.getLeft() + state.translationX);
            view.setY(view.getTop() + state.translationY);
            view.setScaleX(state.scaleX);
            view.setAlpha(state.alpha);
            view.setRotation(state.rotation);
            animationStates.remove(view);
        }
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        super.onAnimationDone(view);
    }
}
