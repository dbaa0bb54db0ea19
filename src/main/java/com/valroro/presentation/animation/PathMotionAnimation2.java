/*
 * Moves a view along a path measured once at construction, while changing horizontal scale, alpha
 * and rotation over time. applyTransformation writes these values into the Transformation on each
 * frame. interpolate repeats the same arithmetic and returns the values as a TransformState, so a
 * caller can rebuild the pose for any chosen time, for example after the animation has ended.
 * Because the calculation is duplicated, any change to one method has to be made in the other as
 * well.
 */
package com.valroro.presentation.animation;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that moves along a path while interpolating scale, alpha and rotation.
 */
public class PathMotionAnimation2 extends Animation {
    /**
     * Built with forceClosed false, so the length is that of the open path as drawn.
     */
    private PathMeasure pathMeasure;
    /**
     * Both methods overwrite this buffer through getPosTan, so it holds whatever point was
     * computed last.
     */
    private float[] position = new float[2];
    private float scaleFrom;
    private float scaleTo;
    private float rotationFrom;
    private float rotationTo;
    private float alphaFrom;
    private float alphaTo;

    /**
     * Creates a path motion animation.
     * @param path Path of animation.
     * @param scaleFrom Starting scale.
     * @param scaleTo Ending scale.
     */
    public PathMotionAnimation2(Path path, float scaleFrom, float scaleTo, float rotationFrom, float rotationTo, float alphaFrom, float alphaTo) {
        pathMeasure = new PathMeasure(path, false);
        this.scaleFrom = scaleFrom;
        this.scaleTo = scaleTo;
        this.alphaFrom = alphaFrom;
        this.alphaTo = alphaTo;
        this.rotationFrom = rotationFrom;
        this.rotationTo = rotationTo;
    }

    public TransformState interpolate(float interpolatedTime) {
        // getPosTan pins the distance to the range 0 to the path length, so times outside 0 to 1
        // stay on the ends of the path.
        float distance = pathMeasure.getLength() * interpolatedTime;
        pathMeasure.getPosTan(distance, position, null);
        float scaleMult = 1.0f;
        float alphaMult = 1.0f;
        float rotationValue = 0.0f;
        // Scale follows a V shape: it starts at the larger value, falls to the smaller one at time
        // 0.5, and returns to the larger one at time 1, whichever of from and to is bigger. With 1
        // and 0.1, time 0.25 gives 1 - 0.9 * 0.5 = 0.55.
        if (scaleFrom != 1.0f || scaleTo != 1.0f) {
            float scaleStart = Math.min(scaleFrom, scaleTo);
            float scaleEnd = Math.max(scaleFrom, scaleTo);
            scaleMult = interpolatedTime < 0.5f
                    ? scaleEnd - (scaleEnd - scaleStart) * (2.0f * interpolatedTime)
                    : scaleStart + (scaleEnd - scaleStart) * (2.0f * interpolatedTime - 1);
        }

        if (alphaFrom != 1.0f || alphaTo != 1.0f) {
            // Alpha changes linearly, for example from 0 to 1 giving 0.3 at time 0.3.
            alphaMult = alphaFrom + (alphaTo - alphaFrom) * interpolatedTime;
        }

        if (rotationFrom != 0.0f || rotationTo != 0.0f) {
            rotationValue = rotationFrom + (rotationTo - rotationFrom) * interpolatedTime;
        }

        // Only scaleX is filled in, matching the horizontal-only scale below.
        TransformState state = new TransformState();
        state.translationX = position[0];
        state.translationY = position[1];
        state.scaleX = scaleMult;
        state.rotation = rotationValue;
        state.alpha = alphaMult;

        return state;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float distance = pathMeasure.getLength() * interpolatedTime;
        pathMeasure.getPosTan(distance, position, null);
        float scaleMult = 1.0f;
        float alphaMult = 1.0f;
        float rotationValue = 0.0f;
        if (scaleFrom != 1.0f || scaleTo != 1.0f) {
            float scaleStart = Math.min(scaleFrom, scaleTo);
            float scaleEnd = Math.max(scaleFrom, scaleTo);
            scaleMult = interpolatedTime < 0.5f
                    ? scaleEnd - (scaleEnd - scaleStart) * (2.0f * interpolatedTime)
                    : scaleStart + (scaleEnd - scaleStart) * (2.0f * interpolatedTime - 1);
        }

        if (alphaFrom != 1.0f || alphaTo != 1.0f) {
            alphaMult = alphaFrom + (alphaTo - alphaFrom) * interpolatedTime;
        }

        if (rotationFrom != 0.0f || rotationTo != 0.0f) {
            rotationValue = rotationFrom + (rotationTo - rotationFrom) * interpolatedTime;
        }

        // The alpha set on the Transformation is combined by the framework with the view's own
        // alpha.
        t.setAlpha(alphaMult);
        t.getMatrix().preRotate(rotationValue);
        Matrix matrix = t.getMatrix();
        matrix.setTranslate(position[0], position[1]);
        // Scaling about the path point keeps the translated origin fixed while the width changes.
        t.getMatrix().postScale(scaleMult, 1.0f, position[0], position[1]);
    }
}
