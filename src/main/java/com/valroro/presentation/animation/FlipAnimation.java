/*
 * Turns a view about one of its edges in 3D while sliding it, so that two copies together make a
 * flip. initialize stores the size and creates the camera that every frame reuses. Each frame
 * picks an angle range from the vertical and reversed flags and a pivot edge from fromStart. It
 * rotates about the y axis when entering and about the x axis otherwise, then scales the result
 * back to full size after the depth push.
 */
package com.valroro.presentation.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation
{
	private float height, width;
	private Camera camera;
	private boolean fromStart;
	private boolean vertical;
	private boolean entering;
	
	private boolean reverseTranslation;
	
	private boolean reversed;
	private float depth;

	public FlipAnimation(boolean fromStart, boolean vertical, boolean entering, boolean reverseTranslation, boolean reversed, float depth)
	{
		super();
		
		this.entering = entering;
		this.reversed = reversed;
		this.vertical = vertical;
		this.fromStart = fromStart;
		this.reverseTranslation = reverseTranslation;
		this.depth = depth;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation)
    {
		float fromX, fromY, toX, toY;
		
		// With reversed false, vertical gives 0 to 90 for the fromStart copy and -90 to 0 for the
		// other. Horizontal gives 90 to 0 and 0 to -90.
		fromX = vertical ? reversed ? 0 : 0 : reversed ? -90 : 90;
		fromY = vertical ? reversed ? 90 : -90 : 0;
		toX = (vertical ? reversed ? -90 : 90 : 0);
		toY = (vertical ? reversed ? 0 : 0 : reversed ? 90 : -90);
		
		float start = fromStart ? fromX : fromY;
		float end = fromStart ? toX : toY;
		
		float angle = start + ((end - start) * interpolatedTime);
		
        float centerX, centerY;
        float depthZ = 0.f;
        
        depthZ = entering ? Math.abs(interpolatedTime - 0.5f) : this.depth;
        
        // The depth is the full size, or half of it when reversed. For example, entering with
        // width 400 pushes back 400, or 200 when reversed.
        depthZ =  reversed ? entering ? width / 2.f : height / 2.f : entering ? width : height;
        
        float rX, rY;
        rX = (entering ? 0.f : angle);
        rY = (entering ? angle : 0.f);
        

        // Entering pivots at mid height, on the right edge for the fromStart copy and on the left
        // edge for the other. Otherwise it pivots at mid width, on the bottom or top edge.
        centerX = entering ? fromStart ? width : 0.f : width / 2.f;
        centerY = entering ? height / 2.f : fromStart ? height : 0.f;
        
        float translateX = 0.f, translateY = 0.f;
        
        if (entering)
        {
        	translateY = 0;
        	// When vertical, the fromStart copy slides from 0 to -width while the other slides
        	// from width to 0, so the two move together one width apart.
        	translateX = vertical ? fromStart ? -width * interpolatedTime : (1.0f - interpolatedTime) * width : fromStart ? width * interpolatedTime : -(1.0f - interpolatedTime) * width;
        }
        else
        {
        	translateY = reverseTranslation ? fromStart ? -height * interpolatedTime : (1.0f - interpolatedTime) * height : fromStart ? height * interpolatedTime : -(1.0f - interpolatedTime) * height;
        	translateX = 0;
        }
		
		// Scale that makes up for the shrinking caused by pushing the view back along z
		Matrix preEffectMatrix = new Matrix();
		Camera preEffectCamera = new Camera();
		preEffectCamera.translate(0, 0, depthZ);
		
		preEffectCamera.rotateX(0);
		preEffectCamera.rotateY(0);
		preEffectCamera.getMatrix(preEffectMatrix);
		
		RectF effectedBounds = new RectF(0, 0, width, height);
		preEffectMatrix.mapRect(effectedBounds);
		
		// Gives the ratio of full size to shrunk size; if the push maps a 400-wide view to 320,
		// scaleX is 1.25.
		float scaleX = width / effectedBounds.width();
		float scaleY = height / effectedBounds.height();
        
        Camera camera = this.camera;
                
        final Matrix matrix = transformation.getMatrix();

        // save and restore keep the shared camera free of this frame's moves.
        camera.save();
        camera.translate(0, 0, depthZ);
        camera.rotateX(rX);
        camera.rotateY(rY);
        camera.getMatrix(matrix);
        camera.restore();
        
        // Moving the pivot to the origin makes the rotation and the later scale act about it. The
        // final translate puts it back and adds the slide.
        matrix.preTranslate(-centerX, -centerY);
        
        matrix.postScale(scaleX, scaleY);
        
        matrix.postTranslate(centerX + translateX, centerY + translateY);
    }
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		this.width = width;
		this.height = height;
		
		super.initialize(width, height, parentWidth, parentHeight);
		
		// The camera is made here, so applyTransformation needs initialize to have run first.
		camera = new Camera();
	}

}
