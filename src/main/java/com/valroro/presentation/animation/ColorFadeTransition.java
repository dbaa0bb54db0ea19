/*
 * Runs a two-phase tint on a note view that accepts filters: black rises to dark grey over half
 * the duration, then falls back to black over the other half. createAnimator starts an animator
 * set itself and records it for the view, so onNoteShown can cancel it early. When the set ends,
 * the filter is cleared and the map entry is dropped before the parent transition finishes the
 * view.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FilteredCacheView;
import com.valroro.notes.FrameView;
import com.valroro.utils.XferModes;

import java.util.HashMap;

public class ColorFadeTransition extends DirectionalFadeTransition
{
	private class AnimatorHolder
	{
		public AnimatorSet animatorSet;
	}
	
	/**
	 * Entries are added in createAnimator and removed in onAnimationDone.
	 */
	private HashMap<View, AnimatorHolder> animatorsByView;
	
	public ColorFadeTransition()
	{	
		animatorsByView = new HashMap<View, ColorFadeTransition.AnimatorHolder>();
	}
	
	@Override
	protected ViewPropertyAnimator createAnimator(final View view)
	{
		// A view that cannot take a filter gets no tint and is reported done at once.
		if (!(view instanceof FilteredCacheView)) { this.onAnimationDone(view); return null; }
		final FilteredCacheView filtered = (FilteredCacheView)view;
		
		view.setVisibility(View.VISIBLE);
		
		final ColorFadeTransition self = this;
		
		ValueAnimator anim2 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.BLACK, Color.DKGRAY);
		anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int c = (Integer)animation.getAnimatedValue();
				
				// Each frame builds a new filter from the interpolated colour, drawn atop the
				// view's pixels, then invalidates so the new tint shows.
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP);
				
				filtered.setFilter(colorFilter, XferModes.screen, null);
				filtered.invalidate();
			}
		});
		// Only this phase gets the start delay, and the second phase waits on it. With a 1000 ms
		// duration and a 200 ms delay, the rise runs from 200 to 700 ms and the fall from 700 to
		// 1200 ms.
		anim2.setDuration((long)(getDuration() / 2.f));
		anim2.setStartDelay((long) getDelay());
		
		
		ValueAnimator anim3 = ValueAnimator.ofObject(new ArgbEvaluator(), Color.DKGRAY, Color.BLACK);
		anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				int c = (Integer)animation.getAnimatedValue();
				
				PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(c, PorterDuff.Mode.SRC_ATOP);
				
				filtered.setFilter(colorFilter, XferModes.screen, null);
				filtered.invalidate();
			}
		});
		anim3.setDuration((long)(getDuration() / 2.f));
		AnimatorSet set = new AnimatorSet();
		// The listener is on the set, so it fires once after both phases rather than after each
		// one.
		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Clears the filter so the view draws without the tint once the set ends.
				filtered.setFilter(null, null, null);
				
				self.onAnimationDone(view);
			}
		});
		
		set.play(anim2);
		set.play(anim3).after(anim2);
		
		AnimatorHolder holder = new AnimatorHolder();
		holder.animatorSet = set;
		
		animatorsByView.put(view, holder);
		
		set.start();
		
		// Returns null because the value animators drive the effect, and the set is already
		// running.
		return null;
	}
	
	@Override
	void onNoteShown(FrameView noteView, boolean finished, boolean grouped)
	{
		super.onNoteShown(noteView, finished, grouped);
		
		noteView.clearAnimation();
		
		// Cancelling the set also fires its end listener, which clears the filter and reports the
		// view done.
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
