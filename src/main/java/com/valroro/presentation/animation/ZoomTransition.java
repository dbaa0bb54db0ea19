/*
 * Zooms each view in or out by animating scaleX, scaleY and alpha with the superclass's
 * ViewPropertyAnimator, using the 0x80000000 flag bit for direction. The animator is recorded per
 * view so onNoteShown can cancel it. onAnimationDone restores a hardware layer, sets the final
 * visibility from the flag and drops the record.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class ZoomTransition extends DirectionalFadeTransition
{
    private HashMap<View, ZoomHolder> animations = new HashMap<View, ZoomHolder>();

    private class ZoomHolder
    {
        public ViewPropertyAnimator viewAnimator;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view)
    {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Here toAlpha holds the starting scale, while fromAlpha holds the target for scale and
        // alpha. With the flag set, the view shrinks from scale 1 to 0 and fades out; otherwise it
        // grows from 0 to 1 and fades in, about its pivot.
        boolean forward = ((this.getFlags() & 0x80000000) != 0);
        float toAlpha = (forward ? 1.0f : 0.0f);
        float fromAlpha = 1.0f - toAlpha;
        view.setScaleX(toAlpha);
        view.setScaleY(toAlpha);

        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long)getDelay());
        animator.scaleX(fromAlpha);
        animator.scaleY(fromAlpha);
        animator.alpha(fromAlpha);

        ZoomHolder zh = new ZoomHolder();
        zh.viewAnimator = animator;
        animations.put(view, zh);

        return animator;
    }

    @Override
    public void setViewVisibility(View view, int vis)
    {
        // Opaque when the flag is set, transparent otherwise, matching where this class's fade
        // begins.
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
            ZoomHolder holder = animations.get(note);
            if (holder.viewAnimator != null)
                holder.viewAnimator.cancel();
        }
    }

    @Override
    public void onAnimationDone(View view)
    {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // With the flag set, the zoomed-out view ends hidden; otherwise it stays visible.
        view.setVisibility((((this.getFlags() & 0x80000000) != 0)) ? View.INVISIBLE : View.VISIBLE);

        super.onAnimationDone(view);

        if (animations.containsKey(view))
            animations.remove(view);
    }
}
