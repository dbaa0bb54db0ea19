package com.valroro.presentation.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

/**
 * Slides a masked view's mask across the whole view: out of the view (outgoing) or into place
 * (incoming). The direction bits of the flags pick the way: 0x1000000 moves vertically instead of
 * horizontally, 0x2000000 moves toward the start edge; reverse turns the way round.
 */
public class ViewSlideAnimation extends Animation {
    private final MaskedImageView view;
    private final boolean outgoing;
    private final int flags;
    private final boolean reverse;
    private float width;
    private float height;

    public ViewSlideAnimation(MaskedImageView view, boolean outgoing, int flags, boolean reverse) {
        this.view = view;
        this.outgoing = outgoing;
        this.flags = flags;
        this.reverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        this.width = width;
        this.height = height;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float travel = outgoing ? interpolatedTime : 1.0f - interpolatedTime;
        boolean backward = ((flags & 0x2000000) != 0) != reverse;
        float sign = backward ? -1.0f : 1.0f;
        if ((flags & 0x1000000) != 0)
            view.setMaskPosition(0, (int) (sign * travel * height));
        else
            view.setMaskPosition((int) (sign * travel * width), 0);
    }
}
