/*
 * Swaps a note view for a TextureView overlay that renders the strips effect. createAnimator draws
 * the view into a bitmap and rotates it to match the view. It also captures the parent's pixels
 * behind the view into a second bitmap of the same size. It then hides the view, lays the overlay
 * over the view's bounds and passes both bitmaps to setupEffect. The overlay, not the view, is
 * what the base animator drives. The Snapshot map ties each overlay back to its view and parent,
 * so onAnimationDone can restore the view and remove the overlay.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.presentation.SingleSlideView;
import com.valroro.presentation.transitions.TransitionEffect;

import java.util.HashMap;

public class SlideStripsTransition extends TextureTransition
{
	private class Snapshot
	{
		public View			view;
		public TextureView	overlay;
		public SingleSlideView	parent;
	};

	/**
	 * Keyed by the TextureView overlay, because that is the view the animation completes on.
	 */
	private HashMap<View,Snapshot> snapshots = new HashMap<View,Snapshot>();

	public SlideStripsTransition()
	{
	}

	@Override
	public int getDefaultFlags()
	{
		return 0xC0000000;
	}

	@Override
	protected ViewPropertyAnimator createAnimator(View view)
	{
		// Returns null without a parent, so no snapshot or overlay is created.
		final SingleSlideView parent = (SingleSlideView)view.getParent();
		if(parent == null)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		// The view is hidden before parent.draw below, so the background capture does not include
		// the view itself.
		view.setVisibility(View.INVISIBLE);
		float angle = view.getRotation();
		Matrix mat = new Matrix();
		mat.setRotate(angle, 0, 0);
		// Rotating with filtering yields the rotated image's bounding box, so the size can change.
		// For example, 100x50 rotated 90 degrees gives 50x100.
		bitmap = Bitmap.createBitmap(bitmap,0, 0, view.getWidth(), view.getHeight(), mat, true);

		int width = bitmap.getWidth(), height = bitmap.getHeight();
		Bitmap subimg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas backcan = new Canvas(subimg);
		// The parent is drawn from the view's top-left at the rotated size; any part past its
		// edges stays transparent.
		backcan.translate(-view.getLeft(), -view.getTop());
		parent.draw(backcan);
		final TextureView textureView = new TextureView(view.getContext());
		textureView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		textureView.setOpaque(false);
		parent.addView(textureView);
		// Placed at the view's unrotated bounds, even though the bitmaps use the rotated size.
		textureView.layout(view.getLeft(),view.getTop(),view.getRight(),view.getBottom());

		Snapshot snap = new Snapshot();
		snap.view = view;
		snap.overlay = textureView;
		snap.parent = parent;

		snapshots.put(textureView, snap);
		setupEffect(textureView, this, subimg, bitmap, mode, getDelay(),getDuration(),getDistance());
		return super.createAnimator(textureView);
	}

	@Override
	public void onAnimationDone(final View view)
	{
		// The cleanup is posted to the main looper, so the visibility change and removeView run on
		// the UI thread.
		final Handler hidder = new Handler(Looper.getMainLooper());
		hidder.post(new Runnable() {
			@Override
			public void run()
			{
				// Removing the entry here is what ends the overlay's lifetime; a second completion
				// for the same overlay would find no entry.
				Snapshot snap = snapshots.remove(view);
				boolean hide = (getFlags() & 0x80000000) != 0;
				snap.view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
				snap.parent.removeView(snap.overlay);
			}
		});
		// Runs right away, before the posted cleanup has restored the view.
		super.onAnimationDone(view);
	}

	@Override
	public TransitionEffect.EffectType getEffectType()
	{
		return TransitionEffect.EffectType.kStripsEffect;
	}
}
