/*
 * Tints a FilteredCacheView by animating a colour filter from a mid grey to a reddish tone over
 * the duration, after the delay. Each frame installs a new SRC_IN filter with the overlay transfer
 * mode and redraws the view. createAnimator starts its own AnimatorSet and returns null. The set
 * is recorded per view for onNoteShown to cancel, and onAnimationDone removes the record.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FilteredCacheView;
import com.valroro.notes.FrameView;
import com.valroro.utils.XferModes;

import java.util.HashMap;

public class TintTransition extends DirectionalFadeTransition
{
    private HashMap<View, TintHolder> animations = new HashMap<View, TintHolder>();

    private class TintHolder
    {
        public AnimatorSet animatorSet;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view)
    {
        final TintTransition self = this;

        // Views without filter support are reported done immediately, with no effect applied.
        if (!(view instanceof FilteredCacheView))
        {
            this.onAnimationDone(view);
            return null;
        }

        final FilteredCacheView cache = (FilteredCacheView)view;
        int useColor = Color.argb(255, 229, 127, 127);
        view.setVisibility(View.VISIBLE);

        // ArgbEvaluator blends per channel: halfway, red is about (136 + 229) / 2 = 182 and green
        // and blue about (136 + 127) / 2 = 131.
        ValueAnimator cf = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFF888888, useColor);

        cf.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int color = (Integer)animation.getAnimatedValue();
                // SRC_IN paints the filter colour wherever the view has coverage and keeps the
                // view's alpha, so shapes stay intact while their colour changes.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
                cache.setFilter(filter, XferModes.overlay, (Rect)null);
                cache.invalidate();
            }
        });
        cf.setDuration((long)getDuration());
        cf.setStartDelay((long)getDelay());
        cf.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                self.onAnimationDone(view);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(cf);
        // The set starts before it is stored in the map, so the record appears only after
        // createAnimator returns.
        animatorSet.start();

        TintHolder th = new TintHolder();
        th.animatorSet = animatorSet;
        animations.put(view, th);

        return null;
    }

    @Override
    void onNoteShown(FrameView note, boolean forward, boolean layerTypeHardware)
    {
        super.onNoteShown(note, forward, layerTypeHardware);

        note.clearAnimation();

        // Cancels a tint still running on this note; clearAnimation does not affect AnimatorSets.
        if (animations.containsKey(note))
        {
            TintHolder holder = animations.get(note);
            if (holder.animatorSet != null)
                holder.animatorSet.cancel();
        }
    }

    @Override
    public void onAnimationDone(View view)
    {
        super.onAnimationDone(view);

        if (animations.containsKey(view))
            animations.remove(view);
    }
}
