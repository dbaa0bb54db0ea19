package com.valroro.presentation.transitions;

import android.opengl.GLES20;

/**
 * Animated Cross Fade Transition
 */
public class CrossFadeTransition extends TransitionEffect
{
	@Override
	protected void onStep(boolean isLastFrame)
	{
	    
	    // Blending is enabled once and turned off on the last frame.
	    if(!attributesBound)
	    {
			attributesBound = true;
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	    }
	    
		// Draw the scene rect
	    if((direction & 0x200) != 0)
	    {
			// Draw the first texture with reduced alpha, then fade in the second texture with a full alpha.
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.f - progress);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], progress);
	    }
	    else
	    {
	    	// Draw a fade for the the portion of the first texture plus the fade of the portion of the second texture
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.f - (0.5f + (progress/2.0f)));
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
			
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 0.5f + (progress/2.0f));
	    }
	    
	    // Bind the final textures
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		
	    if(isLastFrame)
	    {
			GLES20.glDisable(GLES20.GL_BLEND);
			// Alpha is reset to 1 so that later plain draws are not left faded.
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.f);
	    }
	}
}
