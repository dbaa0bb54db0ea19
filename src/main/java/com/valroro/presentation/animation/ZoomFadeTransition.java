/*
 * Cross-zooms between two slide bitmaps. start hides the slide and stacks an outgoing image view
 * showing fromBitmap, at full alpha, over an incoming one showing toBitmap, at zero alpha. The
 * outgoing view scales and fades out while the incoming view scales and fades in. Two short scale
 * steps then settle the incoming view at scale 1. The end of the last step calls
 * prepareTransition, which shows the slide again and hands control to the owning view. stop later
 * hides and removes both image views.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ZoomFadeTransition extends SlideSnapshotTransition
{
	private ImageView outgoingView;
	private ImageView incomingView;
	
	@Override
	public void start()
	{
		FrameLayout container = (FrameLayout)transitionTexture.getParent();
        frame = slide.getFrame();
		// The slide stays hidden until prepareTransition makes it visible again.
		slide.setVisibility(View.INVISIBLE);
        
        int left = (int)frame.left;
		int top = (int)frame.top;
		float right = frame.right;
		float bottom = frame.bottom;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)frame.width(), (int)frame.height());
		incomingView = new ImageView(slide.getContext());
		incomingView.setLayoutParams(params);
		container.addView(incomingView);
		
		incomingView.setImageBitmap(toBitmap);
		incomingView.setX(left);
		incomingView.setY(top);
		incomingView.setBackgroundColor(Color.TRANSPARENT);
		incomingView.setAlpha(0);
		
		outgoingView = new ImageView(slide.getContext());
		outgoingView.setLayoutParams(params);
		// The outgoing view is added after the incoming one, so it is drawn on top.
		container.addView(outgoingView);
		
		outgoingView.setImageBitmap(fromBitmap);
		outgoingView.setX(left);
		outgoingView.setY(top);
		outgoingView.setBackgroundColor(Color.TRANSPARENT);
		outgoingView.setAlpha(1);
		
		boolean bounce = (getFlags() & 0x100) != 0;
		boolean invert = (getFlags() & 0x80) != 0;
		
		// 80% of the duration for the cross zoom, 10% for each bounce step
		float scalePoint = getDuration() * 0.8f;
		float switchPoint = getDuration() * 0.1f;
		
		float end = invert ? 0.5f : 1.5f;
		float inStart = invert ? 1.5f : 0.5f;
		// Without invert, the incoming view goes from 0.5 to max, then from max to min, then from
		// min to 1, for example 0.5, 1.02, 0.98 and 1 with bounce set. Without bounce, max and min
		// are both 1, so the last two steps hold still. Invert mirrors this and makes the outgoing
		// view shrink to 0.5 instead of growing to 1.5.
		float max = invert ? 1.0f - (bounce ? 0.02f : 0) : 1.0f + (bounce ? 0.02f : 0);
		float min = invert ? 1.0f + (bounce ? 0.02f : 0) : 1.0f - (bounce ? 0.02f : 0f);
		
		ObjectAnimator outScaleXAnimator = ObjectAnimator.ofFloat(outgoingView, "scaleX", 1, end);
		outScaleXAnimator.setDuration((long)scalePoint);
		ObjectAnimator outScaleYAnimator = ObjectAnimator.ofFloat(outgoingView, "scaleY", 1, end);
		outScaleYAnimator.setDuration((long)scalePoint);
		ObjectAnimator outAlphaAnimator = ObjectAnimator.ofFloat(outgoingView, "alpha", 1, 0);
		outAlphaAnimator.setDuration((long)scalePoint);
		
		ObjectAnimator inScaleXAnimator = ObjectAnimator.ofFloat(incomingView, "scaleX", inStart, max);
		inScaleXAnimator.setDuration((long)scalePoint);
		ObjectAnimator inScaleYAnimator = ObjectAnimator.ofFloat(incomingView, "scaleY", inStart, max);
		inScaleYAnimator.setDuration((long)scalePoint);
		ObjectAnimator inAlphaAnimator = ObjectAnimator.ofFloat(incomingView, "alpha", 0, 1);
		inAlphaAnimator.setDuration((long)scalePoint);
		
		ObjectAnimator inScaleXAnimator2 = ObjectAnimator.ofFloat(incomingView, "scaleX", max, min);
		inScaleXAnimator2.setDuration((long)switchPoint);
		ObjectAnimator inScaleYAnimator2 = ObjectAnimator.ofFloat(incomingView, "scaleY", max, min);
		inScaleYAnimator2.setDuration((long)switchPoint);
		
		ObjectAnimator inScaleXAnimator3 = ObjectAnimator.ofFloat(incomingView, "scaleX", min, 1);
		inScaleXAnimator3.setDuration((long)switchPoint);
		ObjectAnimator inScaleYAnimator3 = ObjectAnimator.ofFloat(incomingView, "scaleY", min, 1);
		inScaleYAnimator3.setDuration((long)switchPoint);
		
		final ZoomFadeTransition self = this;
		// Only the last y step ends the transition. Its paired x step has the same duration and
		// start.
		inScaleYAnimator3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				self.prepareTransition(self, true);
			}
		});
		
		AnimatorSet animatorSet = new AnimatorSet();
		// The first group runs together. The second starts after the incoming fade, and the third
		// starts after the second y step.
		animatorSet.play(outScaleXAnimator).with(outScaleYAnimator).with(outAlphaAnimator)
			.with(inScaleXAnimator).with(inScaleYAnimator).with(inAlphaAnimator);
		animatorSet.play(inScaleXAnimator2).with(inScaleYAnimator2).after(inAlphaAnimator);
		animatorSet.play(inScaleXAnimator3).with(inScaleYAnimator3).after(inScaleYAnimator2);
		animatorSet.start();
	}
	
	@Override
	public int getDefaultFlags()
	{
		// The default of 192 includes the 0x80 invert bit and leaves the 0x100 bounce bit clear.
		return 192;
	}
	
	@Override
	public void prepareTransition(ViewEffect view, boolean outgoing)
	{
		slide.setVisibility(View.VISIBLE);
		this.view.playTransitionAnimated(view, outgoing);
	}
	
	@Override
	public int getFlagMask()
	{
		return 512;
	}
	
	@Override	
	public void stop()
	{
		FrameLayout parent = (FrameLayout)transitionTexture.getParent();
		// Both views are hidden before removal, and then the superclass stop runs.
		outgoingView.setVisibility(View.INVISIBLE);
		incomingView.setVisibility(View.INVISIBLE);
		parent.removeView(outgoingView);
		parent.removeView(incomingView);
		super.stop();
	}
	
	
}
