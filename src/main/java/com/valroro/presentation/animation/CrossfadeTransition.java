/*
 * Crossfades a slide from fromBitmap to toBitmap. The slide is hidden, two ImageViews are laid
 * over its frame in the parent FrameLayout of transitionTexture, and their alpha is animated. When
 * the new image's fade-in ends, prepareTransition shows the slide again and passes control to
 * view.playTransitionAnimated. stop removes both overlays, so it depends on start having created
 * them.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CrossfadeTransition extends SlideSnapshotTransition 
{
	@Override
	public void start() 
	{
		// The parent of transitionTexture must be a FrameLayout. Both overlays share one
		// LayoutParams sized to the slide's frame and are placed at its top-left corner.
		FrameLayout parentView        = (FrameLayout)transitionTexture.getParent();
		frame                         = slide.getFrame();
		
		slide.setVisibility(View.INVISIBLE);
				
		FrameLayout.LayoutParams      params = null;

		int                           x = (int)frame.left;
		int                           y = (int)frame.top;
		
		float                         l = frame.right;
		float                         r = frame.bottom;		
		
		params = new FrameLayout.LayoutParams((int)frame.width(), (int)frame.height());				
		
		newImage = new ImageView(slide.getContext());
		newImage.setLayoutParams(params);
		parentView.addView(newImage);			
		
		newImage.setImageBitmap(toBitmap);
		newImage.setX(x);
		newImage.setY(y);	
		newImage.setBackgroundColor(0x0);
		newImage.setAlpha(0.0f);
		
		// The old image is added after the new one, so the FrameLayout draws it on top, where it
		// covers the new image until it fades out.
		oldImage = new ImageView(slide.getContext());
		oldImage.setLayoutParams(params);
		parentView.addView(oldImage);	
		
		oldImage.setImageBitmap(fromBitmap);
		oldImage.setX(x);
		oldImage.setY(y);		
		oldImage.setBackgroundColor(0x0);
		oldImage.setAlpha(1.0f);	
						
		float timer         = getDuration();
		float halfTimer     = getDuration() * 0.5f;
		
		AnimatorSet set = null;
		
		// Flag 0x200 is set by the default flags of 512 and makes the fades run one after the
		// other, each taking half the duration. With a duration of 1000 ms, the old image fades
		// out over 500 ms and the new one fades in over the next 500 ms.
		if (((getFlags() & 0x200) != 0)) 
		{
			ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(oldImage, "alpha", 1.0f, 0.0f);
			oldAnimator.setDuration((long)halfTimer);
			
			ObjectAnimator newAnimator = ObjectAnimator.ofFloat(newImage, "alpha", 0.0f, 1.0f);
			newAnimator.setDuration((long)halfTimer);
			
			final CrossfadeTransition self = this;
			
			newAnimator.addListener(new AnimatorListenerAdapter()
	    	{
	    		@Override
	    		public void onAnimationEnd(Animator animation) 
	    		{
	    			self.prepareTransition(self, true);
	    		}
	    	});
						
			set = new AnimatorSet();
			set.play(oldAnimator);
			set.play(newAnimator).after(oldAnimator);
		}
		else
		{							
	    	// Without flag 0x200 both fades run together over the full duration, so the two images
	    	// blend.
	    	ObjectAnimator oldAnimator = ObjectAnimator.ofFloat(oldImage, "alpha", 1.0f, 0.0f);
	    	oldAnimator.setDuration((long)timer);
	    	
	    	ObjectAnimator newAnimator = ObjectAnimator.ofFloat(newImage, "alpha", 0.0f, 1.0f);
	    	newAnimator.setDuration((long)timer);
	    	
	    	final CrossfadeTransition self = this;
	    	
	    	newAnimator.addListener(new AnimatorListenerAdapter()
	    	{
	    		@Override
	    		public void onAnimationEnd(Animator animation) 
	    		{
	    			self.prepareTransition(self, true);
	    		}
	    	});
	    		    					
	    	set = new AnimatorSet();
	    	set.play(oldAnimator).with(newAnimator);	  		    	
		}  		
		
		set.start();		
	}
	
	@Override
	public int getDefaultFlags()
	{
		return 512;
	}
	
	@Override
	public void prepareTransition(ViewEffect screenState, boolean isPlaying)
	{		
		// Undoes the INVISIBLE set in start before the view continues the presentation.
		slide.setVisibility(View.VISIBLE);
		this.view.playTransitionAnimated(screenState, isPlaying);
	}
	
	@Override
	public int getFlagMask()
	{
		return 2048;
	}
	
	@Override
	public void stop()
	{
		// Relies on start having run; until then oldImage and newImage are null.
		FrameLayout parentView = (FrameLayout)transitionTexture.getParent();

		oldImage.setVisibility(View.INVISIBLE);
		newImage.setVisibility(View.INVISIBLE);
		
		parentView.removeView(oldImage);
		parentView.removeView(newImage);
		
		super.stop();
	}
	
	private ImageView oldImage;
	private ImageView newImage;
}
