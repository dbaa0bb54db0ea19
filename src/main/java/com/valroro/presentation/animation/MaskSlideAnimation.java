/*
 * Reveals or hides a view by sliding a masked snapshot of it over its parent, instead of animating
 * the view itself. createAnimator draws the view into a bitmap, hides the view, builds a gradient
 * mask, adds a MaskedImageView overlay to the parent, and starts an AnimatorSet that moves both
 * the mask and the overlay. It returns null because the set runs on its own. The overlay, both
 * bitmaps and the set are kept per view until onAnimationDone removes the overlay and recycles the
 * bitmaps, and onNoteShown can cancel the set early.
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
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.notes.FrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public class MaskSlideAnimation extends DirectionalTransition {

    /**
     * Everything created for one animated view that onAnimationDone must tear down together.
     */
    private class SlideHolder {
        public MaskedImageView slideView;
        public SingleSlideView parent;
        public Bitmap maskBitmap;
        public Bitmap sourceBitmap;
        public AnimatorSet animatorSet;
    }

    /**
     * These fields are overwritten on each createAnimator call; the per-view copies in SlideHolder
     * are the ones that get released.
     */
    private Bitmap sourceBitmap;
    private Bitmap maskBitmap;

    private HashMap<View, SlideHolder> holders = new HashMap<View, SlideHolder>();

    @Override
    public int getDefaultFlags() {
        return -1073741809;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view) {
        final SingleSlideView slideShow = (SingleSlideView)view.getParent();
        // The overlay is added to the parent, so without a parent nothing is drawn and no
        // animation starts.
        if (slideShow == null) {
            return null;
        }

        final int flags = getFlags();
        final boolean reversed = (flags & 0x80000000) != 0;

        // The top flag bit swaps which bits are read for each direction: the values 2, 1 and 4
        // read going forward become 8, 4 and 1 when reversed.
        final boolean valid = (flags & (reversed?8:2)) != 0;
        final boolean left = (flags & (reversed?4:1)) != 0;
        final boolean right = (flags & (reversed?1:4)) != 0;

        // vert is true in the left and right cases, where the gradient and the motion run along x;
        // otherwise they run along y, with valid picking the edge.
        final boolean vert = left || right;

        float sx, sy, dx, dy;

        // gradient start and end as fractions of the snapshot size
        sx = !vert ? 0 : left ? 0 : 1;
        dx = !vert ? 0 : left ? 0.1f : 0.9f;
        // The fade band is a tenth of the size: in the left case it runs from 0 to 0.1, in the
        // right case from 1 back to 0.9, and in the y cases from 1 to 0.9 when valid, else from 0
        // to 0.1.
        sy = vert ? 0 : valid ? 1 : 0;
        dy = vert ? 0 : valid ? 0.9f : 0.1f;

        sourceBitmap = BitmapUtils.obtainBitmap(null, view.getWidth(), view.getHeight());
        Canvas canvas = new Canvas(sourceBitmap);

        view.draw(canvas);
        // The snapshot is taken first. After that the real view stays hidden and only the overlay
        // shows its content until onAnimationDone restores visibility.
        view.setVisibility(View.INVISIBLE);

        final float rotation = view.getRotation();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, 0, 0);
        // The snapshot is rotated by the view's own rotation about the origin, so the width and
        // height below belong to the rotated copy and can differ from the view's size.
        Bitmap sourceImage = Bitmap.createBitmap(sourceBitmap, 0, 0, view.getWidth(), view.getHeight(), matrix, true);
        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();

        // Fractions become pixels here: for a 1000-wide snapshot in the left case the gradient
        // spans x 0 to 100, and CLAMP keeps everything past 100 fully white.
        sx *= width;
        dx *= width;
        sy *= height;
        dy *= height;

        // Mask end points: in the left case the mask moves from (0, height) to (width, height),
        // and in the right case the other way. In the y cases x stays at width while y goes from 0
        // to height when valid, else from height to 0.
        float maskSourceX = vert ? (left ? 0 : width) : width;
        float maskSourceY = vert ? height : (valid ? 0 : height);
        float maskTargetX = vert ? (left ? width : 0) : width;
        float maskTargetY = vert ? height : (valid ? height : 0);

        // Reversing plays the same mask path backwards by swapping its end points.
        Point2F v1 = reversed ? new Point2F(maskTargetX, maskTargetY) : new Point2F(maskSourceX, maskSourceY);
        Point2F v2 = reversed ? new Point2F(maskSourceX, maskSourceY) : new Point2F(maskTargetX, maskTargetY);

        Paint paint = ActivationPolicyHandler.obtainFillPaint();

        maskBitmap = BitmapUtils.obtainBitmap(null, width, height);

        LinearGradient gradient = new LinearGradient(sx, sy, dx, dy,
                new int[] { Color.TRANSPARENT, Color.WHITE }, null, Shader.TileMode.CLAMP);
        canvas = new Canvas(maskBitmap);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, width, height, paint);

        MaskedImageView maskIView = new MaskedImageView(view.getContext());
        maskIView.setBackgroundColor(Color.TRANSPARENT);
        maskIView.setMask(maskBitmap, (int)v1.x, (int)v1.y, width, height, true, true, null);
        maskIView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        final float[] dts = new float[2];
        matrix.mapPoints(dts, new float[]{0,0});

        final int viewX = (int)view.getX();
        final int viewY = (int)view.getY();
        final int viewLeft = view.getLeft();
        final int viewTop = view.getTop();
        final int viewRight = view.getRight();
        final int viewBottom = view.getBottom();

        // The overlay is laid out on the view's own bounds, so it starts where the view sits
        // before X and Y are animated.
        maskIView.layout(viewLeft, viewTop, viewRight, viewBottom);

        maskIView.setImageBitmap(sourceImage);

        maskIView.setMaskX((int)v1.x);
        maskIView.setMaskY((int)v1.y);

        // ObjectAnimator drives these through the overlay's setMaskX and setMaskY setters, moving
        // the mask from v1 to v2 over the same duration as the translation.
        ObjectAnimator maskXAnimator = ObjectAnimator.ofInt(maskIView, "maskX", (int)v1.x, (int)v2.x);
        maskXAnimator.setDuration((long) getDuration());
        ObjectAnimator maskYAnimator = ObjectAnimator.ofInt(maskIView, "maskY", (int)v1.y, (int)v2.y);
        maskYAnimator.setDuration((long) getDuration());

        // translation
        sx = vert ? (left ? viewX + width : viewX) : viewX;
        // The overlay slides one snapshot width or height. In the left case it goes from viewX +
        // width to viewX, and in the right case from viewX to viewX + width. In the y cases it
        // goes from viewY + height to viewY when valid, else the reverse. Reversed swaps the ends.
        sy = vert ? viewY : (valid ? viewY + height : viewY);
        dx = vert && !left ? viewX + width : viewX;
        dy = !vert && !valid ? viewY + height : viewY;

        Point2F v3 = reversed ? new Point2F(dx, dy) : new Point2F(sx, sy);
        Point2F v4 = reversed ? new Point2F(sx, sy) : new Point2F(dx, dy);

        ObjectAnimator tXAnimator = ObjectAnimator.ofFloat(maskIView, "X", v3.x, v4.x);
        tXAnimator.setDuration((long) getDuration());
        ObjectAnimator tYAnimator = ObjectAnimator.ofFloat(maskIView, "Y", v3.y, v4.y);
        tYAnimator.setDuration((long) getDuration());
        final MaskSlideAnimation self = this;
        // Only the Y animator reports the end, because all four animators start together with one
        // shared duration.
        tYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                self.onAnimationDone(view);
            }
        });

        slideShow.addView(maskIView);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(maskXAnimator).with(maskYAnimator)
                .with(tXAnimator).with(tYAnimator);
        animatorSet.setStartDelay((long) getDelay());

        SlideHolder holder = new SlideHolder();
        holder.slideView = maskIView;
        holder.parent = slideShow;
        holder.maskBitmap = maskBitmap;
        holder.sourceBitmap = sourceBitmap;
        holder.animatorSet = animatorSet;
        // Stored before the set starts, so onNoteShown can find and cancel it even during its
        // start delay.
        holders.put(view, holder);

        animatorSet.start();

        // The set is already running, so no ViewPropertyAnimator is handed back.
        return null;
    }

    @Override
    public void setViewVisibility(View slide, int visibility) {
        // The visibility argument is ignored: the real view stays hidden because the overlay draws
        // its content during the slide.
        slide.setVisibility(View.INVISIBLE);
    }

    @Override
    void onNoteShown(FrameView slide, boolean delayedResume, boolean initial) {
        super.onNoteShown(slide, delayedResume, initial);
        slide.clearAnimation();
        if (holders.containsKey(slide)) {
            SlideHolder holder = holders.get(slide);
            if (holder.animatorSet != null) {
                holder.animatorSet.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view) {
        // The view ends hidden after a reversed run and shown otherwise.
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        SlideHolder holder = holders.get(view);
        if (holder != null) {
            // The overlay is detached and released before the bitmaps it displays are recycled.
            if (holder.parent != null) {
                holder.parent.removeView(holder.slideView);
            }
            holder.slideView.release();
            holder.slideView = null;

            BitmapUtils.recycle(holder.maskBitmap);
            BitmapUtils.recycle(holder.sourceBitmap);

            holders.remove(view);
        }

        super.onAnimationDone(view);
    }

}
