/*
 * Moves each view between its current position and an offset from computeDefaultOffset while
 * scaling it, using DirectionalTransition's ViewPropertyAnimator. Bit 0x80000000 selects the
 * direction. When the bit is set, the view starts in place at scale 1 and ends at the offset with
 * the scale factor. When it is clear, the view starts at the offset with the factor and ends in
 * place at 1. Animators are kept per view in activeViews so that onNoteShown can cancel them, and
 * entries are dropped in onAnimationDone.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.iphone.Point2F;
import com.valroro.notes.FrameView;

import java.util.HashMap;

public class ScaleFadeTransition extends DirectionalTransition {
	private class ScaleState {
		public ViewPropertyAnimator animator;
	}
	
	private HashMap<View, ScaleState> activeViews = new HashMap<View, ScaleState>();
	/**
	 * Each later flag overwrites the result of an earlier one. With none of the bits set, the
	 * factor is 0. The default flags 0xC00180C9 set 0x40, 0x80 and 0x10000, so 0x10000 wins: 0.75
	 * outgoing and about 1.333 incoming.
	 */
	private float getScaleFactor(boolean outgoing) {
		// later flag checks take precedence over earlier ones
		float outScale = 0.0f;
   		boolean slide = (getFlags() & 0x40) != 0;
		if(slide)
   			outScale = (outgoing) ? 2.0f : 0.5f;
		boolean invert = (getFlags() & 0x80) != 0;
		if(invert)
			outScale = outgoing ? 0.5f : 2.0f;
		if((getFlags() & 0x10000) != 0)
			outScale = outgoing ? 0.75f : (1 / 0.75f);
		return outScale;
	}
	
	@Override
	public int getDefaultFlags()
	{
		return 0xC00180C9;
	}
	
	@Override
	protected ViewPropertyAnimator createAnimator(final View view)
	{
		boolean outgoing = (getFlags() & 0x80000000) != 0;

		// Here outScale is the starting scale and inScale is the target scale, despite the names.
		float outScale = outgoing ? 1.0f : getScaleFactor(outgoing);
		float inScale = outgoing ? getScaleFactor(outgoing) : 1.0f;
		
		Point2F enter = new Point2F(view.getX(), view.getY());
   		Point2F exit = outgoing ? enter : computeDefaultOffset(view, false);
		Point2F start = outgoing ? computeDefaultOffset(view, false) : enter;
		
		view.setX(exit.x);
		view.setY(exit.y);
		view.setScaleX(outScale);
		view.setScaleY(outScale);
		ViewPropertyAnimator animator = super.createAnimator(view);
		animator.setStartDelay((long)getDelay());
		animator.x(start.x);
 		animator.y(start.y);
		animator.scaleX(inScale);
		animator.scaleY(inScale);
		ScaleState state = new ScaleState();
		state.animator = animator;
		activeViews.put(view, state);
		return animator;
	}
	
	@Override
	public void setViewVisibility(View view, int visibility)
	{
		super.setViewVisibility(view, visibility);
	}
	
	@Override
	void onNoteShown(FrameView view, boolean isLast, boolean isFirst)
	{
		super.onNoteShown(view, isLast, isFirst);
		view.clearAnimation();
		if(activeViews.containsKey(view))
		{
			ScaleState state = activeViews.get(view);
			if(state.animator != null)
				state.animator.cancel();
		}
	}
	
	@Override
	public void onAnimationDone(View view)
	{
		// The final visibility follows the direction bit, so an outgoing view ends hidden.
		view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		super.onAnimationDone(view);
		if(activeViews.containsKey(view))
		{
			activeViews.remove(view);
		}
	}

}
