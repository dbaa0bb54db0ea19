/*
 * Draws a two-page 3D flip. Each step eases progress, draws the first slide carried away by a
 * growing rotation and origin shift, then draws the second slide, whose rotation unwinds to zero.
 * Depth testing stays on from the first step until the last frame.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

/**
 * Animated Cube Transition.
 */
public class CubeFlipTransition extends TransitionEffect
{
	@Override
	protected void onStep(boolean isLastFrame)
	{	    
	    if(!attributesBound)
	    {
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			SlideRenderer.checkGlError("glEnable");
			
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.f);
			
			attributesBound = true;
	    }
	    
		// Eases progress with 3p²−2p³. For example, p=0.25 gives 0.15625 and p=0.5 gives 0.5,
		// while the ends stay at 0 and 1.
		float intermediate = (float) (3 * (1 - progress) * Math.pow(progress, 2) + Math.pow(progress, 3));
		
	    float angle = (float) (intermediate * (Math.PI / 2));
	    // At full progress the angle is π/2, so z reaches −1 and scale reaches 1; both are 0 at
	    // the start.
	    float z     = (float) -Math.sin(angle);
	    float scale = (float) (1 - Math.cos(angle));
	    float dir   = ((direction & 1) != 0) ? -1 : 1;

		// Use our progress to rotate the first page
		Matrix4 rot = new Matrix4();
		rot.values  = new float[]{  1,  0,  0,  0,
							        0,  1,  0,  0,
							        0,  0,  1,  0,
							        0,  0, -1,  1};
		
		// The first page's rotation amount grows to 2.5 around an axis tilted by dir. The origin
		// set below moves it from (0,0,0) at p=0 to (0,−1,4) at p=1.
		rotationMatrix = rotateMatrix(rot, 2.5f*intermediate, new float[]{-1, 0.2f*dir, 0.1f*dir});
		
		GLES20.glUniformMatrix4fv(uniformLocations[UniformLocation.kUniformRotation.ordinal()], 1, false, rotationMatrix.values, 0);
		SlideRenderer.checkGlError("glUniformMatrix4fv");

		// Use our angle and progress to manipulate the X & Y axis
		GLES20.glUniform4f(uniformLocations[UniformLocation.kUniformOrigin.ordinal()],
				0, z, 4 * scale, 1);
		SlideRenderer.checkGlError("glUniform4f");
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		SlideRenderer.checkGlError("glBindTexture");
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		SlideRenderer.checkGlError("glDrawArrays");

		// The second page turns about z from −0.5·dir at p=0 to 0 at p=1, and its origin below
		// goes from (2·dir, 3.5, −2) to (0, 0, −1).
		rot = axisAngleMatrix(0.5f*(intermediate-1), new float[]{0,0,dir});
		
		GLES20.glUniformMatrix4fv(uniformLocations[UniformLocation.kUniformRotation.ordinal()], 1, false, rot.values, 0);
		SlideRenderer.checkGlError("glUniformMatrix4fv");

		// Use our angle and progress to manipulate the X & Y axis
		GLES20.glUniform4f(uniformLocations[UniformLocation.kUniformOrigin.ordinal()],
				2*dir*(1+z), (1-intermediate)*2 + 1.5f*(1+z), -2 + scale, 1);
		SlideRenderer.checkGlError("glUniform4f");

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
		SlideRenderer.checkGlError("glBindTexture");
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		SlideRenderer.checkGlError("glBindTexture");
		
	    if(isLastFrame)
	    {
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			SlideRenderer.checkGlError("glDisable");
	    }
	}
}
