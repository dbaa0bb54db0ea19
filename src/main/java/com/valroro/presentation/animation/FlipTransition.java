/*
 * Replaces the slide with two image copies and flips them together with FlipAnimation: the
 * outgoing image on top, the incoming one beneath. start turns flag bits into flip options and
 * launches both animations with the same duration. The end of the back animation hands on to the
 * next state through prepareTransition. stop shows the slide again and removes both copies.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FlipTransition extends SlideSnapshotTransition
{
	private ImageView frontView, backView;
	
	@Override
	public void start()
	{
		FrameLayout parentView = (FrameLayout)transitionTexture.getParent();
		
		frame = slide.getFrame();
		
		// The slide is hidden so only the copies show; stop makes it visible again.
		slide.setVisibility(View.INVISIBLE);
		
		int x = (int)(frame.left), y = (int)(frame.top);
		float _width = frame.right, _height = frame.bottom;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int)(frame.width()),
				(int)(frame.height()));
		
		// The back copy is added before the front copy so the front one draws on top.
		backView = new ImageView(slide.getContext());
		backView.setLayoutParams(params);
		parentView.addView(backView);
		backView.setImageBitmap(toBitmap);
		
		backView.setX(x);
		backView.setY(y);
		
		frontView = new ImageView(slide.getContext());
		frontView.setLayoutParams(params);
		parentView.addView(frontView);
		frontView.setImageBitmap(fromBitmap);
		
		frontView.setX(x);
		frontView.setY(y);
		
		slide.resetTouchState();
		
		// The default flags of 15 set bits 0x1, 0x2 and 0x4, giving vertical, reverseTranslation
		// and entering true and reversed false.
		boolean reversed = (getFlags() & 0x80) != 0;
		boolean vertical = (getFlags() & 0x4) != 0;
		boolean reverseTranslation = (getFlags() & 0x2) != 0;
		// Bit 0x4 also turns entering on, so every vertical flip enters.
		boolean entering = ((getFlags() & 0x1) != 0 || (getFlags() & 0x4) != 0);
		
		float density = citrix.android.content.Context.getResources(parentView.getContext()).getDisplayMetrics().density;
		
		FlipAnimation backAnim = new FlipAnimation(false, vertical, entering, reverseTranslation, reversed, density);
		
		backAnim.setDuration((long) getDuration());
		
		final FlipTransition self = this;
		
		backAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation anim)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation anim)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation anim)
			{
				// Only this listener acts; both animations share one duration, so it marks the end
				// of the flip.
				prepareTransition(self, true);
			}
		});
		
		FlipAnimation frontAnim = new FlipAnimation(true, vertical, entering, reverseTranslation, reversed, density);
		
		frontAnim.setDuration((long) getDuration());
		
		frontAnim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation anim)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation anim)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation anim)
			{
	
			}
		});
		
		backView.startAnimation(backAnim);
		frontView.startAnimation(frontAnim);
	}

	@Override
	public int getDefaultFlags()
	{
		return 15;
	}

	@Override
	public int getFlagMask()
	{
		return 640;
	}

	@Override
	public void stop()
	{
		FrameLayout parentView = (FrameLayout)transitionTexture.getParent();
		
		slide.setVisibility(View.VISIBLE);
		
		parentView.removeView(frontView);
		parentView.removeView(backView);
		
		super.stop();
	}
	
	@Override
	public void prepareTransition(ViewEffect toState, boolean shouldDraw)
	{
		// Forwards straight to the view, and the copies stay in place until stop.
		this.view.playTransitionAnimated(toState, shouldDraw);
	}
}
