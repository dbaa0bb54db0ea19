/*
 * Plays a short pulse on a view: it scales up to 105% while dimming to 75% alpha, then returns to
 * normal, with each half taking half the duration. createAnimator starts an AnimatorSet and
 * records it per view in animators. The end of the return-alpha animator calls onAnimationDone,
 * which restores hardware layering, sets visibility from the top flag bit and drops the record.
 * onNoteShown cancels a recorded set and finishes the view itself if no end callback has already
 * done so.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class PulseTransition extends DirectionalFadeTransition
{
    private class AnimatorEntry {
        public AnimatorSet set;
    }

    private HashMap<View, AnimatorEntry> animators = new HashMap<View, PulseTransition.AnimatorEntry>();

    public PulseTransition() {}

    /**
     * Creates and starts a pulse animation for the view
     * @param view
     *      What view to animate.
     * @return
     *      Always null; the animation is driven by an AnimatorSet.
     */
    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        // Uses a software layer while the pulse runs; onAnimationDone switches the view to a
        // hardware layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        view.setVisibility(View.VISIBLE);

        ObjectAnimator inScaleX = ObjectAnimator.ofFloat(view, "ScaleX", 1.0f, 1.05f);
        // Example: a 600 ms duration gives 300 ms per half, so the pulse ends about 600 ms after
        // the start delay.
        inScaleX.setDuration((long) (getDuration() / 2.0f));
        ObjectAnimator inScaleY = ObjectAnimator.ofFloat(view, "ScaleY", 1.0f, 1.05f);
        inScaleY.setDuration((long) (getDuration() / 2.0f));
        ObjectAnimator inAlpha = ObjectAnimator.ofFloat(view, "Alpha", 1.0f, 0.75f);
        inAlpha.setDuration((long) (getDuration() / 2.0f));

        ObjectAnimator outScaleX = ObjectAnimator.ofFloat(view, "ScaleX", 1.05f, 1.0f);
        outScaleX.setDuration((long) (getDuration() / 2.0f));
        ObjectAnimator outScaleY = ObjectAnimator.ofFloat(view, "ScaleY", 1.05f, 1.0f);
        outScaleY.setDuration((long) (getDuration() / 2.0f));
        ObjectAnimator outAlpha = ObjectAnimator.ofFloat(view, "Alpha", 0.75f, 1.0f);
        outAlpha.setDuration((long) (getDuration() / 2.0f));
        final PulseTransition self = this;
        outAlpha.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animator)
            {
                self.onAnimationDone(view);
            }
        });

        final AnimatorSet set = new AnimatorSet();
        set.setStartDelay((long) getDelay());
        set.play(inScaleX).with(inScaleY).with(inAlpha);
        // The return stage starts after inAlpha, which ends together with the other two
        // first-stage animators.
        set.play(outScaleX).with(outScaleY).with(outAlpha).after(inAlpha);

        AnimatorEntry entry = new AnimatorEntry();
        entry.set = set;
        animators.put(view, entry);
        set.start();

        return null;
    }

    /**
     * Sets view visibility
     *
     * @param view
     *      Target view.
     * @param visibility
     *      Visibility to set.
     */
    @Override
    public void setViewVisibility(View view, int visibility) {
        // Resets alpha to 1 so that a dimmed value from the pulse does not carry over.
        view.setAlpha(1.0f);
        super.setViewVisibility(view, visibility);
    }

    @Override
    void onNoteShown(FrameView noteView, boolean hidePersistentShapes, boolean forNavigation)
    {
        super.onNoteShown(noteView, hidePersistentShapes, forNavigation);
        noteView.clearAnimation();
        if (this.animators.containsKey(noteView)) {
            final AnimatorEntry entry = this.animators.get(noteView);
            if (entry.set != null) {
                entry.set.cancel();
            }
            // Cancelling before the out stage starts leaves its end listener silent, so finish here.
            if (this.animators.get(noteView) == entry) {
                onAnimationDone(noteView);
            }
        }
    }

    /**
     * Corresponding callback with the animation finishes.
     *
     * @param view
     *      Target view.
     */
    @Override
    public void onAnimationDone(View view) {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Integer.MIN_VALUE is the top flag bit; when it is set, the view ends invisible.
        view.setVisibility((getFlags() & Integer.MIN_VALUE) != 0 ? View.INVISIBLE : View.VISIBLE);

        super.onAnimationDone(view);

        // Removing the entry makes onNoteShown's identity check fail after this call.
        if (this.animators.containsKey(view)) {
            this.animators.remove(view);
        }
    }
}
