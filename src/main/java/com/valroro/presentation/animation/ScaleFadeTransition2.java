/*
 * Scales a page view horizontally between half and full width while fading it, adding these
 * properties to the ViewPropertyAnimator that DirectionalFadeTransition creates. A leaving view
 * goes from scale 1 to 0.5 and fades to alpha 0; an entering view goes from 0.5 to 1 and to alpha
 * 1, after setViewVisibility has set its starting alpha. Animators are kept per view so
 * onNoteShown can cancel them, and onAnimationDone restores the hardware layer and final
 * visibility.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

/**
 * Scale and fade transition that fades in/out while scaling horizontally.
 */
public class ScaleFadeTransition2 extends DirectionalFadeTransition {
    private HashMap<View, AnimatorHolder> animators = new HashMap<View, AnimatorHolder>();

    @Override
    public int getDefaultFlags() {
        // 0xC0000000: bit 31, the leaving flag, is set by default.
        return -1073741824;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(View view) {
        // Software layer while animating; onAnimationDone switches back to hardware.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        boolean out = (getFlags() & 0x80000000) != 0;
        float endValue = out ? 0.5f : 1.0f;
        float alphaValue = out ? 0.0f : 1.0f;
        // The starting scale is set before the animator is built, so the animation runs from it.
        view.setScaleX(out ? 1.0f : 0.5f);
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) getDelay());
        animator.scaleX(endValue);
        animator.alpha(alphaValue);
        AnimatorHolder holder = new AnimatorHolder();
        holder.animator = animator;
        animators.put(view, holder);
        return animator;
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

        if (animators.containsKey(view)) {
            AnimatorHolder holder = animators.get(view);
            if (holder.animator != null) {
                holder.animator.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        super.onAnimationDone(view);
        // The holder is removed only after the superclass has finished.
        if (animators.containsKey(view)) {
            animators.remove(view);
        }
    }

    private class AnimatorHolder {
        public ViewPropertyAnimator animator;
    }
}
