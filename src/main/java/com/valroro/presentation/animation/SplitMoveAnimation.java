/*
 * Drives a split by moving the masks of two MaskedImageViews on each frame, leaving the
 * Transformation untouched so the animation applies no transform of its own. Each mask moves
 * linearly from its start position to its end position.
 */
package com.valroro.presentation.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.valroro.utils.MaskedImageView;

public class SplitMoveAnimation extends Animation {

    private MaskedImageView leftView;
    private MaskedImageView rightView;

    private float leftStartX;
    private float leftStartY;
    private float leftEndX;
    private float leftEndY;
    private float rightStartX;
    private float rightStartY;
    private float rightEndX;
    private float rightEndY;

    private float parentWidth;
    private float parentHeight;

    /**
     * For each view the arguments come as x start, x end, y start, y end, not as x,y points.
     */
    public SplitMoveAnimation(MaskedImageView leftView, MaskedImageView rightView, float leftStartX, float leftEndX, float leftStartY, float leftEndY,
                              float rightStartX, float rightEndX, float rightStartY, float rightEndY)
    {
        this.leftView = leftView;
        this.rightView = rightView;

        this.leftStartX = leftStartX;
        this.leftStartY = leftStartY;
        this.leftEndX = leftEndX;
        this.leftEndY = leftEndY;

        this.rightStartX = rightStartX;
        this.rightStartY = rightStartY;
        this.rightEndX = rightEndX;
        this.rightEndY = rightEndY;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // Linear interpolation truncated to int: a start of -500 and an end of 0 at time 0.5 give
        // -250.
        int leftX = (int) (leftStartX + interpolatedTime * (leftEndX - leftStartX));
        int leftY = (int) (leftStartY + interpolatedTime * (leftEndY - leftStartY));
        leftView.setMaskPosition(leftX, leftY);

        int rightX = (int) (rightStartX + interpolatedTime * (rightEndX - rightStartX));
        int rightY = (int) (rightStartY + interpolatedTime * (rightEndY - rightStartY));
        rightView.setMaskPosition(rightX, rightY);

    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        this.parentWidth = (float)width;
        this.parentHeight = (float) height;


        super.initialize(width, height, parentWidth, parentHeight);

    }
}
