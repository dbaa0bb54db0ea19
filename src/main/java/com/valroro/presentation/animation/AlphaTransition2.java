/*
 * Fades each view's alpha between 0 and 1 with the ViewPropertyAnimator supplied by the
 * superclass, and the 0x80000000 flag bit picks the direction. createAnimator switches the view to
 * a software layer, sets the start alpha and records the animator per view. onNoteShown cancels a
 * recorded animator, and onAnimationDone restores a hardware layer and drops the view's entry.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class AlphaTransition2 extends DirectionalFadeTransition
{
    /**
     * Per-view record of running animators: filled in createAnimator, read in onNoteShown to
     * cancel, cleared in onAnimationDone.
     */
    private HashMap<View, AlphaHolder> animations = new HashMap<View, AlphaHolder>();

    private class AlphaHolder
    {
        public ViewPropertyAnimator viewAnimator;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view)
    {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // With the 0x80000000 bit set the view goes from alpha 1 to 0, otherwise from 0 to 1. The
        // start value is applied before the animator is built so the fade begins from it.
        boolean forward = ((this.getFlags() & 0x80000000) != 0);
        float fromAlpha = (forward ? 1.0f : 0.0f);
        float toAlpha = 1.0f - fromAlpha;
        view.setAlpha(fromAlpha);

        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long)getDelay());
        animator.alpha(toAlpha);

        AlphaHolder alphaHolder = new AlphaHolder();
        alphaHolder.viewAnimator = animator;
        animations.put(view, alphaHolder);

        return animator;
    }

    @Override
    public void setViewVisibility(View view, int vis)
    {
        // A null view skips the alpha reset but is still handed to the superclass.
        if (view != null)
            view.setAlpha(((this.getFlags() & 0x80000000) != 0) ? 1.0f : 0.0f);

        super.setViewVisibility(view, vis);
    }

    @Override
    void onNoteShown(FrameView note, boolean forward, boolean layerTypeHardware)
    {
        super.onNoteShown(note, forward, layerTypeHardware);

        note.clearAnimation();

        if (animations.containsKey(note))
        {
            AlphaHolder holder = animations.get(note);
            if (holder.viewAnimator != null)
                holder.viewAnimator.cancel();
        }
    }

    @Override
    public void onAnimationDone(View view)
    {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        super.onAnimationDone(view);

        if (animations.containsKey(view))
            animations.remove(view);
    }
}
