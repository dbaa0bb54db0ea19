/*
 * Grows and spins a view in, or shrinks and spins it out, on top of the inherited directional fade
 * animator; the top flag bit chooses the direction. setViewVisibility sets the starting alpha,
 * createAnimator sets the starting scale and rotation and adds the end values, and onAnimationDone
 * switches to a hardware layer and sets the final visibility. Each animator is kept per view so
 * onNoteShown can cancel it.
 */
package com.valroro.presentation.animation;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class ScaleRotateAnimation extends DirectionalFadeTransition {

    private class TransformHolder {
        public ViewPropertyAnimator animator;
    }

    private HashMap<View, TransformHolder> holders = new HashMap<View, TransformHolder>();

    @Override
    public int getDefaultFlags() {
        return -1073741824;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        boolean back = (getFlags() & 0x80000000) != 0;
        // Going forward, scale and alpha run from 0 to 1 and rotation runs from -180 to -720
        // degrees, a turn and a half. Going back, scale and alpha run from 1 to 0 and rotation
        // runs from -720 back to -180.
        float startScale = (float) (back?1:0);
        float endScale = 1 - startScale;
        float startRotation = (float) (back?Math.toDegrees(-(4*Math.PI)):Math.toDegrees(-Math.PI));
        float endRotation = (float) (back?Math.toDegrees(-Math.PI):Math.toDegrees(-(4*Math.PI)));
        // Start values are set directly on the view so the animator interpolates from them.
        view.setScaleX(startScale);
        view.setScaleY(startScale);
        view.setRotation(startRotation);
        ViewPropertyAnimator animator = super.createAnimator(view);
        animator.setStartDelay((long) getDelay());
        animator.scaleX(endScale);
        animator.scaleY(endScale);
        animator.alpha(endScale);
        animator.rotation(endRotation);

        TransformHolder holder = new TransformHolder();
        holder.animator = animator;
        holders.put(view, holder);

        return animator;
    }

    @Override
    public void setViewVisibility(View slide, int visibility) {
        // Starting alpha is fully opaque when going out and transparent when coming in, so it can
        // animate to endScale.
        slide.setAlpha(((getFlags()&0x80000000) != 0)?1:0);
        super.setViewVisibility(slide, visibility);
    }

    @Override
    void onNoteShown(FrameView slide, boolean delayedResume, boolean showAll) {
        super.onNoteShown(slide, delayedResume, showAll);
        slide.clearAnimation();
        if (holders.containsKey(slide)) {
            TransformHolder holder = holders.get(slide);
            if (holder.animator != null) {
                holder.animator.cancel();
            }
        }
    }

    @Override
    public void onAnimationDone(View view) {
        // The animation ran on the software layer set in createAnimator; once it is done the view
        // switches to a hardware layer.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        view.setVisibility((getFlags() & 0x80000000) != 0 ? View.INVISIBLE : View.VISIBLE);
        super.onAnimationDone(view);
        if (holders.containsKey(view)) {
            holders.remove(view);
        }
    }

}
