/*
 * Plays a wipe between two slide bitmaps by stacking an image view that shows toBitmap under a
 * MaskedImageView that shows fromBitmap, both placed over the slide frame inside the transition
 * texture's parent. start draws a transparent-to-white linear gradient into the mask bitmap and
 * animates the mask's x and y together. When the y animator ends, prepareTransition removes the
 * masked view, recycles the mask and hands control back to the owning view. stop later removes the
 * snapshot view, so the incoming image stays on screen until then.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.MaskedImageView;

public class MaskRevealTransition extends SlideSnapshotTransition
{
	private FrameLayout container;
	/**
	 * Passed back into BitmapUtils.obtainBitmap on each start and recycled in prepareTransition.
	 */
	private Bitmap maskBitmap;
	private MaskedImageView maskView;
	private ImageView snapshotView;
	
	@Override
	public void start()
	{
		container = (FrameLayout)transitionTexture.getParent();
        frame = slide.getFrame();
        
        int left = (int)frame.left;
		int top = (int)frame.top;
		float right = frame.right;
		float bottom = frame.bottom;
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)frame.width(), (int)frame.height());
        snapshotView = new ImageView(slide.getContext());
		snapshotView.setLayoutParams(params);
		container.addView(snapshotView);
		
		snapshotView.setImageBitmap(toBitmap);
		snapshotView.setX(left);
		snapshotView.setY(top);
		
		// Flag bits are read as 1 left2, 2 top2, 4 right2 and 8 bottom2. The default of 15 sets
		// all four, which makes horizontalOnly false and top2 true.
		boolean top2 = (getFlags() & 2) != 0;
		boolean bottom2 = (getFlags() & 8) != 0;
		boolean left2 = (getFlags() & 1) != 0;
		boolean right2 = (getFlags() & 4) != 0;
		boolean horizontal2 = (left2 || right2);
		boolean vertical2 = (top2 || bottom2);
		boolean horizontalOnly = horizontal2 && !vertical2;
		
		// gradient end points as fractions of the frame size
		float topAlpha = horizontalOnly ? 0f : (top2 ? 1f : 0f);
		// With the default flags the gradient runs vertically from topAlpha 1 to bottomAlpha 0.9.
		// For a height of 400 that is y 400 down to y 360, from transparent to white.
		float bottomAlpha = horizontalOnly ? 0f : (top2 ? 0.9f : 0.1f);
		float leftAlpha = horizontalOnly ? (left2 ? 0f : 1f) : 0f;
		float rightAlpha = horizontalOnly ? (left2 ? 0.1f : 0.9f) : 0f;
		
		int width = (int)frame.width();
		int height = (int)frame.height();
		
		float outStartX = leftAlpha * width;
		float outEndX = rightAlpha * width;
		float outStartY = topAlpha * height;
		float outEndY = bottomAlpha * height;
		// These points set how far the mask travels. With the default flags, bottom2 is true, so
		// the mask moves from y = height to y = 0 with no x movement.
		float inStartX = horizontalOnly ? (right2 ? width : 0) : 0;
		float inEndX = horizontalOnly ? (right2 ? 0 : width) : 0;
		float inStartY = horizontalOnly ? 0 : (bottom2 ? height : 0);
		float inEndY = horizontalOnly ? 0 : (bottom2 ? 0 : height);
		
		// The outStart and outEnd points are built from the in values. The out values only shape
		// the gradient.
		Point2F outStart = new Point2F(inStartX, inStartY);
		Point2F outEnd = new Point2F(inEndX, inEndY);
		
		Paint paint = ActivationPolicyHandler.obtainFillPaint();
		// The previous mask is handed in so that BitmapUtils can decide whether to reuse it at the
		// new size.
		maskBitmap = BitmapUtils.obtainBitmap(maskBitmap, width, height);
		LinearGradient gradient = new LinearGradient(outStartX, outStartY, outEndX, outEndY, new int[] { Color.TRANSPARENT, Color.WHITE}, null, Shader.TileMode.CLAMP);
		Canvas canvas = new Canvas(maskBitmap);
		paint.setShader(gradient);
		
		canvas.drawRect(0, 0, width, height, paint);
		
		maskView = new MaskedImageView(slide.getContext());
		maskView.setBackgroundColor(Color.TRANSPARENT);
		
		// An offset is applied on an axis only when the mask has a nonzero position on that axis.
		// With the default flags, top2, horizontal2 and left2 are all true, so both sides of the
		// OR are false and offsetX and offsetY stay false.
		boolean offsetX= ((!top2 && !horizontal2) || (horizontal2 && !left2))
				&& (outStart.x != 0 || outEnd.x != 0);
		boolean offsetY = ((!top2 && !horizontal2) || (horizontal2 && !left2))
				&& (outStart.y != 0 || outEnd.y != 0);
				
		maskView.setMask(maskBitmap, 
				(int)outStart.x, (int)outStart.y, width, height, offsetX, offsetY, null);
		maskView.setLayoutParams(params);
		container.addView(maskView);
		maskView.setImageBitmap(fromBitmap);
		
		maskView.setX(left);
		maskView.setY(top);
		
		// ObjectAnimator drives the maskX and maskY properties through the matching setters on
		// MaskedImageView. Both animators share getDuration, so they finish together.
		ObjectAnimator maskXAnimator = ObjectAnimator.ofInt(maskView, "maskX", (int)outStart.x, (int)outEnd.x);
		maskXAnimator.setDuration((long)getDuration());
		ObjectAnimator maskYAnimator = ObjectAnimator.ofInt(maskView, "maskY", (int)outStart.y, (int)outEnd.y);
		maskYAnimator.setDuration((long)getDuration());
		
				final MaskRevealTransition self = this;
				// Only the y animator carries the end listener. The two axes end at the same time
				// because they run with() each other for the same duration.
				maskYAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						self.prepareTransition(self, true);
					}
				});
		
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(maskXAnimator).with(maskYAnimator);
		animatorSet.start();
	}

	@Override
	public int getDefaultFlags()
	{
		return 15;
	}

	@Override
	public void prepareTransition(ViewEffect view, boolean outgoing)
	{
		// This method depends on start having set container, maskView and maskBitmap. maskView is
		// nulled here, so the method runs once per start.
		container.removeView(maskView);
		maskView.release();
		maskView = null;
		BitmapUtils.recycle(maskBitmap);
		// The hand-off goes to the owning view field, not to the view parameter, and passes the
		// parameter on unchanged.
		this.view.playTransitionAnimated(view, outgoing);
	}
	
	@Override
	public int getFlagMask()
	{
		return 0;
	}
	
	@Override
	public void stop()
	{
		// The snapshot view is removed only here, after the mask layer has already gone in
		// prepareTransition.
		FrameLayout parent = (FrameLayout)transitionTexture.getParent();
		parent.removeView(snapshotView);
		snapshotView = null;
		super.stop();
	}
	
}
