/*
 * Tints a filter-capable note view by scaling its red and blue channels from full down to a
 * quarter, while green and alpha stay unchanged. createAnimator starts a one-animator set and
 * records it for the view so onNoteShown can cancel it. The animator's end calls onAnimationDone,
 * which drops the view's entry before the parent finishes it.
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

import com.valroro.notes.FilteredCacheView;
import com.valroro.notes.FrameView;

import java.util.HashMap;

public class RedBlueFadeTransition extends DirectionalFadeTransition
{
	private class AnimatorHolder
	{
		public AnimatorSet animatorSet;
	}
	
	private HashMap<View, AnimatorHolder> animatorsByView;
	
	public RedBlueFadeTransition()
	{	
		animatorsByView = new HashMap<View, RedBlueFadeTransition.AnimatorHolder>();
	}
	
	@Override
	protected ViewPropertyAnimator createAnimator(final View view)
	{
		// A view that cannot take a filter skips the tint and is reported done at once.
		if (!(view instanceof FilteredCacheView)) { this.onAnimationDone(view); return null; }
		final FilteredCacheView filtered = (FilteredCacheView)view;
		
		view.setVisibility(View.VISIBLE);
		
		final RedBlueFadeTransition self = this;
		
		ValueAnimator anim3 = ValueAnimator.ofFloat(1.f, 0.25f);
		anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float factor = (Float)animation.getAnimatedValue();
				
				ColorMatrix colorMatrix = new ColorMatrix();
				// At factor 0.25, a pixel (200, 200, 200) becomes (50, 200, 50).
				colorMatrix.setScale(factor, 1.f, factor, 1.f);
				
				ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
				
				filtered.setFilter(colorFilter, null, (Rect)null);
				filtered.invalidate();
			}
		});
		anim3.setDuration((long) getDuration());
		anim3.setStartDelay((long) getDelay());
		anim3.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// The filter is not reset here, so the last tint stays on the view.
				self.onAnimationDone(view);
			}
		});
		
		AnimatorSet set = new AnimatorSet();
		set.play(anim3);
		
		AnimatorHolder holder = new AnimatorHolder();
		holder.animatorSet = set;
		
		animatorsByView.put(view, holder);
		
		set.start();
		
		// Returns null because the value animator drives the effect and is already running.
		return null;
	}
	
	@Override
	void onNoteShown(FrameView noteView, boolean finished, boolean grouped)
	{
		super.onNoteShown(noteView, finished, grouped);
		
		noteView.clearAnimation();
		
		// Stops a tint that is still running when the note is shown.
		if (animatorsByView.containsKey(noteView))
		{
			AnimatorHolder holder = animatorsByView.get(noteView);
			
			if (holder.animatorSet != null)
			{	
				holder.animatorSet.cancel();
			}
		}
	}
	
	@Override
	public void onAnimationDone(View view)
	{
		if (animatorsByView.containsKey(view))
		{
			animatorsByView.remove(view);
		}
		
		super.onAnimationDone(view);
	}
}
