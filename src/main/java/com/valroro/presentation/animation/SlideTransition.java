/*
 * Hides a single slide view and replaces it with a masked overlay of its own picture whose
 * gradient mask slides across it. createAnimator draws the view into a snapshot, rotates that
 * snapshot to match the view, builds the mask, centres the overlay in the parent SingleSlideView
 * and starts a SlideAnimation on it. It returns null because no property animator is used.
 * Per-view resources are kept in activeViews until onAnimationDone restores visibility, removes
 * the overlay and recycles the bitmaps.
 */
package com.valroro.presentation.animation;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.notes.FrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

/** A transition that reveals or hides a single slide view
 * through a moving gradient mask.
 */
public class SlideTransition extends DirectionalTransition {
	/**
	 * Holds everything that onAnimationDone must remove or recycle for one animated view.
	 */
	private class SlideState {
		public MaskedImageView overlay;
		public SingleSlideView parent;
		public Bitmap maskBitmap;
		public Bitmap snapshot;
		public SlideAnimation animation;
	}
	
	private HashMap<View, SlideState> activeViews = new HashMap<View, SlideState>();
	/**
	 * These fields are overwritten on every createAnimator call. The copies held in SlideState are
	 * the ones that get recycled.
	 */
	private Bitmap maskBitmap;
	private Bitmap snapshot;
	
	@Override
	public int getDefaultFlags()
	{
		return 0xC000000F;
	}
	
