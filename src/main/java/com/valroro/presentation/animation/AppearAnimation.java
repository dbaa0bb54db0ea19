/*
 * Fades a view in or out through the inherited directional fade animator and adds a start delay.
 * Each view's animator is kept in a map so that showing a note can cancel it. createAnimator sets
 * the starting visibility and registers the animator. onAnimationDone sets the final visibility
 * from the same top flag bit and drops the map entry.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import citrix.android.util.Log;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class AppearAnimation extends DirectionalFadeTransition {

    private class AppearHolder {
        public ViewPropertyAnimator animator;
    }

    /**
     * Keyed by the animated view. An entry lives from createAnimator until onAnimationDone.
     */
    private HashMap<View, AppearHolder> holders = new HashMap<View, AppearHolder>();

    @Override
    protected ViewPropertyAnimator createAnimator(View slide) {
        Log.d("AppearAnimation", "Appear animation");
        slide.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (animated) {
            slide.setVisibility(View.VISIBLE);
            slide.invalidate();
        } else {
            // Without animation, the starting visibility is the opposite of the final one set in
            // onAnimationDone: INVISIBLE when the top flag bit is clear, VISIBLE when it is set.
            slide.setVisibility((getFlags() & 0x80000000) == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        ViewPropertyAnimator animator = super.createAnimator(slide);
        animator.setStartDelay((long) getDelay());
        AppearHolder holder = new AppearHolder();
        holder.animator = animator;
        holders.put(slide, holder);

        return animator;
    }

    @Override
    public void setViewVisibility(View slide, int visibility) {
        super.setViewVisibility(slide, visibility);
    }

    @Override
    void onNoteShown(FrameView slide, boolean delayedResume, boolean initial) {
        super.onNoteShown(slide, delayedResume, initial);
        slide.clearAnimation();
        // Only views started through createAnimator have an entry, so other views are left alone.
        if (holders.containsKey(slide)) {
            AppearHolder holder = holders.get(slide);
            if (holder.animator != null) {
                holder.animator.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View slide) {
        int flags = getFlags();
        slide.setVisibility((flags & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        if (holders.containsKey(slide)) {
            holders.remove(slide);
        }
        super.onAnimationDone(slide);
    }

}
