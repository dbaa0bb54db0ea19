/*
 * Slides a view vertically from beyond one side of its parent to fully past the other, using the
 * parent transition's property animator with an added y target. The top flag bit picks the
 * direction and is set by default. Each animator is stored for its view so onNoteShown can cancel
 * it. onAnimationDone sets the final visibility before the entry is removed.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.iphone.FloatPair;
import com.valroro.notes.FrameView;

import java.util.HashMap;

public class SlideTransition2 extends DirectionalFadeTransition
{	
	private class AnimatorHolder
	{
		public ViewPropertyAnimator animator;
	}
	
	private HashMap<View, AnimatorHolder> animatorsByView;
	
	public SlideTransition2()
	{
		animatorsByView = new HashMap<View, AnimatorHolder>();
	}
	
	@Override
	public int getDefaultFlags()
	{
		return 0xC0000000;
	}
	
	@Override
	protected ViewPropertyAnimator createAnimator(View view)
	{
		// The default flags 0xC0000000 include this bit, so entering is the default direction.
		boolean entering = (getFlags() & 0x80000000) != 0;
		
		View parentView = (View)view.getParent();
		
		// With no parent, the view's own size sets how far it travels.
		if (parentView == null) { parentView = view; }
		
		FloatPair size = new FloatPair(parentView.getWidth(), parentView.getHeight());
		
        float newY, endY;
        
        // With view height 100 and parent height 800, entering moves y from -100 to 900, and
        // leaving moves it from 900 to -100.
        newY = entering ? -view.getHeight() : view.getHeight() + size.y;
        endY = entering ? size.y + view.getHeight() : -view.getHeight();
		
        view.setY(newY);
		
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) getDelay());
		animator.y(endY);
		
		AnimatorHolder holder = new AnimatorHolder();
		holder.animator = animator;
		
		animatorsByView.put(view, holder);
		
		return animator;
	}
	
	@Override
	public void setViewVisibility(View view, int visibility)
	{
		super.setViewVisibility(view, visibility);
	}
	
	@Override
	void onNoteShown(FrameView noteView, boolean finished, boolean grouped)
	{
		super.onNoteShown(noteView, finished, grouped);
		
		noteView.clearAnimation();
		
		if (animatorsByView.containsKey(noteView))
		{
			AnimatorHolder holder = animatorsByView.get(noteView);
			
			if (holder.animator != null)
			{	
				holder.animator.cancel();
			}
		}
	}
	
	@Override
	public void onAnimationDone(View view)
	{
		// An entering view ends up below the parent's bottom edge, so it is hidden; a leaving view
		// is left visible.
		view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		
		super.onAnimationDone(view);
		
		if (animatorsByView.containsKey(view))
		{
			animatorsByView.remove(view);
		}
	}
}
