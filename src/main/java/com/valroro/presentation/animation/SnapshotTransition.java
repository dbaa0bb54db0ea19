/*
 * Plays a spin from the outgoing image to the incoming one. A placeholder copy of the incoming
 * image sits at the slide's frame, and above it a masked copy of the outgoing image spins. When
 * the spin ends, prepareTransition removes and releases the masked view, recycles the mask bitmap
 * and hands on to the next state. stop later removes the placeholder.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.utils.BitmapUtils;
import com.valroro.utils.MaskedImageView;

public class SnapshotTransition extends SlideSnapshotTransition
{
	private ImageView placeholderView;
	
	private Bitmap bitmap;
	
	private MaskedImageView contentView;
	
	private FrameLayout container;
	
	@Override
	public void start()
	{
		container = (FrameLayout)transitionTexture.getParent();
		
		frame = slide.getFrame();
		
		int x = (int)(frame.left), y = (int)(frame.top);
		float _width = frame.right, _height = frame.bottom;
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int)(frame.width()),
				(int)(frame.height()));
		
		placeholderView = new ImageView(slide.getContext());
		placeholderView.setLayoutParams(params);
		// The placeholder is added first, so the spinning copy added later draws over it.
		container.addView(placeholderView);
		placeholderView.setImageBitmap(toBitmap);
		
		placeholderView.setX(x);
		placeholderView.setY(y);
		
		int width, height;
		width = (int) frame.width(); height = (int) frame.height();
		
		Paint paint = new Paint();
		
		
		// The previous bitmap is passed back in along with the frame size, and the result becomes
		// the mask.
		bitmap = BitmapUtils.obtainBitmap(bitmap, width, height);
		
		Canvas canvas = new Canvas(bitmap);
		// A default Paint fills the whole mask with opaque black.
		canvas.drawRect(0, 0, width, height, paint);
		
		contentView = new MaskedImageView(slide.getContext());
		contentView.setBackgroundColor(0);
		
		contentView.setMask(bitmap, 0, 0, width, height, false, false, null);
		contentView.setLayoutParams(params);
		
		container.addView(contentView);
		
		contentView.setImageBitmap(fromBitmap);
		contentView.setX(x);
		contentView.setY(y);
		
		FullSpinAnimation spinAnim = new FullSpinAnimation(contentView, true);
		
		SnapshotTransition self = this;
		
		spinAnim.setDuration((long) getDuration());
		spinAnim.setAnimationListener(new Animation.AnimationListener()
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
				prepareTransition(self, true);
			}
		});
		
		contentView.startAnimation(spinAnim);
	}

	@Override
	public int getDefaultFlags()
	{
		return 0;
	}

	@Override
	public int getFlagMask()
	{
		return 0;
	}

	@Override
	public void stop()
	{
		FrameLayout parent = (FrameLayout)transitionTexture.getParent();
		parent.removeView(placeholderView);
		placeholderView = null;
		
		super.stop();
	}

	@Override
	public void prepareTransition(ViewEffect toState, boolean shouldDraw)
	{
		// Must run once after start, since it clears contentView. The mask is recycled only after
		// the view using it has been released.
		container.removeView(contentView);
		contentView.release();
		contentView = null;
		
		BitmapUtils.recycle(bitmap);
		
		this.view.playTransitionAnimated(toState, shouldDraw);
	}
}
