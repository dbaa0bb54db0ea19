/*
 * Fades a FilteredCacheView to greyscale by animating a ColorMatrix saturation from 1 down to 0
 * over the duration, after the delay. Each frame installs a new filter with no transfer mode and
 * redraws the view. createAnimator runs its own AnimatorSet and returns null. The set is recorded
 * per view so onNoteShown can cancel it, and onAnimationDone removes the record.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;

import citrix.android.util.Log;

import com.valroro.notes.FilteredCacheView;
import com.valroro.notes.FrameView;

import java.util.HashMap;

public class DesaturateTransition extends DirectionalFadeTransition
{
    private HashMap<View, DesaturateHolder> animations = new HashMap<View, DesaturateHolder>();

    private class DesaturateHolder
    {
        public AnimatorSet animatorSet;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view)
    {
        final DesaturateTransition self = this;

        // Views without filter support are reported done at once and get no effect.
        if (!(view instanceof FilteredCacheView))
        {
            Log.d("DesaturateAnimation", "No AnimatableFrameView");
            this.onAnimationDone(view);
            return null;
        }

        final FilteredCacheView cache = (FilteredCacheView)view;
        view.setVisibility(View.VISIBLE);

        // Saturation falls linearly in time before interpolation: at the midpoint it is 0.5, at
        // the end 0, which is full greyscale.
        ValueAnimator cf = ValueAnimator.ofFloat(1.0f, 0);
        cf.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float saturation = (Float)animation.getAnimatedValue();
                // A fresh matrix each frame, since setSaturation replaces the whole matrix rather
                // than adding to it.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(saturation);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                cache.setFilter(filter, null, (Rect)null);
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
                // The end listener routes the view into onAnimationDone so its record is removed.
                self.onAnimationDone(view);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(cf);

        DesaturateHolder dah = new DesaturateHolder();
        dah.animatorSet = animatorSet;
        animations.put(view, dah);

        // Recording happens before start, so a cancel in onNoteShown can reach the set from its
        // first frame.
        animatorSet.start();

        return null;
    }

    @Override
    void onNoteShown(FrameView note, boolean forward, boolean layerTypeHardware)
    {
        super.onNoteShown(note, forward, layerTypeHardware);

        note.clearAnimation();

        // Stops a desaturation still running on this note. clearAnimation does not touch
        // AnimatorSets.
        if (animations.containsKey(note))
        {
            DesaturateHolder holder = animations.get(note);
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
