/*
 * Hides a view behind an overlay that shows its rotated snapshot, and animates a cut-out shape
 * over it with MaskAnimation. createAnimator snapshots and hides the view, adds the overlay to the
 * slide container, starts the mask animation, and files the overlay, bitmaps and animation in
 * states under the original view. When the animation ends, onAnimationDone sets the view's final
 * visibility from the top flag bit, removes and releases the overlay, recycles both bitmaps and
 * drops the record. onNoteShown cancels a running mask animation. Flag bits 0x03000000 choose the
 * shape, and bit 0x80 chooses grow over shrink.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public class MaskedTransition extends DirectionalTransition
{
    /**
     * Per-view copy of what onAnimationDone must remove or recycle. Each createAnimator call
     * overwrites the snapshot and maskBitmap fields, so cleanup reads these copies instead.
     */
    private class MaskState {
        public MaskedImageView overlay;
        public SingleSlideView container;
        public Bitmap mask;
        public Bitmap snapshot;
        public MaskAnimation animation;
    }
    private Bitmap snapshot;
    private Bitmap maskBitmap;
    private HashMap<View, MaskState> states = new HashMap<View, MaskState>();

    public MaskedTransition() {}

    /**
     * Gets default flags for the transition
     *
     * @return
     *      Returns default flags for the transition. Derived classes can
     *      override this method to specify their own flags.
     */
    @Override
    public int getDefaultFlags() {
        // With these defaults the shape bits are 0x03000000, which MaskAnimation treats as an
        // oval. Bit 0x80 makes the cut-out grow, and the top bit leaves the view invisible at the
        // end.
        return 0xC30000C0;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        // The parent must be a SingleSlideView, or the cast throws; a detached view gets no
        // animation and null is returned.
        SingleSlideView container = (SingleSlideView) view.getParent();
        if (container == null) {
            return null;
        }

        // Peform snapshotting of target.
        this.snapshot = BitmapUtils.obtainBitmap(null, view.getWidth(), view.getHeight());
        view.draw(new Canvas(this.snapshot));
        // The view is hidden at once; the overlay stands in for it until onAnimationDone.
        view.setVisibility(View.INVISIBLE);

        // Handle rotation of target
        float angle = view.getRotation();
        Matrix m = new Matrix();
        m.setRotate(angle, 0, 0);
        // The rotated bitmap takes the bounding size of the rotated rectangle; for example, a 100
        // by 50 view at 90 degrees gives 50 by 100. The mask and overlay use that size.
        Bitmap rotated = Bitmap.createBitmap(this.snapshot, 0, 0, view.getWidth(), view.getHeight(), m, true);
        int width = rotated.getWidth();
        int height = rotated.getHeight();

        // Create fill paint
        Paint fillPaint = ActivationPolicyHandler.obtainFillPaint();

        // Allocate mask bitmap
        this.maskBitmap = BitmapUtils.obtainBitmap(null, width, height);
        Canvas canvas = new Canvas(this.maskBitmap);
        canvas.drawRect(0, 0, width, height, fillPaint);
        MaskedImageView mask = new MaskedImageView(view.getContext());
        mask.setBackgroundColor(0x0);
        mask.setMask(this.maskBitmap, 0, 0, width, height, false, false, null);
        mask.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        container.addView(mask);
        // The overlay is placed over the view's own bounds, while its layout params carry the
        // rotated size.
        mask.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        mask.setImageBitmap(rotated);

        // Now initialize the animator
        int maskMode = getFlags() & (0x03000000);
        boolean maskGrow = (getFlags() & 0x80) != 0;
        // maskGrow is passed as MaskAnimation's inverse argument, and circular is fixed at true.
        MaskAnimation anim = new MaskAnimation(mask, maskGrow, maskMode, true);
        anim.setDuration((long)getDuration());
        anim.setStartOffset((long) getDelay());
        final MaskedTransition self = this;
        anim.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation)
            {
                self.onAnimationDone(view);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        MaskState state = new MaskState();
        state.overlay = mask;
        state.container = container;
        state.mask = this.maskBitmap;
        state.snapshot = this.snapshot;
        state.animation = anim;
        // Keyed by the original view, which is the view the end listener passes to
        // onAnimationDone.
        this.states.put(view, state);

        mask.startAnimation(anim);

        return null;
    }

    @Override
    void onNoteShown(FrameView noteView, boolean hidePersistentShapes, boolean forNavigation)
    {
        super.onNoteShown(noteView, hidePersistentShapes, forNavigation);
        noteView.clearAnimation();
        if (this.states.containsKey(noteView)) {
            MaskState state = this.states.get(noteView);
            if (state.animation != null) {
                state.animation.cancel();
            }
        }
    }

    @Override
    public int getFlagMask() {
        return 0;
    }

    /**
     * Corresponding callback with the animation finishes.
     *
     * @param view
     *      Target view.
     */
    @Override
    public void onAnimationDone(View view) {
        boolean hidden = (getFlags() & 0x80000000) != 0;
        view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);

        MaskState state = this.states.get(view);
        if (state != null) {
            if (state.container != null) {
                // The overlay is taken out of the container before it is released and before the
                // bitmaps it displays are recycled.
                state.container.removeView(state.overlay);
            }

            state.overlay.release();
            state.overlay = null;

            BitmapUtils.recycle(state.mask);
            BitmapUtils.recycle(state.snapshot);

            this.states.remove(view);
        }

        // super runs after cleanup, with the view's visibility already set.
        super.onAnimationDone(view);
    }

}
