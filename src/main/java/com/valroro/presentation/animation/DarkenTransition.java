/*
 * Darkens a FilteredCacheView by animating a multiply-mode colour filter toward a dark grey over
 * the duration, after the delay. Each animation frame installs a new filter and redraws the view.
 * createAnimator runs its own AnimatorSet and returns null instead of an animator. The set is
 * recorded per view so onNoteShown can cancel it, and onAnimationDone drops the record.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewPropertyAnimator;

import citrix.android.util.Log;

import com.valroro.notes.FilteredCacheView;
import com.valroro.notes.FrameView;
import com.valroro.utils.XferModes;

import java.util.HashMap;

public class DarkenTransition extends DirectionalFadeTransition
{
    private HashMap<View, DarkenHolder> animations = new HashMap<View, DarkenHolder>();

    private class DarkenHolder
    {
        public AnimatorSet animatorSet;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view)
    {
        final DarkenTransition self = this;

        // Views that cannot take a filter skip the effect and are reported done at once, so the
        // completion path still runs for them.
        if (!(view instanceof FilteredCacheView))
        {
            Log.d("DarkenAnimation", "No AnimatableFrameView");
            this.onAnimationDone(view);
            return null;
        }

        final FilteredCacheView cache = (FilteredCacheView)view;
        view.setVisibility(View.VISIBLE);

        // ArgbEvaluator blends each channel separately. Halfway through, each colour channel is
        // (255 + 68) / 2, about 161 (0xA1).
        ValueAnimator cf = ValueAnimator.ofObject(new ArgbEvaluator(), 0xFFFFFFFF, 0xFF444444);
        cf.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                int color = (Integer)animation.getAnimatedValue();
                // A new filter is built on each frame because a PorterDuffColorFilter's colour
                // cannot be changed after it is created.
                PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.DST_OVER);
                cache.setFilter(filter, XferModes.multiply, (Rect)null);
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
                // Completion goes through this instance's onAnimationDone, which removes the
                // view's record after the superclass handles it.
                self.onAnimationDone(view);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(cf);

        DarkenHolder dah = new DarkenHolder();
        dah.animatorSet = animatorSet;
        animations.put(view, dah);

        // The set is started only after it is recorded, so onNoteShown can find it as soon as it
        // runs.
        animatorSet.start();

        return null;
    }

    @Override
    void onNoteShown(FrameView note, boolean forward, boolean layerTypeHardware)
    {
        super.onNoteShown(note, forward, layerTypeHardware);

        note.clearAnimation();

        // Cancels a darkening still running on this note. clearAnimation above only clears view
        // Animations, not this AnimatorSet.
        if (animations.containsKey(note))
        {
            DarkenHolder holder = animations.get(note);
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
