/*
 * Flips each view horizontally by animating scaleX between 1 and -1 while fading its alpha, with
 * direction set by the 0x80000000 flag bit. The animator comes from the superclass and is recorded
 * per view so onNoteShown can cancel it. onAnimationDone restores a hardware layer, sets the final
 * visibility from the same flag and drops the record.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class FlipTransition2 extends DirectionalFadeTransition
{
    private HashMap<View, FlipHolder> animations = new HashMap<View, FlipHolder>();

    private class FlipHolder
    {
        public ViewPropertyAnimator viewAnimator;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view)
    {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // With the flag set, scaleX runs from 1 to -1 and alpha to 0. Without it, scaleX runs from
        // -1 to 1 and alpha to 1, so the view passes edge-on at the midpoint.
        boolean forward = ((this.getFlags() & 0x80000000) != 0);
        float fromWidth = (forward ? 1.0f : -1.0f);
        float toWidth = -fromWidth;
        float toAlpha = 1.0f - (forward ? 1.0f : 0.0f);
        view.setScaleX(fromWidth);

        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long)getDelay());
        animator.scaleX(toWidth);
        animator.alpha(toAlpha);

        FlipHolder flipHolder = new FlipHolder();
        flipHolder.viewAnimator = animator;
        animations.put(view, flipHolder);

        return animator;
    }

    @Override
    public void setViewVisibility(View view, int vis)
    {
        // Unlike the start of this class's animations, view must not be null here.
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
            FlipHolder holder = animations.get(note);
            if (holder.viewAnimator != null)
                holder.viewAnimator.cancel();
        }
    }

    @Override
    public void onAnimationDone(View view)
    {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // With the flag set the flipped view ends hidden; otherwise it is left visible.
        view.setVisibility((((this.getFlags() & 0x80000000) != 0)) ? View.INVISIBLE : View.VISIBLE);

        super.onAnimationDone(view);

        if (animations.containsKey(view))
            animations.remove(view);
    }
}
