/*
 * Splits the outgoing slide image into two halves that slide apart, grow to 1.3 times their size
 * and fade out. Meanwhile the incoming image grows from 0.7 and fades in over the same spot. start
 * builds three ImageViews in the texture's parent and runs one AnimatorSet. When the last scale
 * step ends it calls prepareTransition, which shows the slide again and hands over to the view's
 * playTransitionAnimated. stop hides and removes the three views and must follow start, because
 * the fields it reads are set only there. Flag 0x20 picks a side-by-side split, otherwise the
 * halves are top and bottom, and 0x100 adds a small overshoot.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplitImageTransition extends SlideSnapshotTransition {

    /**
     * Set only by start. stop dereferences them, so calling stop without a prior start throws
     * NullPointerException.
     */
    private ImageView leftHalf;
    private ImageView rightHalf;
    private ImageView fullImage;

    @Override
    public void start() {
        //Bouncy transition
        boolean bouncy = (getFlags()&0x100) != 0;

        //Horizontally or vertically
        boolean horizontally = (getFlags()&0x20) != 0;

        FrameLayout textureParent = (FrameLayout)transitionTexture.getParent();
        frame = slide.getFrame();
        // The slide stays hidden for the whole run, and prepareTransition makes it visible again.
        slide.setVisibility(View.INVISIBLE);

        // Truncated to whole pixels, so a left of 10.7 places the images at 10.
        int left = (int)frame.left;
        int top = (int)frame.top;
        float right = frame.right;
        float bottom = frame.bottom;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)frame.width(), (int)frame.height());
        fullImage = new ImageView(slide.getContext());
        fullImage.setLayoutParams(layoutParams);
        textureParent.addView(fullImage);

        fullImage.setImageBitmap(toBitmap);
        fullImage.setX(left);
        fullImage.setY(top);
        fullImage.setBackgroundColor(Color.TRANSPARENT);
        // Starts invisible and is faded in by show1Alpha.
        fullImage.setAlpha(0);

        // A 400 by 300 frame gives two 200 by 300 halves when split horizontally, or two 400 by
        // 150 halves when split vertically.
        float halfWidth = horizontally ? frame.width()/2.0f : frame.width();
        float halfHeight = horizontally ? frame.height() : frame.height()/2.0f;

        // The second half sits right after the first: at x = left + 200 in the horizontal case, or
        // at y = top + 150 vertically.
        float rightX = horizontally ? left + halfWidth : left;
        float rightY = horizontally ? top : top + halfHeight;

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams((int)halfWidth, (int)halfHeight);
        leftHalf = new ImageView(slide.getContext());
        leftHalf.setLayoutParams(layoutParams2);
        textureParent.addView(leftHalf);

        // fromBitmap must be at least the frame size, or createBitmap throws
        // IllegalArgumentException for a crop past its edge.
        Bitmap leftImage = Bitmap.createBitmap(fromBitmap, 0, 0, (int)halfWidth, (int)halfHeight);
        leftHalf.setImageBitmap(leftImage);
        leftHalf.setX(left);
        leftHalf.setY(top);
        leftHalf.setBackgroundColor(Color.TRANSPARENT);
        leftHalf.setAlpha(1);

        rightHalf = new ImageView(slide.getContext());
        rightHalf.setLayoutParams(layoutParams2);
        textureParent.addView(rightHalf);

        int xOffset = horizontally ? (int)halfWidth : 0;
        int yOffset = horizontally ? 0 : (int)halfHeight;

        // Cropped from the second half's offset, so the two halves together cover the whole frame
        // image.
        Bitmap rightImage = Bitmap.createBitmap(fromBitmap, xOffset, yOffset, (int)halfWidth, (int)halfHeight);
        rightHalf.setImageBitmap(rightImage);
        rightHalf.setX(rightX);
        rightHalf.setY(rightY);
        rightHalf.setBackgroundColor(Color.TRANSPARENT);
        rightHalf.setAlpha(1);

        // 0.8 plus two steps of 0.1 adds up to the full duration: 1000 ms gives 800, 100 and 100.
        float primaryDuration = getDuration()*0.8f;
        float secondaryDuration = getDuration()*0.1f;

        // Bouncy gives 1.02, then 0.98, then 1.0. Without it both values are 1.0, and the two
        // short steps keep the timing without changing the scale.
        float maxScale = 1.0f + (bouncy ? 0.02f : 0);
        float bounceScale = 1.0f - (bouncy ? 0.02f : 0);

        //Left half animator
        ObjectAnimator hide1X = ObjectAnimator.ofFloat(leftHalf, "X", left, (horizontally ? left - halfWidth : left));
        hide1X.setDuration((long)primaryDuration);

        ObjectAnimator hide1Y = ObjectAnimator.ofFloat(leftHalf, "Y", top, (horizontally ? top : top - halfHeight));
        hide1Y.setDuration((long)primaryDuration);

        ObjectAnimator hide1ScaleX = ObjectAnimator.ofFloat(leftHalf, "scaleX", 1.0f, 1.3f);
        hide1ScaleX.setDuration((long)primaryDuration);

        ObjectAnimator hide1ScaleY = ObjectAnimator.ofFloat(leftHalf, "scaleY", 1.0f, 1.3f);
        hide1ScaleY.setDuration((long)primaryDuration);

        ObjectAnimator hide1Alpha = ObjectAnimator.ofFloat(leftHalf, "alpha", 1.0f, 0.0f);
        hide1Alpha.setDuration((long)primaryDuration);

        //Right half animator
        ObjectAnimator hide2X = ObjectAnimator.ofFloat(rightHalf, "X", rightX, (horizontally ? rightX + halfWidth : rightX));
        hide2X.setDuration((long)primaryDuration);

        ObjectAnimator hide2Y = ObjectAnimator.ofFloat(rightHalf, "Y", rightY, (horizontally ? rightY : rightY + halfHeight));
        hide2Y.setDuration((long)primaryDuration);

        ObjectAnimator hide2ScaleX = ObjectAnimator.ofFloat(rightHalf, "scaleX", 1.0f, 1.3f);
        hide2ScaleX.setDuration((long)primaryDuration);

        ObjectAnimator hide2ScaleY = ObjectAnimator.ofFloat(rightHalf, "scaleY", 1.0f, 1.3f);
        hide2ScaleY.setDuration((long)primaryDuration);

        ObjectAnimator hide2Alpha = ObjectAnimator.ofFloat(rightHalf, "alpha", 1.0f, 0.0f);
        hide2Alpha.setDuration((long)primaryDuration);

        //Full animator
        ObjectAnimator show1ScaleX = ObjectAnimator.ofFloat(fullImage, "scaleX", 0.7f, maxScale);
        show1ScaleX.setDuration((long)primaryDuration);

        ObjectAnimator show1ScaleY = ObjectAnimator.ofFloat(fullImage, "scaleY", 0.7f, maxScale);
        show1ScaleY.setDuration((long)primaryDuration);

        ObjectAnimator show1Alpha = ObjectAnimator.ofFloat(fullImage, "alpha", 0.0f, 1.0f);
        show1Alpha.setDuration((long)primaryDuration);

        ObjectAnimator show2ScaleX = ObjectAnimator.ofFloat(fullImage, "scaleX", maxScale, bounceScale);
        show2ScaleX.setDuration((long)secondaryDuration);

        ObjectAnimator show2ScaleY = ObjectAnimator.ofFloat(fullImage, "scaleY", maxScale, bounceScale);
        show2ScaleY.setDuration((long)secondaryDuration);

        ObjectAnimator show3ScaleX = ObjectAnimator.ofFloat(fullImage, "scaleX", bounceScale, 1.0f);
        show3ScaleX.setDuration((long)secondaryDuration);

        ObjectAnimator show3ScaleY = ObjectAnimator.ofFloat(fullImage, "scaleY", bounceScale, 1.0f);
        show3ScaleY.setDuration((long)secondaryDuration);

        // The end of the last scale step is the end of the whole set, so the hand-off happens
        // here.
        show3ScaleY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                prepareTransition(SplitImageTransition.this, true);
            }
        });

        slide.resetTouchState();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(hide1X).with(hide1Y).with(hide1ScaleX).with(hide1ScaleY).with(hide1Alpha)
                .with(hide2X).with(hide2Y).with(hide2ScaleX).with(hide2ScaleY).with(hide2Alpha)
                .with(show1ScaleX).with(show1ScaleY).with(show1Alpha);
        // The two short steps run one after the other, following the grouped 80 percent phase.
        animatorSet.play(show2ScaleX).with(show2ScaleY).after(show1Alpha);
        animatorSet.play(show3ScaleX).with(show3ScaleY).after(show2ScaleY);
        animatorSet.start();

    }

    @Override
    public int getDefaultFlags() {
        // 48 is 0x30, which includes 0x20 but not 0x100, so by default the split is side by side
        // and has no bounce.
        return 48;
    }

    @Override
    public int getFlagMask() {
        // 256 is 0x100, the bounce bit tested in start.
        return 256;
    }

    @Override
    public void stop() {
        FrameLayout textureParent = (FrameLayout)transitionTexture.getParent();
        leftHalf.setVisibility(View.INVISIBLE);
        rightHalf.setVisibility(View.INVISIBLE);
        fullImage.setVisibility(View.INVISIBLE);
        // Removed from the same parent that start added them to.
        textureParent.removeView(leftHalf);
        textureParent.removeView(rightHalf);
        textureParent.removeView(fullImage);
        super.stop();
    }

    @Override
    public void prepareTransition(ViewEffect view, boolean notify) {
        slide.setVisibility(View.VISIBLE);
        // The base class field view plays the transition passed in the parameter also named view.
        // The parameter shadows the field, hence this.view.
        this.view.playTransitionAnimated(view, notify);
    }
}
