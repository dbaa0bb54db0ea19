/*
 * A view Animation that tilts a view in 3D with a Camera. Each frame it rotates about the X axis
 * from fromDegrees to toDegrees, while rotating about Y and shifting along X and Z. When entering,
 * the Y rotation and shifts build up over the first quarter; when leaving, they fall away over the
 * last quarter. initialize creates the Camera, and the framework calls it before any frame is
 * applied.
 */
package com.valroro.presentation.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3DAnimation extends Animation
{
    private final float         fromDegrees;
    private final float         toDegrees;
    private final float         centerX;
    private final float         centerY;
    private final float         translationX;
    private final float         translationZ;
    private final float         rotationY;
    /**
     * Selects the build-up shape in the first quarter or the fall-off shape in the last quarter;
     * clockwise flips the sign of the Y rotation.
     */
    private       boolean       entering;
    private       boolean       clockwise;
    private       Camera        camera;

    public Rotate3DAnimation(boolean clockwise, float fromDegrees, float toDegrees, float rotationY, float centerX, float centerY, float translationX, float translationZ, boolean entering)
    {
        this.fromDegrees   = fromDegrees;
        this.toDegrees     = toDegrees;
        this.centerX       = centerX;
        this.centerY       = centerY;
        this.entering      = entering;
        this.clockwise     = clockwise;
        this.rotationY     = rotationY;
        this.translationX  = translationX;
        this.translationZ  = translationZ;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        float         degrees = fromDegrees;
        float         tX      = 0.0f;
        float         tZ      = 0.0f;
        float         rY      = 0.0f;

        if (entering)
        {
            // When entering, shifts and Y rotation ramp from 0 to full over interpolatedTime 0 to
            // 0.25. At 0.125, tX is half of translationX. The Y rotation starts from -rotationY.
            tX = interpolatedTime < 0.25f?         translationX * interpolatedTime * 4.0f: translationX;
            tZ = interpolatedTime < 0.25f?         translationZ * interpolatedTime * 4.0f: translationZ;
            rY  = interpolatedTime < 0.25f?       (-rotationY)  * interpolatedTime * (clockwise?1.0f:-1.0f) * 4.0f: (-rotationY)  * (clockwise?1.0f:-1.0f);
            // X rotation holds at fromDegrees for the first quarter, then covers the full range
            // over the remaining three quarters. At 0.625 this gives fromDegrees + (toDegrees -
            // fromDegrees) * 0.375 * 4 / 3, which is the halfway angle.
            degrees = interpolatedTime < 0.25f?   degrees: fromDegrees   + ((toDegrees - fromDegrees) * (interpolatedTime - 0.25f) * 4.0f / 3.0f);
        }
        else
        {
            // When leaving, shifts and Y rotation stay full until 0.75, then shrink to 0 at 1. At
            // 0.875, tX is (1 - 0.875) * 4 = 0.5 of translationX.
            tX      = interpolatedTime < 0.75f?          translationX           : (1.0f- interpolatedTime) * 4.0f * (translationX);
            tZ      = interpolatedTime < 0.75f?          translationZ           : (1.0f- interpolatedTime) * 4.0f * (translationZ);
            rY      = interpolatedTime < 0.75f?           rotationY * (clockwise?1.0f:-1.0f) : (1.0f- interpolatedTime) * 4.0f * (rotationY) * (clockwise?1.0f:-1.0f);
            // When leaving, X rotation is spread linearly over the whole run.
            degrees = degrees + ((toDegrees - fromDegrees) * interpolatedTime);
        }

        final float   centerX  = this.centerX;
        final float   centerY  = this.centerY;
        final Camera  camera   = this.camera;

        final Matrix  matrix   = transformation.getMatrix();

        // save and restore keep the Camera's state unchanged between frames. Z is shifted first,
        // then the rotations, then the X shift, and getMatrix copies the result into the
        // transformation.
        camera.save();
        camera.translate(0, 0, tZ);
        camera.rotateX(degrees);
        camera.rotateY(rY);
        camera.translate(tX, 0, 0);
        camera.getMatrix(matrix);
        camera.restore();

        // Moving the origin to the center before the camera matrix and back after makes the
        // rotation pivot on (centerX, centerY) instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation must not run before initialize.
        camera = new Camera();
    }
}
