/*
 * Replaces a view with a transparent TextureView overlay and hands setupEffect the overlay, a
 * snapshot of the view and a snapshot of what lies behind it, for a random-bars effect.
 * createAnimator records the original view, overlay and container in bars under the overlay, then
 * delegates to the superclass with the overlay. onAnimationDone posts cleanup to the main thread;
 * the cleanup restores the original's visibility from the top flag bit and removes the overlay.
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

import citrix.android.util.Log;

import com.valroro.presentation.SingleSlideView;
import com.valroro.presentation.transitions.TransitionEffect;

import java.util.HashMap;

public class RandomBarsTransition extends TextureTransition
{
    private class BarState {
        public View original;
        public TextureView overlay;
        public SingleSlideView container;
    }
    private HashMap<View, BarState> bars = new HashMap<View, BarState>();

    public RandomBarsTransition() {}

    /**
     * Gets default flags for the transition
     *
     * @return
     *      Returns default flags for the transition. Derived classes can
     *      override this method to specify their own flags.
     */
    @Override
    public int getDefaultFlags() {
        return Integer.MIN_VALUE | 0x40000000;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(View view) {
        Log.d("ViewAnimation","RandomBars Animation");

        // The parent must be a SingleSlideView; a detached view is not animated and null is
        // returned.
        SingleSlideView container = (SingleSlideView) view.getParent();
        if (container == null) {
            return null;
        }

        // Peform snapshotting of target.
        Bitmap orientation = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(orientation));
        // Hidden before the container is drawn below, so the background snapshot leaves this view
        // out.
        view.setVisibility(View.INVISIBLE);

        float angle = view.getRotation();
        Matrix m = new Matrix();
        m.setRotate(angle, 0, 0);
        // The rotated copy takes the bounding size of the rotated view, and that size is used for
        // both snapshots and the overlay.
        orientation = Bitmap.createBitmap(orientation, 0, 0, view.getWidth(), view.getHeight(), m, true);
        int width = orientation.getWidth();
        int height = orientation.getHeight();

        // Snapshot the container area behind the view
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas snapshotCanvas = new Canvas(snapshot);
        // Drawn from the view's top-left with the rotated size; any part past the container's
        // edges stays transparent.
        snapshotCanvas.translate(-view.getLeft(), -view.getTop());
        container.draw(snapshotCanvas);

        // Create the overlay texture view
        TextureView overlay = new TextureView(view.getContext());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        overlay.setOpaque(false);
        container.addView(overlay);
        overlay.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

        BarState state = new BarState();
        state.original = view;
        state.overlay = overlay;
        state.container = container;
        // Keyed by the overlay, which is the view passed on to setupEffect and
        // super.createAnimator; onAnimationDone looks up its state by the view it receives.
        this.bars.put(overlay, state);

        // Set up effect
        setupEffect(overlay, this, snapshot, orientation, mode, getDelay(), getDuration(), getDistance());

        return super.createAnimator(overlay);
    }

    /**
     * Corresponding callback with the animation finishes.
     *
     * @param view
     *      Target view.
     */
    @Override
    public void onAnimationDone(View view) {
        final View target = view;
        // The cleanup is posted to the main looper, so it runs on the main thread after this call
        // returns; super.onAnimationDone runs first, before the overlay is removed.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                BarState state = bars.remove(target);
                // With the top bit set, the original stays invisible; otherwise it is shown again
                // as the overlay is removed.
                boolean hidden = (getFlags() & Integer.MIN_VALUE) != 0;

                state.original.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
                state.container.removeView(state.overlay);
            }
        });
        super.onAnimationDone(view);
    }

    @Override
    public TransitionEffect.EffectType getEffectType() {
        return TransitionEffect.EffectType.kRandomBarsEffect;
    }
}
