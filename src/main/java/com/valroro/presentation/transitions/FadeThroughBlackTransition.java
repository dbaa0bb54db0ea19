package com.valroro.presentation.transitions;

import android.opengl.GLES20;

/**
 * Animated Fade Through Black Color
 */
public class FadeThroughBlackTransition extends TransitionEffect
{
	@Override
	protected void onStep(boolean isLastFrame)
	{
	    if(!attributesBound)
	    {
			attributesBound = true;
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.f);
	    }
	
		// The first half dims the first texture, the second half brightens the second; brightness
		// is -2*progress, so it falls to -1 (black) at the midpoint.
		if (progress < 0.5f)
		{
	    	GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformBrightness.ordinal()], -2*progress);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);	
		}
		else if(progress >= 0.5f && progress <= 1.f)
		{
			// Brightness is (p-1)*2, which gives -1 at p=0.5 and 0 at p=1.
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformBrightness.ordinal()], (progress - 1.f)*2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}
		
	    if(isLastFrame)
	    {
	    	// Brightness is restored to 1 so that later draws are not dimmed.
	    	GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformBrightness.ordinal()], 1.f);
	    }
	}
}
