package com.valroro.presentation.transitions;

import android.opengl.GLES20;

/**
 * Animated Page Curl Transition
 */
public class PageCurlTransition extends TransitionEffect
{
	/** Breakdown VertexArrays */
	float[][] vertexArrays;
	
	/**
	 * Builds 18 strips per frame, each split into a flat part and a lifted part, and draws them as
	 * two 108-vertex triangle lists.
	 */
	@Override
	protected void onStep(boolean isLastFrame)
	{
		// Enable face culling if requested
		if (enabled)
			GLES20.glEnable(GLES20.GL_CULL_FACE);
			
		boolean vertical = (direction & 0x20) != 0;	
		float curlQuality = 18;
		// 18 strips give a step of 1/18, about 0.0556 of the texture width per strip.
		float stepSize 	 = 1.f / curlQuality;
	    int vectorSize   = floatsPerVertex; 
	    
	    // Breakdown the vertex array
	    if(!attributesBound)
	    {
	    	// Mark our first pass 
	    	attributesBound = true;
	    
	    	// Enable OpenGL depth test
	    	GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			
	        // 18 strips times 6 vertices gives 108 vertices per array; the loop fills only arrays
	        // 0 and 1.
	        vertexArrays = new float[3][floatsPerVertex*108];
	        GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.f);	        
	    }

		// Initiate a counter to keep track of vertices
		int count = 0;
		for (int vertexVector = 0; vertexVector < 1; vertexVector++)
		{
			for (int vertex = 0; vertex < 18; vertex++)
			{
				// Texture coordinates of the current strip
				float x0 = vertex / curlQuality;
				float x1 = x0 + stepSize;
				
				// Matching positions in normalized device coordinates
				float x0_h = -1 + 2 * x0;
				float x1_h = -1 + 2 * x1;
				
				float y0 = 0.f - stepSize;
				
				// Calculate page lift
				float lift = ((0.5 < x0 ? 1 - x0 : x0) + progress)*2 + -1;
				lift *= stepSize;
				
				// Clamped to [0, stepSize]; the extra 0.0001 at the top bound keeps curlX just
				// short of x0_h when fully lifted.
				lift = lift <= 0	? 0 		   : lift;
				lift = lift >= stepSize ? stepSize + 0.0001f : lift;
				
				// Position where the page starts to curl
				float curlX = x1_h - 2 * lift;
				
				float y1 = 0.f - lift;
								
				// Change axis based on direction
				float [] a0 = vertical ? new float[] {x0, 0.f}    : new float[] {0, x0};
				float [] a1 = vertical ? new float[] {x1, 0.f}    : new float[] {0, x1};
				float [] a2 = vertical ? new float[] {x1, 1}      : new float[] {1, x1};	        
				float [] a3 = vertical ? new float[] {x0, 1}      : new float[] {1, x0};	
				float [] b0 = vertical ? new float[] {x0_h, -1}   : new float[] {-1, x0_h};
				float [] b1 = vertical ? new float[] {curlX, -1}  : new float[] {-1, curlX};
				float [] b2 = vertical ? new float[] {curlX,  1}  : new float[] {1, curlX};
				float [] b3 = vertical ? new float[] {x0_h,  1}   : new float[] {1, x0_h};
				
				// Process and draw the current vertex
				float[] v0 = {b0[0], b0[1], y1, a0[0], a0[1], 1};
				float[] v1 = {b1[0], b1[1], 0,  a1[0], a1[1], 1};
				float[] v2 = {b2[0], b2[1], 0,  a2[0], a2[1], 1};
				float[] v3 = {b3[0], b3[1], y1, a3[0], a3[1], 1};
				
				// Winding v0-v2-v1 / v0-v3-v2 matters once face culling is on.
				setVertex(vertexArrays[0], count + 0, v0);
				setVertex(vertexArrays[0], count + 1, v2);
				setVertex(vertexArrays[0], count + 2, v1);
				setVertex(vertexArrays[0], count + 3, v0);
				setVertex(vertexArrays[0], count + 4, v3);
				setVertex(vertexArrays[0], count + 5, v2);
				
				// y0 starts at -stepSize, so after adding lift it is lift - stepSize, never above
				// 0.
				y0 = y0 + lift;
				
				// Process the outside scene texture
				b0 = vertical ? new float[] {curlX, -1} : new float[] {-1, curlX};
				b1 = vertical ? new float[] {x1_h, -1}  : new float[] {-1, x1_h};
				b2 = vertical ? new float[] {x1_h,  1}  : new float[] {1, x1_h};
				b3 = vertical ? new float[] {curlX,  1} : new float[] {1, curlX};
				
				// Set the vertex
				v0 = new float[] {b0[0], b0[1], 0,  a0[0], a0[1], 1};
				v1 = new float[] {b1[0], b1[1], y0, a1[0], a1[1], 1};
				v2 = new float[] {b2[0], b2[1], y0, a2[0], a2[1], 1};
				v3 = new float[] {b3[0], b3[1], 0,  a3[0], a3[1], 1};
				
				setVertex(vertexArrays[1], count + 0, v0);
				setVertex(vertexArrays[1], count + 1, v2);
				setVertex(vertexArrays[1], count + 2, v1);
				setVertex(vertexArrays[1], count + 3, v0);
				// Writes the same vertex twice, so the array still holds six vertices per strip.
				setVertex(vertexArrays[1], count + 3, v0);
				setVertex(vertexArrays[1], count + 4, v3);
				setVertex(vertexArrays[1], count + 5, v2);
				
				// Increment our counter
				count += 6;
			}
		}
			
		// Draw the triangles
		drawQuad(GLES20.GL_TRIANGLES, vertexArrays[0], 108, textures[0]);
		drawQuad(GLES20.GL_TRIANGLES, vertexArrays[1], 108, textures[1]);

    	// Disable OpenGL depth test and face culling
    	if(isLastFrame)
    	{
    		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    		if (enabled)
    			GLES20.glDisable(GLES20.GL_CULL_FACE);
    	}
	}
}
