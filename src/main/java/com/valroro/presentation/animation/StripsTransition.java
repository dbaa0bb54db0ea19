/*
 * Reveals a new slide image by sliding two masked copies of the old one apart. start places the
 * new image at the slide frame and draws two gradient masks over it. It then adds two
 * MaskedImageViews of the old image, one for each half, and animates their mask offsets together.
 * When the last animator ends, prepareTransition removes the halves, recycles the masks and calls
 * playTransitionAnimated. stop removes the new image.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.iphone.Point2F;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.MaskedImageView;

public class StripsTransition extends SlideSnapshotTransition
{
	private MaskedImageView	overlayLeft;
	private MaskedImageView	overlayRight;
	private FrameLayout		parentView;
	private ImageView		overlayImage;
	private Bitmap			leftMask;
	private Bitmap			rightMask;

	public StripsTransition()
	{
	}

	@Override
	public int getFlagMask()
	{
		return 0;
	}

	@Override
	public int getDefaultFlags()
	{
		// 240 is 0xF0, so setMode keeps bits 0x80, 0x40, 0x20 and 0x10. start reads 0x80 as
		// inverted and 0x10 as vertical.
		return 240;
	}

	@Override
	public void prepareTransition(ViewEffect view, boolean finished)
	{
		// The overlays are detached from the parent before their masks are recycled, so they are
		// no longer drawn when the bitmaps are freed.
		parentView.removeView(overlayLeft);
		parentView.removeView(overlayRight);
		overlayLeft.clearMask();
		overlayRight.clearMask();
		overlayLeft = null;
		overlayRight = null;
		BitmapUtils.recycle(leftMask);
		BitmapUtils.recycle(rightMask);
		this.view.playTransitionAnimated(view, finished);
	}

	@Override
	public void stop()
	{
		parentView.removeView(overlayImage);
		overlayImage = null;
		super.stop();
	}

	@Override
	public void start()
	{
		// The overlays go into the same FrameLayout as transitionTexture, placed at the slide
		// frame's left and top.
		parentView = (FrameLayout)transitionTexture.getParent();
		frame = slide.getFrame();
		int left = (int)(frame.left), top = (int)(frame.top);
		float slideLeft = frame.right, slideTop = frame.bottom;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)frame.width(), (int)frame.height());
		overlayImage = new ImageView(slide.getContext());
		overlayImage.setLayoutParams(params);
		// Added before the two halves; a FrameLayout draws later children on top, so the old
		// halves cover this image until their masks move away.
		parentView.addView(overlayImage);
		overlayImage.setImageBitmap(toBitmap);
		overlayImage.setX(left);
		overlayImage.setY(top);
		int targetWidth = (int)frame.width();
		int targetHeight = (int)frame.height();
		boolean useLeft = ((getFlags() & 0x40) != 0);
		boolean inverted = ((getFlags() & 0x80) != 0);
		boolean vertical = ((getFlags() & 0x10) != 0);
		float leftGradX1, leftGradX2, leftGradY1, leftGradY2;
		float rightGradX1, rightGradX2, rightGradY1, rightGradY2;
		// The left mask's gradient runs from 40% to 50% of the width, or of the height when
		// vertical.
		leftGradX1 = vertical ? 0 : targetWidth * 0.4f;
		leftGradX2 = vertical ? 0 : targetWidth * 0.5f;
		leftGradY1 = vertical ? targetHeight * 0.4f : 0;
		leftGradY2 = vertical ? targetHeight * 0.5f : 0;
		// start and end mask offsets of the left overlay
		float bla1 = vertical || inverted ? 0 : -0.5f*targetWidth;
		float bla2 = vertical || !inverted ? 0 : -0.5f*targetWidth;
		float bla3 = vertical && !inverted ? -0.5f*targetHeight : 0;
		float bla4 = vertical && inverted ? -0.5f*targetHeight : 0;
		Point2F blaOffset0 = new Point2F(bla1, bla3);
		Point2F blaOffset1 = new Point2F(bla2, bla4);
		// start and end mask offsets of the right overlay
		float bra1 = vertical || inverted ? 0 : 0.5f*targetWidth;
		float bra2 = vertical || !inverted ? 0 : 0.5f*targetWidth;
		float bra3 = vertical && !inverted ? 0.5f*targetHeight : 0;
		float bra4 = vertical && inverted ? 0.5f*targetHeight : 0;
		Point2F braOffset0 = new Point2F(bra1, bra3);
		Point2F braOffset1 = new Point2F(bra2, bra4);
		Paint maskPaint = new Paint();
		Boolean inverseSort = inverted;
		leftMask = BitmapUtils.obtainBitmap(leftMask, targetWidth, targetHeight);
		// Not inverted, the left mask goes from transparent to opaque across its gradient band;
		// CLAMP keeps the end colours beyond the band.
		Shader maskShader = new LinearGradient(leftGradX1, leftGradY1, leftGradX2, leftGradY2, new int[] {
				inverseSort ? 0xffffffff : 0x00000000, inverseSort ? 0x00000000 : 0xffffffff,
		}, null, Shader.TileMode.CLAMP);
		Canvas leftCanvas = new Canvas(leftMask);
		maskPaint.setShader(maskShader);
		leftCanvas.drawRect(0, 0, targetWidth, targetHeight, maskPaint);
		float halfTargetWidth = targetWidth * 0.5f, halfTargetHeight = targetHeight * 0.5f;
		// The right gradient covers 50% to 60%, with colours in the opposite order from the left
		// one.
		rightGradX1 = vertical ? 0 : halfTargetWidth;
		rightGradX2 = vertical ? 0 : targetWidth * 0.6f;
		rightGradY1 = vertical ? halfTargetHeight : 0;
		rightGradY2 = vertical ? targetHeight * 0.6f : 0;
		rightMask = BitmapUtils.obtainBitmap(rightMask, targetWidth, targetHeight);
		maskShader = new LinearGradient(rightGradX1, rightGradY1, rightGradX2, rightGradY2, new int[] {
				inverseSort ? 0x00000000 : 0xffffffff, inverseSort ? 0xffffffff : 0x00000000,
		}, null, Shader.TileMode.CLAMP);
		Canvas rightCanvas = new Canvas(rightMask);
		maskPaint.setShader(maskShader);
		rightCanvas.drawRect(0, 0, targetWidth, targetHeight, maskPaint);
		// The left overlay shows the left half, or the top half when vertical.
		Rect leftViewport = new Rect(0, 0, vertical ? targetWidth : targetWidth / 2,
				vertical ? targetHeight / 2 : targetHeight);
		overlayLeft = new MaskedImageView(slide.getContext());
		overlayLeft.setBackgroundColor(0);
		overlayLeft.setMask(leftMask, (int)blaOffset0.x, (int)blaOffset0.y, targetWidth,
				targetHeight, false, false, leftViewport);
		overlayLeft.setLayoutParams(params);
		parentView.addView(overlayLeft);
		overlayLeft.setImageBitmap(fromBitmap);
		overlayLeft.setX(left);
		overlayLeft.setY(top);
		// The right overlay shows the right half, or the bottom half when vertical. With integer
		// division, width 800 gives x 400 to 800.
		Rect rightViewport = new Rect(vertical ? 0 : targetWidth / 2,
				vertical ? targetHeight / 2 : 0,
				vertical ? targetWidth : targetWidth / 2 + targetWidth / 2,
				vertical ? targetHeight / 2 + targetHeight / 2 : 0 + targetHeight);
		overlayRight = new MaskedImageView(slide.getContext());
		overlayRight.setBackgroundColor(0);
		overlayRight.setMask(rightMask, (int)braOffset0.x, (int)braOffset0.y, targetWidth,
				targetHeight, false, false, rightViewport);
		overlayRight.setLayoutParams(params);
		parentView.addView(overlayRight);
		overlayRight.setImageBitmap(fromBitmap);
		overlayRight.setX(left);
		overlayRight.setY(top);
		// The maskX and maskY properties are animated on the MaskedImageViews from the start
		// offsets to the end offsets computed above.
		ObjectAnimator leftAnimator2 = ObjectAnimator.ofInt(overlayLeft, "maskX", (int)blaOffset0.x,
				(int)blaOffset1.x);
		ObjectAnimator leftAnimator3 = ObjectAnimator.ofInt(overlayLeft, "maskY", (int)blaOffset0.y,
				(int)blaOffset1.y);
		ObjectAnimator rightAnimator2 = ObjectAnimator.ofInt(overlayRight, "maskX",
				(int)braOffset0.x, (int)braOffset1.x);
		ObjectAnimator rightAnimator3 = ObjectAnimator.ofInt(overlayRight, "maskY",
				(int)braOffset0.y, (int)braOffset1.y);
		leftAnimator2.setDuration((long)getDuration());
		leftAnimator3.setDuration((long)getDuration());
		rightAnimator2.setDuration((long)getDuration());
		// All four animators share one duration and start together, so this listener marks the end
		// of the whole move.
		rightAnimator3.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation)
			{
				StripsTransition.this.prepareTransition(StripsTransition.this,true);
			}
		});
		rightAnimator3.setDuration((long)getDuration());
		AnimatorSet transitionAni = new AnimatorSet();
		// with() starts all four at the same time.
		transitionAni.play(leftAnimator2).with(leftAnimator3).with(rightAnimator2).with(rightAnimator3);
		transitionAni.start();
		// Runs only after the overlays and animators are set up.
		super.start();
	}
}
