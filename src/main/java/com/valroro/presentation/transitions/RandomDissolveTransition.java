/*
 * Reveals the second slide cell by cell, in random order, on a 50×50 grid. Each step derives from
 * elapsed wall-clock time how many of the 2500 cells should be lit, marks cells up to that count,
 * rebuilds two triangles per cell carrying its brightness, and draws the grid. After the duration,
 * only the second slide is drawn full screen. texturesReady chooses between blending the grid over
 * the first slide and using depth testing.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

/**
 * Animated Random Dissolve Transition
 */
public class RandomDissolveTransition extends TransitionEffect
{
	float[] vertexData;
	/**
	 * Per-cell flags and brightness are allocated on the first step; a cell's brightness is 0
	 * until it is revealed, then 1.
	 */
	boolean[][] revealed;
	float[][] brightness;
	/**
	 * rows/cols hold the reveal order: slot i names the cell lit i-th, and nextSlot is the first
	 * slot not yet lit. All slots start at cell (0,0), so (0,0) is lit first and later slots are
	 * filled by random picks.
	 */
	int []rows;
	int []cols;
	int nextSlot;
	
	static float lastElapsedTime = 0;
	
	@Override
	protected void onStep(boolean isLastFrame)
	{
	    int gridSize = 2500; // Number of grid cells
	    float dissolve_grid_size = 50.f;
	    float cellSize  = 1.f / dissolve_grid_size;
	    boolean revert = (direction & 0x80000000) != 0;
		
	    if(!texturesReady)
	    {
	    	// When texturesReady is false, blending is enabled here and disabled at the end of
	    	// every step, so the grid composes over the first slide drawn beneath it.
	    	GLES20.glEnable(GLES20.GL_BLEND);
	    	GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	    	GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()],1.f);
	    }
	    
	    lastTime = System.currentTimeMillis();
	    	    
	    // Breakdown the vertex array
	    if(!attributesBound)
	    {
	    	// Mark our first pass 
	    	attributesBound = true;
	    
	    	// Enable OpenGL depth test
	    	if(texturesReady)
		    	GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	    			        
	        nextSlot   = 0;
	        revealed   = new boolean[(int) dissolve_grid_size][(int) dissolve_grid_size];
	        brightness = new float[(int) dissolve_grid_size][(int) dissolve_grid_size];
	        rows       = new int[gridSize];
	        cols       = new int[gridSize];
	        vertexData = new float[floatsPerVertex*6*gridSize];
	        
	        for(int y = 0; y < dissolve_grid_size; y++)
	        {
	        	for(int x = 0; x < dissolve_grid_size; x++)
	        	{
	        		rows[(int) (y*dissolve_grid_size+x)] = 0;
	        		cols[(int) (y*dissolve_grid_size+x)] = 0;
	        		brightness[y][x]                     = 0;
	        		revealed[y][x]                       = false;
	        	}
	        }
	    }
	    
	    float elapsedTime = System.currentTimeMillis() - startTime;
	    
	    if(elapsedTime < duration)
	    {
	    	float delta = elapsedTime - lastElapsedTime;
	    	
	    	lastElapsedTime = elapsedTime;
	    	
	    	// Select a set of blocks to reveal
	    	int elapsed = (int) (elapsedTime * 2500 / duration);
	    
	    	if (elapsed > 0)
	    	{
	    		// Reveal the "next" blocks
	    		int i = nextSlot;
	    		reveal:
		    	while(i < elapsed)
		    	{	    			    		
		       		revealed[rows[i]][cols[i]] = true;  // Mark as drawn
		       		brightness[rows[i]][cols[i]] = 1.f; // Mark as bright
		       		
		       		i++;
		       		
		    		// Select a block at random until an unrevealed one is found
		    		while(revealed[rows[i]][cols[i]])
		    		{
		    			// Re-rolls the next slot until its cell is unlit, taking a scaled random
		    			// value modulo 50 to get coordinates 0–49. Once the duration has passed,
		    			// the check below ends the whole reveal loop.
		    			rows[i] = (int) ((Math.random() * Short.MAX_VALUE) % dissolve_grid_size);
		    			cols[i] = (int) ((Math.random() * Short.MAX_VALUE) % dissolve_grid_size);
		    			
		    			// If we have run out of time, then stop & show the final frame
		    			if((System.currentTimeMillis() - startTime) >= duration)
		    				break reveal;
		    		}
		    		
		    		if((System.currentTimeMillis() - startTime) >= duration)
		    			break;
		    	}
		    	nextSlot = i;
	    	}

	    	// Build the grid of cells
	    	int count = 0;
			for (float y = 0; y < dissolve_grid_size; y++)
			{
				float texY = y / dissolve_grid_size;
				
				for (float x = 0; x < dissolve_grid_size; x++)
				{
					float texX = x / dissolve_grid_size;
					
					// Texture Coord (0-1), these will be same across textures.
					float left   = texX * 2 + -1;
					float bottom = texY * 2 + -1;
					float texX1  = texX + cellSize;
					float right  = texX1 * 2 + -1;
					float texY1  = texY + cellSize;
					float top    = texY1 * 2 + -1;
					
					// The 0x80000000 direction bit inverts brightness, so unlit cells carry 1 and
					// lit ones carry 0.
					float bright = revert ? 1 - (brightness[(int)x][(int)y]) : brightness[(int)x][(int)y];
					
					// The sixth float is the cell's brightness; z of 0.001 sits just off the z=0
					// used by the full-screen quads.
					float[] v0 = new float[] {left,  bottom, 0.001f, texX,  texY,  bright};
					float[] v1 = new float[] {right, bottom, 0.001f, texX1, texY,  bright};
					float[] v2 = new float[] {right, top,    0.001f, texX1, texY1, bright};
					float[] v3 = new float[] {left,  top,    0.001f, texX,  texY1, bright};
					
					setVertex(vertexData, count + 0, v0);
					setVertex(vertexData, count + 1, v1);
					setVertex(vertexData, count + 2, v2);
					setVertex(vertexData, count + 3, v0);
					setVertex(vertexData, count + 4, v2);
					setVertex(vertexData, count + 5, v3);
					
					count += 6;
				}
			}
		    if(!texturesReady)
		    {
				float []square = new float[] { -1, -1, 0, 0, 0, 1,
											    1, -1, 0, 1, 0, 1,
											   -1,  1, 0, 0, 1, 1,
											    1,  1, 0, 1, 1, 1 };

				// The full-screen first slide is drawn before the grid so that the blended cells
				// land over it.
				drawQuad(GLES20.GL_TRIANGLE_STRIP,      square, 4,         textures[0]);
		    }
			
			drawQuad(GLES20.GL_TRIANGLES, vertexData, 6*gridSize, textures[1]);

	    }
	    else
	    {
			float []square = new float[] { -1, -1, 0, 0, 0, 1,
											1, -1, 0, 1, 0, 1,
										   -1,  1, 0, 0, 1, 1,
											1,  1, 0, 1, 1, 1 };

			// After the duration, the whole second slide covers any cells still unlit.
			drawQuad(GLES20.GL_TRIANGLE_STRIP,      square, 4,         textures[1]);
	    }

	    if(!texturesReady)
	    {
	    	GLES20.glDisable(GLES20.GL_BLEND);
	    }
	}
}
