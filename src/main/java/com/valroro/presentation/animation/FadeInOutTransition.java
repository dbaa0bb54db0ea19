/*
 * Fades a view out and then back in, using two ObjectAnimators chained by hand. Each
 * createAnimator call makes a new holder and stores it under the view. Every listener first checks
 * that the stored holder is still its own and returns otherwise, so a run that was cancelled or
 * replaced stops chaining. createAnimator returns null, so the base class never repeats it, and
 * completion arrives only through the fade-in listener.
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

public class FadeInOutTransition extends DirectionalFadeTransition
{
	private HashMap<View,AnimatorSetHolder> animators = new HashMap<View,AnimatorSetHolder>();

	private class AnimatorSetHolder
	{
		public AnimatorSet animatorSet;
	}

	@Override
	protected ViewPropertyAnimator createAnimator(final View view)
	{
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		view.setVisibility(View.VISIBLE);

		// Compared by identity in the listeners below. A newer run for the same view, or removal
		// in onNoteShown or onAnimationDone, makes older listeners return early.
		final AnimatorSetHolder holder = new AnimatorSetHolder();
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "Alpha", 0f, 1f);
		// Each half gets half the duration, truncated to whole milliseconds. For example, 1000
		// gives two 500 ms phases.
		animator1.setDuration((long)(getDuration()/2));
		animator1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(animators.get(view) != holder)
					return;
				onAnimationDone(view);
			}
		});
		// The fade-out runs first, after the start delay; its end listener then starts the
		// fade-in.
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "Alpha", 1f, 0f);
		animator2.setDuration((long)(getDuration()/2));
		animator2.setStartDelay((long)getDelay());
		animator2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if(animators.get(view) != holder)
					return;
				// The new set replaces the holder's set, so a cancel in onNoteShown reaches
				// whichever phase is running.
				AnimatorSet animatorSet = new AnimatorSet();
				holder.animatorSet = animatorSet;
				animatorSet.play(animator1);
				animatorSet.start();
			}
		});
		AnimatorSet set = new AnimatorSet();
		set.play(animator2);
		holder.animatorSet = set;
		animators.put(view, holder);
		set.start();

		// Null tells runNote to skip its own start and repeat logic.
		return null;
	}

	@Override
	public void setViewVisibility(View view, int visibility)
	{
		view.setAlpha(1f);
		super.setViewVisibility(view, visibility);
	}

	@Override
	void onNoteShown(FrameView widget, boolean isPrimary, boolean clear)
	{
		super.onNoteShown(widget, isPrimary, clear);
		widget.clearAnimation();
		if(animators.containsKey(widget))
		{
			// The entry is removed before cancel, so the end listeners that cancel fires fail the
			// holder check and start neither the fade-in nor onAnimationDone.
			AnimatorSetHolder na = animators.remove(widget);
			if(na.animatorSet != null)
				na.animatorSet.cancel();
		}
	}

	@Override
	public void onAnimationDone(View view)
	{
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		// With bit 0x80000000 set, the view ends invisible; otherwise it stays visible.
		view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		if(animators.containsKey(view))
			animators.remove(view);
		super.onAnimationDone(view);
	}
}
