/*
 * Flips a view horizontally by animating scaleX from one sign to the other. createAnimator sets
 * the starting scale and hands the target to the base animator, recording it per view. Bit
 * 0x80000000 chooses the direction, the alpha set in setViewVisibility and the visibility left
 * after onAnimationDone.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class ScaleTransition extends DirectionalFadeTransition
{
	private HashMap<View,AnimatorHolder> animators = new HashMap<View,AnimatorHolder>();

	private class AnimatorHolder
	{
		public ViewPropertyAnimator animator;
	}

	@Override
	protected ViewPropertyAnimator createAnimator(View view)
	{
		// Example: with bit 0x80000000 set, scaleX goes from 1 to -1; without it, from -1 to 1.
		boolean hide = (getFlags() & 0x80000000) != 0;
		float sign = hide ? 1.0f : -1.0f;
		float from = sign, to = -sign;
		view.setScaleX(from);
		ViewPropertyAnimator animator = super.createAnimator(view);
		animator.setStartDelay((long)getDelay());
		animator.scaleX(to);
		AnimatorHolder ref = new AnimatorHolder();
		ref.animator = animator;
		animators.put(view, ref);
		return animator;
	}

	@Override
	public void setViewVisibility(View view, int visibility)
	{
		// The alpha depends only on that bit: 1 when it is set, 0 when it is clear.
		view.setAlpha((getFlags() & 0x80000000) != 0 ? 1.0f : 0.0f);
		super.setViewVisibility(view, visibility);
	}

	@Override
	void onNoteShown(FrameView widget, boolean isPrimary, boolean clear)
	{
		super.onNoteShown(widget, isPrimary, clear);
		widget.clearAnimation();
		if(animators.containsKey(widget))
		{
			AnimatorHolder na = animators.get(widget);
			if(na.animator != null)
				na.animator.cancel();
		}
	}

	@Override
	public void onAnimationDone(View view)
	{
		// The final visibility is applied before the base completion handling runs.
		view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		super.onAnimationDone(view);
		if(animators.containsKey(view))
			animators.remove(view);
	}
}
