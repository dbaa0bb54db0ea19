/*
 * Animates a MaskedImageView's mask position in a straight line instead of transforming the view.
 * The constructor takes the x pair first and then the y pair.
 */
package com.valroro.presentation.animation;

import android.annotation.SuppressLint;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

@SuppressLint("NewApi")
public class SlideAnimation extends Animation
{
	private MaskedImageView view;
	private float startX;
	private float startY;
	private float endX;
	private float endY;
	private float width;
	private float height;
	
	public SlideAnimation(MaskedImageView view, float startX, float endX, float startY, float endY)
	{
		this.view = view;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation t) {
		// The position is interpolated and truncated to an int. For example, with startX 400, endX
		// 0 and interpolatedTime 0.25, x is 300.
		int x = (int)(startX + (endX - startX) * interpolatedTime);
		int y = (int)(startY + (endY - startY) * interpolatedTime);

		// The Transformation is left untouched, so only the mask moves and the view stays where it
		// is.
		view.setMaskPosition(x, y);
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		this.width = width;
		this.height = height;
		super.initialize(width, height, parentWidth, parentHeight);
	}
	
	
}
