/*
 * Swaps two slide snapshots by pushing the old one out of the frame while the new one follows it
 * in from the opposite side. start hides the slide, places two ImageViews on the parent of
 * transitionTexture and runs a three-phase AnimatorSet. When the last phase ends,
 * prepareTransition shows the slide again and hands over to the view's playTransitionAnimated.
 * stop removes both images, so it relies on start having created them.
 */
package com.valroro.presentation.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplitAnimation extends SlideSnapshotTransition {

    @Override
    public void start() {
        FrameLayout host1 = (FrameLayout) transitionTexture.getParent();

        frame = slide.getFrame();
        slide.setVisibility(View.INVISIBLE);

        int srcX = (int) frame.left;
        int srcY = (int) frame.top;
        int dstX = (int) frame.right;
        int dstY = (int) frame.bottom;
        int width = (int) frame.width();
        int height = (int) frame.height();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

        // The new image is added first and the old image second, so the old one is drawn on top in
        // the FrameLayout.
        secondImage = new ImageView(slide.getContext());
        secondImage.setLayoutParams(params);
        host1.addView(secondImage);
        secondImage.setImageBitmap(toBitmap);
        secondImage.setX(srcX);
        secondImage.setY(srcY);

        firstImage = new ImageView(slide.getContext());
        firstImage.setLayoutParams(params);
        host1.addView(firstImage);
        firstImage.setImageBitmap(fromBitmap);
        firstImage.setX(srcX);
        firstImage.setY(srcY);

        int flags = getFlags();
        // Flag 0x100, the only bit reported by getFlagMask, adds a small overshoot and settle at
        // the end of the push.
        boolean previewEdge = (flags & 0x100) != 0;
        // Flag values 1 or 4 push along x, otherwise along y; values 4 or 8 push toward negative
        // coordinates.
        boolean horizontal = (flags & 1) != 0 || (flags & 4) != 0;
        float dy, dx;

        // The three phases take 80%, 10% and 10% of the duration.
        float duration1 = 0.8f * getDuration();
        float duration2 = 0.1f * getDuration();
        float duration3 = 0.1f * getDuration();
        float sign = ((flags & 8) != 0 || (flags & 4) != 0) ? -1 : 1;
        float delta = horizontal ? frame.width() : frame.height();
        dy = horizontal ? 0 : delta * sign;
        dx = horizontal ? delta * sign : 0;
        // The overshoot is 5% of the travel. For an 800-wide frame pushed right, rx = 40, so the
        // old image goes to srcX + 820, back to srcX + 780, and settles at srcX + 800, one frame
        // width away.
        float amount = previewEdge ? 0.05f : 0;
        // Without the edge flag, rx and ry are 0, so phases two and three hold both images still
        // for the last 20% of the duration.
        float rx = dx * amount;
        float ry = dy * amount;
        float mx = srcX + dx + rx / 2;
        float my = srcY + dy + ry / 2;
        float dstx2 = mx - rx;
        float dsty2 = my - ry;
        float dstx3 = dstx2 + rx / 2;
        float dsty3 = dsty2 + ry / 2;

        // The new image starts one frame away on the other side and follows the same moves: from
        // srcX - 800 to srcX + 20, then srcX - 20, and finally srcX, the frame's own place.
        float srcx1 = srcX - dx;
        float srcy1 = srcY - dy;
        float mx1 = srcx1 + dx + rx / 2;
        float my1 = srcy1 + dy + ry / 2;
        float dstx12 = mx1 - rx;
        float dsty12 = my1 - ry;
        float dstx13 = dstx12 + rx / 2;
        float dsty13 = dsty12 + ry / 2;

        ObjectAnimator phase1Anim1 = ObjectAnimator.ofFloat(firstImage, "X", srcX, mx);
        phase1Anim1.setDuration((long) duration1);

        ObjectAnimator phase1Anim2 = ObjectAnimator.ofFloat(firstImage, "Y", srcY, my);
        phase1Anim2.setDuration((long) duration1);

        ObjectAnimator phase2Anim1 = ObjectAnimator.ofFloat(firstImage, "X", mx, dstx2);
        phase2Anim1.setDuration((long) duration2);

        ObjectAnimator phase2Anim2 = ObjectAnimator.ofFloat(firstImage, "Y", my, dsty2);
        phase2Anim2.setDuration((long) duration2);

        ObjectAnimator phase3Anim1 = ObjectAnimator.ofFloat(firstImage, "X", dstx2, dstx3);
        phase3Anim1.setDuration((long) duration3);

        ObjectAnimator phase3Anim2 = ObjectAnimator.ofFloat(firstImage, "Y", dsty2, dsty3);
        phase3Anim2.setDuration((long) duration3);
        // The old image is hidden once it has been pushed fully out.
        phase3Anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                firstImage.setVisibility(View.INVISIBLE);
            }
        });

        ObjectAnimator secondAnim1 = ObjectAnimator.ofFloat(secondImage, "X", srcx1, mx1);
        secondAnim1.setDuration((long) duration1);

        ObjectAnimator secondAnim2 = ObjectAnimator.ofFloat(secondImage, "Y", srcy1, my1);
        secondAnim2.setDuration((long) duration1);

        ObjectAnimator secondAnim3 = ObjectAnimator.ofFloat(secondImage, "X", mx1, dstx12);
        secondAnim3.setDuration((long) duration2);

        ObjectAnimator secondAnim4 = ObjectAnimator.ofFloat(secondImage, "Y", my1, dsty12);
        secondAnim4.setDuration((long) duration2);

        ObjectAnimator secondAnim5 = ObjectAnimator.ofFloat(secondImage, "X", dstx12, dstx13);
        secondAnim5.setDuration((long) duration3);

        ObjectAnimator secondAnim6 = ObjectAnimator.ofFloat(secondImage, "Y", dsty12, dsty13);
        secondAnim6.setDuration((long) duration3);
        final SplitAnimation self = this;
        secondAnim6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // When the last phase ends, the real slide is shown again and the view's own
                // transition starts with undo set.
                self.prepareTransition(self, true);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(phase1Anim1).with(phase1Anim2).with(secondAnim1).with(secondAnim2);
        // Each later phase is chained after the previous phase's last animator, so the three
        // phases run in sequence.
        set.play(phase2Anim1).with(phase2Anim2).with(secondAnim3).with(secondAnim4).after(secondAnim2);
        set.play(phase3Anim1).with(phase3Anim2).with(secondAnim5).with(secondAnim6).after(secondAnim4);

        set.start();
    }

    @Override
    public int getDefaultFlags() {
        return 15;
    }

    @Override
    public void prepareTransition(ViewEffect slide, boolean undo) {
        // The parameter shadows the field: the field slide is made visible, while the passed
        // effect goes to playTransitionAnimated.
        this.slide.setVisibility(View.VISIBLE);
        this.view.playTransitionAnimated(slide, undo);
    }

    @Override
    public int getFlagMask() {
        return 256;
    }

    @Override
    public void stop() {
        FrameLayout host1 = (FrameLayout) transitionTexture.getParent();
        // Both images are hidden and detached from the same host that start added them to.
        firstImage.setVisibility(View.INVISIBLE);
        secondImage.setVisibility(View.INVISIBLE);
        host1.removeView(firstImage);
        host1.removeView(secondImage);
        super.stop();
    }

    /**
     * Both images are created in start, and stop expects both to exist.
     */
    private ImageView firstImage;
    private ImageView secondImage;
}
