/*
 * Draws the page view into a snapshot bitmap and hides the view. The snapshot, turned by the
 * view's rotation, is then shown in a MaskedImageView added to the same parent. BlurWipeAnimation
 * rewrites that overlay's mask on every frame, so the page appears or disappears through blurred
 * stripes. Each view's overlay, bitmaps and animation are kept in a holder. onAnimationDone uses
 * the holder to remove the overlay, clear its mask, recycle both bitmaps and set the view's final
 * visibility.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.notes.FrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

/**
 * Transition that shows a snapshot of the view under a mask animated by a BlurWipeAnimation.
 */
public class SnapshotFlipTransition extends DirectionalTransition {
    /**
     * Each view's resources are kept here, because the two bitmap fields below are overwritten by
     * every createAnimator call.
     */
    private HashMap<View, OverlayHolder> holders = new HashMap<View, OverlayHolder>();
    private Bitmap snapshot;
    private Bitmap overlayBitmap;

    @Override
    public int getDefaultFlags() {
        return -1073741824;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        SingleSlideView parent = (SingleSlideView)view.getParent();
        if (parent == null) {
            onAnimationDone(view);
            return null;
        }

        boolean out = (getFlags() & 0x80000000) != 0;

        snapshot = BitmapUtils.obtainBitmap(null, view.getWidth(), view.getHeight());
        Canvas c = new Canvas(snapshot);
        view.draw(c);

        // The real view is hidden, and the overlay stands in for it until onAnimationDone.
        view.setVisibility(View.INVISIBLE);

        float rotation = view.getRotation();

        Matrix m = new Matrix();
        // createBitmap with a matrix returns a bitmap sized to the rotated bounds, so the size can
        // change: a 90 degree turn makes a 400x300 snapshot 300x400.
        m.setRotate(rotation, 0, 0);
        Bitmap rotated = Bitmap.createBitmap(snapshot, 0, 0, view.getWidth(), view.getHeight(), m, true);
        int width = rotated.getWidth();
        int height = rotated.getHeight();

        // Creates an overlay bitmap filled with the fill paint.
        Paint p = ActivationPolicyHandler.obtainFillPaint();
        // Sized to the rotated bitmap, so the mask covers the whole image.
        overlayBitmap = BitmapUtils.obtainBitmap(null, width, height);
        c = new Canvas(overlayBitmap);
        c.drawRect(0, 0, width, height, p);

        final MaskedImageView overlayView = new MaskedImageView(view.getContext());
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        overlayView.setMask(overlayBitmap, 0, 0, width, height, false, false, null);
        overlayView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        parent.addView(overlayView);
        // Laid out over the view's own bounds, while the layout params carry the rotated size.
        overlayView.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        overlayView.setImageBitmap(rotated);

        // The leaving flag becomes reverse: a leaving page ends under a transparent mask, and an
        // entering one under a solid white mask.
        final BlurWipeAnimation animation = new BlurWipeAnimation(overlayView, out);
        animation.setDuration((long) getDuration());
        animation.setStartOffset((long) getDelay());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SnapshotFlipTransition.this.onAnimationDone(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        OverlayHolder holder = new OverlayHolder();
        holder.overlayView = overlayView;
        holder.parent = parent;
        holder.overlayBitmap = overlayBitmap;
        holder.snapshot = snapshot;
        holder.animation = animation;
        holders.put(view, holder);

        // Runs on the overlay, not the hidden view; the listener still reports completion for the
        // view.
        overlayView.startAnimation(animation);
        return null;
    }

    @Override
    void onNoteShown(FrameView view, boolean prev, boolean slide) {
        super.onNoteShown(view, prev, slide);

        view.clearAnimation();

        if (holders.containsKey(view)) {
            OverlayHolder holder = holders.get(view);
            if (holder.animation != null) {
                holder.animation.cancel();
            }
        }
    }

    @Override
    public int getFlagMask() {
        // Returns 0 instead of the inherited flag mask.
        return 0;
    }

    @Override
    public void onAnimationDone(View view) {
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        OverlayHolder holder = holders.get(view);
        if (holder != null) {
            // The overlay is detached from the parent it was added to, taken from the holder.
            if (holder.parent != null) {
                holder.parent.removeView(holder.overlayView);
            }
            holder.overlayView.clearMask();
            holder.overlayView = null;
            // Both bitmaps are recycled through the holder's copies, which belong to this view
            // even if the fields have since been overwritten.
            BitmapUtils.recycle(holder.overlayBitmap);
            BitmapUtils.recycle(holder.snapshot);
            holders.remove(view);
        }
        super.onAnimationDone(view);
    }

    /**
     * Bundles everything one snapshot run creates, so it can be cancelled and cleaned up per view.
     */
    private class OverlayHolder {
        public MaskedImageView overlayView;
        public SingleSlideView parent;
        public Bitmap overlayBitmap;
        public Bitmap snapshot;
        public BlurWipeAnimation animation;
    }
}
