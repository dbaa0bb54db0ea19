/*
 * Wobbles a view by rotating it from one tilt to the opposite tilt, back again, and then to
 * upright. The three ObjectAnimators are chained in one AnimatorSet. The AnimatorSet is stored per
 * view so onNoteShown can cancel it, and the entry is dropped when onAnimationDone runs.
 * createAnimator returns null, so the base class does no repeats; completion comes from the last
 * animator's end listener.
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

public class RotateWobbleTransition extends DirectionalFadeTransition
{
	private HashMap<View,RotationHolder> animators = new HashMap<View,RotationHolder>();

	private class RotationHolder
	{
		public AnimatorSet animatorSet;
	}

	@Override
	protected ViewPropertyAnimator createAnimator(final View view)
	{
		// toDegrees of 0.0628 radians is about 3.6, so the tilt swings between roughly -3.6 and
		// +3.6 degrees.
		float extreme2 = (float) Math.toDegrees(-0.06283185307179587);
		float extreme1 = (float) Math.toDegrees(0.06283185307179587);
		float middle = 0.0f;

		view.setVisibility(View.VISIBLE);

		ObjectAnimator akimationaks1 = ObjectAnimator.ofFloat(view, "Rotation", extreme2, extreme1);
		// Each of the three steps takes a third of the duration. For example, 900 gives 300 ms
		// steps.
		akimationaks1.setDuration((long) (getDuration() / 3.0));

		ObjectAnimator akimationaks2 = ObjectAnimator.ofFloat(view, "Rotation", extreme1, extreme2);
		akimationaks2.setDuration((long) (getDuration() / 3.0));

		ObjectAnimator akimationaks3 = ObjectAnimator.ofFloat(view, "Rotation", extreme2, middle);
		akimationaks3.setDuration((long) (getDuration() / 3.0));
		// Only the last step listens for its end, because the chain below makes it the final one
		// to finish.
		akimationaks3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				onAnimationDone(view);
			}
		});

		AnimatorSet animatorSet = new AnimatorSet();
		// The delay is set on the whole set, so it applies once, before the first step.
		animatorSet.setStartDelay((long) getDelay());
		animatorSet.play(akimationaks1);
		// Orders the steps as first, second, third; without after() all three would start
		// together.
		animatorSet.play(akimationaks2).after(akimationaks1);
		animatorSet.play(akimationaks3).after(akimationaks2);

		RotationHolder ref = new RotationHolder();
		ref.animatorSet = animatorSet;
		animators.put(view, ref);
		animatorSet.start();
		return null;
	}

	@Override
	void onNoteShown(FrameView widget, boolean isPrimary, boolean clear)
	{
		super.onNoteShown(widget, isPrimary, clear);
		widget.clearAnimation();
		// The set is cancelled, but its entry stays until onAnimationDone removes it.
		if(animators.containsKey(widget))
		{
			RotationHolder na = animators.get(widget);
			if(na.animatorSet != null)
				na.animatorSet.cancel();
		}
	}

	@Override
	public void onAnimationDone(View view)
	{
		super.onAnimationDone(view);
		if(animators.containsKey(view))
			animators.remove(view);
	}
}
