/*
 * Cross-fades a slide from its old image to its new one, using two ImageViews laid over its frame,
 * then hands off to the view's own animated transition. start hides the slide, adds both images to
 * the parent of transitionTexture, and runs three chained stages. First, the old image grows,
 * slides and fades out while the new image slides in invisibly. Next, a short hold keeps both
 * sliding. Last, the new image fades in and shrinks back. The end of the last stage calls
 * prepareTransition, which shows the slide again; stop hides and removes both images before the
 * superclass stops. Flag bit 1 chooses the direction.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import citrix.android.content.Context;

public class SplitSlideTransition extends SlideSnapshotTransition
{
    @Override
    public int getDefaultFlags() {
        // Bit 1 is set, so the default direction is forward.
        return 0x205;
    }

    @Override
    public void start() {
        // The images join transitionTexture's parent, which must be a FrameLayout.
        FrameLayout parent = (FrameLayout) this.transitionTexture.getParent();
        this.frame = this.slide.getFrame();

        // The slide is hidden while the two images stand in for it; prepareTransition shows it
        // again.
        this.slide.setVisibility(View.INVISIBLE);

        int leftStart = (int) this.frame.left;
        int topStart = (int) this.frame.top;
        float x = this.frame.right;
        float y = this.frame.bottom;

        // Both images share one layout params object sized to the frame.
        FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams((int) this.frame.width(), (int) this.frame.height());

        this.rightImage = new ImageView(this.slide.getContext());
        this.rightImage.setLayoutParams(imageLayout);
        parent.addView(this.rightImage);
        this.rightImage.setImageBitmap(this.toBitmap);
        this.rightImage.setX(leftStart);
        this.rightImage.setY(topStart);
        this.rightImage.setBackgroundColor(0x0);
        // The new image starts transparent and stays transparent until the last stage.
        this.rightImage.setAlpha(0.0f);

        this.leftImage = new ImageView(this.slide.getContext());
        this.leftImage.setLayoutParams(imageLayout);
        // Added after rightImage, so the old image draws on top.
        parent.addView(this.leftImage);
        this.leftImage.setImageBitmap(this.fromBitmap);
        this.leftImage.setX(leftStart);
        this.leftImage.setY(topStart);
        this.leftImage.setBackgroundColor(0x0);
        this.leftImage.setAlpha(1.0f);

        boolean forward = (this.getFlags() & 1) != 0;
        // Offsets are in density-scaled pixels; when bit 1 is clear, the negated density moves
        // everything the other way.
        float density = Context.getResources(parent.getContext()).getDisplayMetrics().density;
        if (!forward) {
            density = -density;
        }

        // The stages take 45%, 10% and 45% of the duration; for example, 1000 ms gives stages of
        // about 450, 100 and 450 ms.
        float firstStageDur = this.getDuration() * 0.45f;
        float secondStageDur = this.getDuration() * 0.10f;

        float scale = 1.04f;
        float moveBy1 = density * 20.0f;
        float moveBy2 = density * 2.0f * 20.0f;

        // Example: forward, density 2, leftStart 100. moveBy1 is 40 and moveBy2 is 80, so the old
        // image moves from 100 to 140 to 180. The new image moves from 180 to 140 to 100 and stays
        // at 100 in the last stage.
        float moveToLeft1 = leftStart + moveBy1;
        float moveToLeft2 = moveToLeft1 + moveBy1;
        float rightStart = moveBy2 + leftStart;
        float moveToRight1 = rightStart - moveBy1;
        float moveToRight2 = moveToRight1 - moveBy1;

        ObjectAnimator scaleLeftImage0 = ObjectAnimator.ofFloat(this.leftImage, "scaleX", 1.0f, scale);
        scaleLeftImage0.setDuration((long) firstStageDur);
        ObjectAnimator scaleLeftImage1 = ObjectAnimator.ofFloat(this.leftImage, "scaleY", 1.0f, scale);
        scaleLeftImage1.setDuration((long) firstStageDur);
        ObjectAnimator alphaLeftImage0 = ObjectAnimator.ofFloat(this.leftImage, "alpha", 1.0f, 0.0f);
        alphaLeftImage0.setDuration((long) firstStageDur);
        ObjectAnimator translateLeftImage0 = ObjectAnimator.ofFloat(this.leftImage, "X", leftStart, moveToLeft1);
        translateLeftImage0.setDuration((long) firstStageDur);
        ObjectAnimator scaleRightImage0 = ObjectAnimator.ofFloat(this.rightImage, "scaleX", 1.0f, scale);
        scaleRightImage0.setDuration((long) firstStageDur);
        ObjectAnimator scaleRightImage1 = ObjectAnimator.ofFloat(this.rightImage, "scaleY", 1.0f, scale);
        scaleRightImage1.setDuration((long) firstStageDur);
        ObjectAnimator translateRightImage0 = ObjectAnimator.ofFloat(this.rightImage, "X", rightStart, moveToRight1);
        translateRightImage0.setDuration((long) firstStageDur);

        // The second stage holds the old image transparent and the new image at the grown scale
        // and transparent, while both keep sliding.
        ObjectAnimator alphaLeftImage1 = ObjectAnimator.ofFloat(this.leftImage, "alpha", 0.0f, 0.0f);
        alphaLeftImage1.setDuration((long) secondStageDur);
        ObjectAnimator translateLeftImage1 = ObjectAnimator.ofFloat(this.leftImage, "X", moveToLeft1, moveToLeft2);
        translateLeftImage1.setDuration((long) secondStageDur);
        ObjectAnimator scaleRightImage2 = ObjectAnimator.ofFloat(this.rightImage, "scaleX", scale, scale);
        scaleRightImage2.setDuration((long) secondStageDur);
        ObjectAnimator scaleRightImage3 = ObjectAnimator.ofFloat(this.rightImage, "scaleY", scale, scale);
        scaleRightImage3.setDuration((long) secondStageDur);
        ObjectAnimator translateRightImage1 = ObjectAnimator.ofFloat(this.rightImage, "X", moveToRight1, moveToRight2);
        translateRightImage1.setDuration((long) secondStageDur);
        ObjectAnimator alphaRightImage1 = ObjectAnimator.ofFloat(this.rightImage, "alpha", 0.0f, 0.0f);
        alphaRightImage1.setDuration((long) secondStageDur);

        // The last stage returns the new image to full size and opacity at leftStart.
        ObjectAnimator scaleRightImage4 = ObjectAnimator.ofFloat(this.rightImage, "scaleX", scale, 1.0f);
        scaleRightImage4.setDuration((long) firstStageDur);
        ObjectAnimator scaleRightImage5 = ObjectAnimator.ofFloat(this.rightImage, "scaleY", scale, 1.0f);
        scaleRightImage5.setDuration((long) firstStageDur);
        ObjectAnimator alphaRightImage2 = ObjectAnimator.ofFloat(this.rightImage, "alpha", 0.0f, 1.0f);
        alphaRightImage2.setDuration((long) firstStageDur);
        ObjectAnimator translateRightImage2 = ObjectAnimator.ofFloat(this.rightImage, "X", moveToRight2, leftStart);
        translateRightImage2.setDuration((long) firstStageDur);

        final AnimatorSet set = new AnimatorSet();
        // First stage: the old image's four animators and the new image's three start together.
        set.play(scaleLeftImage0).with(scaleLeftImage1).with(alphaLeftImage0).with(translateLeftImage0).with(scaleRightImage0).with(scaleRightImage1).with(translateRightImage0);
        // after(translateRightImage0) starts the second stage when the first one ends; all
        // first-stage animators share its duration.
        set.play(scaleRightImage2).with(scaleRightImage3).with(translateRightImage1).with(alphaRightImage1).with(translateLeftImage1).with(alphaLeftImage1).after(translateRightImage0);
        // The third stage follows translateRightImage1 in the same way.
        set.play(scaleRightImage4).with(scaleRightImage5).with(translateRightImage2).with(alphaRightImage2).after(translateRightImage1);
        final SplitSlideTransition self = this;
        // scaleRightImage5 ends with the last stage, so prepareTransition runs once the images
        // have finished moving.
        scaleRightImage5.addListener(new AnimatorListenerAdapter()
        {
            public void onAnimationEnd(Animator animator)
            {
                self.prepareTransition(self, true);
            }
        });

        set.start();
    }

    @Override
    public void prepareTransition(ViewEffect effect, boolean fade) {
        // The slide is shown before playTransitionAnimated runs; the two images stay in place
        // until stop.
        this.slide.setVisibility(View.VISIBLE);
        this.view.playTransitionAnimated(effect, fade);
    }

    @Override
    public int getFlagMask() {
        return 0;
    }

    @Override
    public void stop() {
        // Expects start to have run, since both images are used here; they are hidden and removed
        // before super.stop.
        FrameLayout parent = (FrameLayout) this.transitionTexture.getParent();
        this.leftImage.setVisibility(View.INVISIBLE);
        this.rightImage.setVisibility(View.INVISIBLE);
        parent.removeView(this.leftImage);
        parent.removeView(this.rightImage);
        super.stop();
    }

    /**
     * Created in each start call and removed in stop.
     */
    private ImageView leftImage;
    private ImageView rightImage;
}
