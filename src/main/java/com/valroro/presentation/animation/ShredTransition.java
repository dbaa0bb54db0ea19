/*
 * Lays the incoming image under the slide and a masked copy of the outgoing image over it, then
 * slides the masked copy away with a ViewSlideAnimation. When that animation ends,
 * prepareTransition removes and frees the overlay and its mask and hands control to the
 * presentation view's playTransitionAnimated. stop later removes the under image. start must run
 * first, because the other two methods read the views and layout it sets up.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.MaskedImageView;

public class ShredTransition extends SlideSnapshotTransition {

    private Bitmap sliceBitmap;
    private MaskedImageView slideView;

    private ImageView bitmapView;

    private FrameLayout parentLayout;

    @Override
    public void start() {
        // The transition is captured here because inside the listener below, this refers to the
        // listener, not the transition.
        ShredTransition self = this;
        // The view's parent must be a FrameLayout; both helper views are added to it, and
        // prepareTransition reuses this field.
        parentLayout = (FrameLayout) view.getParent();
        frame = slide.getFrame();
        int frameX = (int)frame.left;
        int frameY = (int)frame.top;
        int width = (int) frame.right;
        int height = (int) frame.bottom;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) frame.width(), (int) frame.height());
        bitmapView = new ImageView(slide.getContext());
        bitmapView.setLayoutParams(layoutParams);
        // This view is added before the masked view, so in the FrameLayout it is drawn underneath
        // it.
        parentLayout.addView(bitmapView);
        bitmapView.setImageBitmap(toBitmap);
        bitmapView.setX(frameX);
        bitmapView.setY(frameY);

        width = (int) frame.width();
        height = (int) frame.height();
        Paint paint = ActivationPolicyHandler.obtainFillPaint();
        sliceBitmap = BitmapUtils.obtainBitmap(sliceBitmap, width, height);
        Canvas sliceCanvas = new Canvas(sliceBitmap);
        // The mask is filled over its whole frame-sized area with the shared fill paint.
        sliceCanvas.drawRect(0,0,width,height,paint);

        slideView = new MaskedImageView(slide.getContext());
        slideView.setBackgroundColor(Color.TRANSPARENT);
        slideView.setMask(sliceBitmap, 0, 0, width, height, false, false, null);
        slideView.setLayoutParams(layoutParams);

        parentLayout.addView(slideView);
        slideView.setImageBitmap(fromBitmap);
        slideView.setX(frameX);
        slideView.setY(frameY);

        // keep only the direction bits of the flags
        int flags = getFlags() & 0x3000000;

        ViewSlideAnimation slideAnimation = new ViewSlideAnimation(slideView, true, flags, false);
        slideAnimation.setDuration((long) getDuration());
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup runs through this class's prepareTransition, which removes slideView and
                // frees the mask before passing to the presentation view.
                self.prepareTransition(self, true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        slideView.startAnimation(slideAnimation);

    }

    @Override
    public int getDefaultFlags() {
        return 50331840;
    }

    @Override
    public void prepareTransition(ViewEffect v, boolean notify) {
        // The overlay is removed before it is released, and the mask bitmap is recycled only after
        // the view using it is gone.
        parentLayout.removeView(slideView);
        slideView.release();
        slideView = null;
        BitmapUtils.recycle(sliceBitmap);
        this.view.playTransitionAnimated(v,notify);
    }

    @Override
    public int getFlagMask() {
        return 0;
    }

    @Override
    public void stop() {
        // The parent is looked up again from the view here instead of reading the field.
        FrameLayout parentLayout = (FrameLayout) view.getParent();
        parentLayout.removeView(bitmapView);
        bitmapView = null;
        super.stop();

    }
}
