/*
 * Moves a view along a path by mapping the animation fraction to a distance along the path's
 * length, so t = 0.25 on a path 200 long gives the point at distance 50. applyTransformation
 * replaces the matrix with a translation to that point. offsetAt returns the same point as a
 * PathOffset, so the position can be kept after the animation ends.
 */
package com.valroro.presentation.animation;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class PathAnimation extends Animation {
    private PathMeasure pathMeasure;
    /**
     * Scratch buffer for getPosTan, shared by both methods.
     */
    private float position[] = new float[2];

    public PathAnimation(Path path) {
        pathMeasure = new PathMeasure(path, false);
    }

    public PathOffset offsetAt(float t) {
        pathMeasure.getPosTan(pathMeasure.getLength() * t, position, null);
        PathOffset offset = new PathOffset();
        offset.offsetX = position[0];
        offset.offsetY = position[1];
        return offset;
    }

    @Override
    protected void applyTransformation(float t, Transformation transform) {
        pathMeasure.getPosTan(pathMeasure.getLength() * t, position, null);
        Matrix matrix = transform.getMatrix();
        matrix.setTranslate(position[0], position[1]);
    }
}