	@SuppressLint("NewApi")
	@Override
	protected ViewPropertyAnimator createAnimator(final View view)
	{
		// The parent is cast to SingleSlideView. A null parent skips the transition entirely, and
		// any other parent type throws on the cast.
		SingleSlideView page = (SingleSlideView)view.getParent();
		if(page == null)
			return null;
		
		// the highest flag bit reverses the direction
		boolean reverse = (getFlags() & 0x80000000) != 0;
		// Reverse swaps the bit pairs, so top reads bit 8, left reads bit 4 and right reads bit 1.
		// With the default 0xC000000F, all of them are true, so the mask is horizontal with left
		// set.
		boolean top = (getFlags() & (reverse ? 8 : 2)) != 0;
		boolean left = (getFlags() & (reverse ? 4 : 1)) != 0;
		boolean right = (getFlags() & (reverse ? 1 : 4)) != 0;
		boolean horizontal = (left || right);
		// gradient end points as fractions of the bitmap size
		float topAlpha = horizontal ? 0f : (top ? 1f : 0f);
		// With the default flags, leftAlpha is 0 and rightAlpha is 0.1. The gradient therefore
		// spans x from 0 to a tenth of the width.
		float bottomAlpha = horizontal ? 0f : (top ? 0.9f : 0.1f);
		float leftAlpha = horizontal ? (left ? 0f : 1f) : 0f;
		float rightAlpha = horizontal ? (left ? 0.1f : 0.9f) : 0f;
		
		snapshot = BitmapUtils.obtainBitmap(null, view.getWidth(), view.getHeight());
		
		Canvas c = new Canvas(snapshot);
		view.draw(c);
		
		// The view is hidden only after it has been drawn into the snapshot. onAnimationDone
		// decides whether it becomes visible again.
		view.setVisibility(View.INVISIBLE);
		
		float rotation = view.getRotation();
		Matrix rotateMatrix = new Matrix();
		rotateMatrix.setRotate(rotation, 0, 0);
		// Rotating can produce a bounding box larger than the view. For example, a 200x100 view
		// rotated 90 degrees gives a 100x200 bitmap, and the offsets below become 50 and -50 to
		// centre it.
		Bitmap rotated = Bitmap.createBitmap(snapshot, 0, 0, view.getWidth(), view.getHeight(), rotateMatrix, true);
		
		int width = rotated.getWidth();
		int height = rotated.getHeight();
		
		float outStartX = leftAlpha * width;
		float outEndX = rightAlpha * width;
		float outStartY = topAlpha * height;
		float outEndY = bottomAlpha * height;
		// With the default flags, in runs from x = width to 0. Reverse swaps the ends, so the mask
		// moves from 0 to width.
		float inStartX = horizontal ? (left ? width : 0) : 0;
		float inEndX = horizontal ? (left ? 0 : width) : 0;
		float inStartY = horizontal ? 0 : (top ? height : 0);
		float inEndY = horizontal ? 0 : (top ? 0 : height);
		
		Point2F outStart = reverse ? new Point2F(inEndX, inEndY) : new Point2F(inStartX, inStartY);
		Point2F outEnd = reverse ? new Point2F(inStartX, inStartY) : new Point2F(inEndX, inEndY);
		
		Paint paint = ActivationPolicyHandler.obtainFillPaint();
		maskBitmap = BitmapUtils.obtainBitmap(null, width, height);
		LinearGradient gradient = new LinearGradient(outStartX, outStartY, outEndX, outEndY, new int[] { Color.TRANSPARENT, Color.WHITE}, null, Shader.TileMode.CLAMP);
		Canvas canvas = new Canvas(maskBitmap);
		paint.setShader(gradient);
		canvas.drawRect(0, 0, width, height, paint);
		MaskedImageView overlay = new MaskedImageView(view.getContext());
		overlay.setBackgroundColor(Color.TRANSPARENT);
		
		// Reverse alone satisfies the direction test. With the default flags, outEnd.x is width,
		// so offsetX is true, and both y values are 0, so offsetY is false.
		boolean offsetX = (reverse || (!top && !horizontal) || (horizontal && !left))
				&& (outStart.x != 0 || outEnd.x != 0);
		boolean offsetY = (reverse || (!top && !horizontal) || (horizontal && !left))
				&& (outStart.y != 0 || outEnd.y != 0);
		overlay.setMask(maskBitmap, (int)outStart.x, (int)outStart.y, width, height, offsetX, offsetY, null);
		overlay.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		
		int offX = (int)((view.getWidth() - width) / 2.0f);
		int offY = (int)((view.getHeight() - height) / 2.0f);
		
		int x = view.getLeft() + offX;
		int y = view.getTop() + offY;
		
		page.addView(overlay);
		// The overlay is laid out directly at the centred bounds so that the rotated picture sits
		// over the hidden view.
		overlay.layout(x, y, x + width, y + height);
		overlay.setImageBitmap(rotated);
		
		//now set up animation
		SlideAnimation animation = new SlideAnimation(overlay, outStart.x, outEnd.x, outStart.y, outEnd.y);
		// The duration is held to at least one second. For example, a duration of 600 becomes 1000
		// ms.
		animation.setDuration((long)(getDuration() < 1000 ? 1000 : getDuration()));
		animation.setStartOffset((long)getDelay());
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The end of the mask animation is the only cleanup path started from here.
				onAnimationDone(view);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		
		SlideState state = new SlideState();
		state.overlay = overlay;
		state.parent = page;
		state.maskBitmap = maskBitmap;
		state.snapshot = snapshot;
		state.animation = animation;
		activeViews.put(view, state);
		
		overlay.startAnimation(animation);
		// Null signals that no ViewPropertyAnimator drives this view, because the overlay's
		// Animation does instead.
		return null;
	}
	
	@Override
	void onNoteShown(FrameView view, boolean isLast, boolean isFirst)
	{
		super.onNoteShown(view, isLast, isFirst);
		view.clearAnimation();
		if(activeViews.containsKey(view))
		{
			SlideState state = activeViews.get(view);
			if(state.animation != null)
				state.animation.cancel();
		}
	}
	
	@Override
	public void onAnimationDone(View view)
	{
		// When the reverse bit is set, the view stays hidden at the end. Otherwise it is shown
		// again in place of the overlay.
		view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
		SlideState state = activeViews.get(view);
		if(state != null)
		{
			if(state.parent != null)
				state.parent.removeView(state.overlay);
			
			state.overlay.release();
			state.overlay = null;
			BitmapUtils.recycle(state.maskBitmap);
			BitmapUtils.recycle(state.snapshot);
			activeViews.remove(view);
		}
		// The superclass is notified only after the overlay and bitmaps have been released.
		super.onAnimationDone(view);
	}

}
