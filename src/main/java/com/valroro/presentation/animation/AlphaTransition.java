/*
 * Fades each note's view from full opacity to a level chosen by three flag bits. createAnimator
 * switches the view to a software layer, forces alpha to 1 and gives the base animator an alpha
 * target. It also records that animator per view so onNoteShown can cancel it. onAnimationDone
 * restores a hardware layer and drops the record.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class AlphaTransition extends DirectionalTransition
{
	/**
	 * Keyed by the animated view. Entries are added in createAnimator and removed only in
	 * onAnimationDone, so a cancel in onNoteShown leaves the entry in place.
	 */
	private HashMap<View,AlphaHolder> animators = new HashMap<View,AlphaHolder>();

	private class AlphaHolder {
		public ViewPropertyAnimator animator;
	}

	static float alphaFromFlags(int flags) {
		// Only the bits in 0x1C000000 count. For example, flags 0x08000005 masks to 0x08000000 and
		// gives 0.75.
		switch(flags & 0x1C000000) {
			case 0x04000000:
				return 0.5f;
			case 0x08000000:
				return 0.75f;
			case 0x0C000000:
				return 1.0f;
			case 0x10000000:
				return 1.5f;
			case 0x14000000:
				return 2.0f;
			case 0x18000000:
				return 4.0f;
			// Reached when all three bits are clear, and also when all three are set (0x1C000000),
			// which is the value getDefaultFlags lets through.
			default:
				return 0.25f;
		}
	};

	@Override
	public int getDefaultFlags() {
		return 0x1C000000;
	}

	@Override
	protected ViewPropertyAnimator createAnimator(View view)
	{
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		float value = alphaFromFlags(getFlags());
		// The fade always starts from full opacity, whatever alpha an earlier run left behind.
		view.setAlpha(1f);
		ViewPropertyAnimator animator = super.createAnimator(view);
		animator.setStartDelay((long)getDelay());
		animator.alpha(value);
		AlphaHolder ref = new AlphaHolder();
		ref.animator = animator;
		animators.put(view, ref);
		return animator;
	}

	@Override
	public void setViewVisibility(View view, int visibility)
	{
		if(view != null) {
			// Undoes any alpha left by this effect before the base visibility change.
			view.setAlpha(1f);
		}
		super.setViewVisibility(view, visibility);
	}

	@Override
	void onNoteShown(FrameView widget, boolean isPrimary, boolean clear)
	{
		super.onNoteShown(widget, isPrimary, clear);
		widget.clearAnimation();
		if(animators.containsKey(widget))
		{
			AlphaHolder na = animators.get(widget);
			if(na.animator != null)
				na.animator.cancel();
		}
	}

	@Override
	public int getFlagMask() {
		return 0;
	}

	@Override
	public void onAnimationDone(View view)
	{
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		super.onAnimationDone(view);
		if(animators.containsKey(view))
			animators.remove(view);
	}
}
