/*
 * Runs a fold reveal or hide on a view. It draws the view into a bitmap, hides it, and adds a
 * masked copy to the parent that HalfFoldAnimation reshapes each frame. createAnimator records the
 * overlay, its bitmaps and its animation per view. onAnimationDone sets the final visibility,
 * removes the overlay, recycles the recorded bitmaps and drops the entry. It is reached when the
 * animation ends, when the view has no parent, or after a cancel from onNoteShown. Bit 31 of the
 * flags sets both the mask direction and whether the view ends visible.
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

public class HalfFoldTransition extends DirectionalTransition {
    private Bitmap overlayBitmap;
    private Bitmap viewBitmap;

    /**
     * One entry per view being animated, present from createAnimator until onAnimationDone.
     */
    private HashMap<View, FoldTransitionState> states = new HashMap<View, FoldTransitionState>();

    private class FoldTransitionState {
        public Bitmap snapshot;
        public Bitmap background;
        public HalfFoldAnimation animation;
        public SingleSlideView parent;
        public MaskedImageView overlay;
    }

    @Override
    public int getDefaultFlags() {
        // Bits 31 and 30 are set, so the default fold is reversed and leaves the view invisible.
        return 0xC0000000;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        // The cast throws ClassCastException if the parent is not a SingleSlideView.
        final SingleSlideView parent = (SingleSlideView)view.getParent();
        // No entry exists yet, so the done handler only sets visibility and calls the base class.
        if (parent == null) {onAnimationDone(view); return null;}

        //Bit 31 of the flags selects the reversed mask
        boolean reverse = (getFlags() & 0x80000000) != 0;

        viewBitmap = BitmapUtils.obtainBitmap(null, view.getWidth(), view.getHeight());
        view.draw(new Canvas(viewBitmap));
        // The view is drawn first and then hidden, so the overlay can stand in for it with the
        // same content.
        view.setVisibility(View.INVISIBLE);
        float angle = view.getRotation();

        //Rotate the snapshot by the view's angle
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, 0, 0);
        // The rotated bitmap can be larger than the view, and the overlay's layout params take its
        // size. At 45 degrees a 100 by 100 view gives about 141 by 141.
        Bitmap transformed = Bitmap.createBitmap(viewBitmap, 0, 0, view.getWidth(), view.getHeight(), matrix, true);

        final int width = transformed.getWidth();
        final int height = transformed.getHeight();

        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        overlayBitmap = BitmapUtils.obtainBitmap(null, width, height);
        Canvas c = new Canvas(overlayBitmap);
        c.drawRect(0, 0, width, height, paint);

        //Create the fold overlay
        final MaskedImageView overlay = new MaskedImageView(view.getContext());
        overlay.setBackgroundColor(Color.TRANSPARENT);
        overlay.setMask(overlayBitmap, 0, 0, width, height, false, false, null);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        parent.addView(overlay);

        //Set the size, position, angle, and content of overlay
        overlay.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        overlay.setImageBitmap(transformed);

        //Set up the animation to create the fold
        HalfFoldAnimation animation = new HalfFoldAnimation(overlay, reverse);
        animation.setDuration((long) getDuration());
        // The delay becomes the start offset, so the first frames are drawn only after it passes.
        animation.setStartOffset((long) getDelay());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onAnimationDone(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        final FoldTransitionState state = new FoldTransitionState();
        state.overlay = overlay;
        state.parent = parent;
        state.background = overlayBitmap;
        state.snapshot = viewBitmap;
        state.animation = animation;

        states.put(view, state);

        overlay.startAnimation(animation);

        // Returns null because the fold runs as a view Animation on the overlay.
        return null;
    }

    @Override
    void onNoteShown(FrameView note, boolean notify, boolean cancel) {
        super.onNoteShown(note, notify, cancel);

        note.clearAnimation();

        //We need to get rid of the overlay
        if (states.containsKey(note)) {
            FoldTransitionState state = states.get(note);
            if (state.animation != null) {
                // Animation.cancel sends onAnimationEnd to the listener when the animation had
                // started, so the overlay is removed through onAnimationDone.
                state.animation.cancel();
            }
        }
    }

    @Override
    public int getFlagMask() {
        return 0;
    }

    @Override
    public void onAnimationDone(View view) {
        // Applied whether or not an entry exists, so a repeat call only reapplies this and the
        // base call.
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);

        FoldTransitionState state = states.get(view);
        if (state != null) {
            if (state.parent != null) {
                state.parent.removeView(state.overlay);
            }
            state.overlay.clearMask();
            state.overlay = null;

            BitmapUtils.recycle(state.background);
            // Each createAnimator call overwrites the overlayBitmap and viewBitmap fields, so the
            // entry is what ties these bitmaps to this view for recycling.
            BitmapUtils.recycle(state.snapshot);

            states.remove(view);
        }

        super.onAnimationDone(view);
    }
}
