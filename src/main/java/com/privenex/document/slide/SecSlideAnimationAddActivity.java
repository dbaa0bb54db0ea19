/*
 * Variant of the animation-add screen that keeps the base layer setup and adds helpers that hide
 * or show the slide preview images, tracked in mSlideImageGone.
 */
package com.privenex.document.slide;

import android.view.View;

public class SecSlideAnimationAddActivity extends SlideAnimationAddActivity {

	private boolean mSlideImageGone = false;

	@Override
	protected void InitLayer()
	{
		super.InitLayer();
	}
	
	private void turnOffSlideShow()
	{
		mSlideImageGone = true;
		mSlideImage.setVisibility(View.GONE);
		mSlideGLImage.setVisibility(View.GONE);
	}
	
	private void turnOnSlideShow()
	{
		mSlideImageGone = false;
		// Only mSlideImage is made visible again here; mSlideGLImage stays as it was.
		mSlideImage.setVisibility(View.VISIBLE);
	}

}
