/*
 * Swaps slides through a staggered grid of small polygons. Each polygon is a fan of triangles
 * around its center, and its horizontal spread follows a cosine of progress and column position.
 * Every step rebuilds two arrays of the same layout: outgoing polygons sample the first slide,
 * incoming ones the second, and they are drawn in that order. Direction bits pick hexagons or
 * squares, polygon stretch, swapped axes and the sweep's side.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

/**
 * Animated Ripple Effect
 */
public class RippleTransition extends TransitionEffect
{
	/** Breakdown VertexArrays */
	float[][] vertexArrays;
	/**
	 * Per-cell phase offsets are seeded once and then reused, so each cell keeps its timing across
	 * steps.
	 */
	boolean [] seeded;
	float   [] phases; 
	
	@Override
	protected void onStep(boolean isLastFrame)
	{
		// Calculate the stepsize for the animation
		float x_mag = (direction & 0x2000000) != 0 ? 1.f : 1.2f;
		float y_mag = (direction & 0x2000000) != 0 ? 1.5f : 1.f;
		float numCircles = 25.f;
		float spacing    = 1.2f*numCircles;
		// With 25 circles, the grid is 31 columns by 41 rows.
		int cols = (int) (spacing + 1.5f);
		int rows = (int)  (spacing / 0.75f + 1.5f);
		// Four or six sides per polygon; with four, count is 31·41·4·3 = 15252 vertices. Buffers
		// are sized on the first step only, so these direction bits must stay the same between
		// steps.
		int numSides = ((direction & 0x1000000) != 0) ? 6 : 4; 
		float theta_step = (float)((Math.PI*2)/numSides);
		float radius = (0.5f) / numCircles;
		// Calculate the total vertices we need
		int count    = (cols * rows) * numSides * 3;
		int vectorSize = floatsPerVertex;
		int vertex = 0;
		boolean swapAxes = (direction & 0xa) != 0;
		
		// Breakdown the vertex array
		if(!attributesBound)
		{
			attributesBound = true;
			
			seeded  = new boolean[cols * rows];
			phases  = new float[cols*rows];
			
			// Breakdown the vertex array
			vertexArrays = new float[2][vectorSize*count];
			
			for(int k = 0; k < cols * rows; k++)
			{
				seeded[k] = false;
				phases[k]  = 0;
			}
			
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.f);
		}
		
		for (int row = 0; row < rows; row ++)
		{
			// Rows are 0.03 apart and odd rows shift left by 0.02. The −0.1 start lets the outer
			// cells reach past the [0,1] texture range.
			float y = -0.1f + (row + 0.5f) * 0.75f / numCircles;   // Position
			float x_row_offset = (row % 2) != 0 ? -0.5f/numCircles : 0; // Shift every-other row
			
			for (int col = 0; col < cols; col++)
			{
				int loc = (row * cols + col); // Offset
				float x = -0.1f + x_row_offset + (col + 0.5f)/numCircles;
				
				// Give each ripple a random phase the first time it is drawn
				if(!seeded[loc])
				{
					double seed = Math.random() * Short.MAX_VALUE;
						
					// seed % 10 lies in [0,10), so phases fall in [0, 0.4).
					phases[loc] = (float) (seed % 10) / 25;	
					seeded[loc] = true;
				}
				
				float way_x = swapAxes ? y : x;
				float way_y = swapAxes ? x : y;
				float mag_x = swapAxes ? y_mag : x_mag; 
				float mag_y = swapAxes ? x_mag : y_mag;
				float phae = 0;
				
				// Center of the ripple
				float h1 = way_x * 2 + -1;
				float h2 = way_y * 2 + -1;
				
				// phae runs 0..1 across the columns, reversed for bits 0x3; if bits 0xc are also
				// set, the later assignment wins.
				if((direction & 3) != 0)
					phae = 1 - (float) col/(cols-1);
				
				if((direction & 0xc) != 0)
					phae = (float) col/(cols-1);
				
				// Alpha of the incoming (g1) and outgoing (g2) ripple
				float g1 = (float) (Math.cos((float) (phases[loc] + 1.790707812546182) + (phae - progress*2) * 0.7853982f) * 5);
				float g2 = (float) (Math.cos((float) (phases[loc] + 4.932300466135976) + (phae - progress*2) * 0.7853982f) * 5);
				
				// The two cosine offsets differ by π, so g2 ≈ −g1, and the 5× gain makes the value
				// saturate fast. r_g1 is clamped to [0,1], and g2 is only capped at 1.
				float r_g1 = g1 <= 0 ? 0  : g1;
				if (g1 >= 1)
					r_g1 = 1;
				
				if (g2 >= 1)
					g2 = 1;
										
				for (int sides = 1; sides <= numSides; sides++)
				{
					float theta_top     = (sides-1) * theta_step;
					float theta_bottom  = sides     * theta_step; 
					
					// Calculate texture coordinates and position of the first corner
					float angle_top = (float) Math.PI / 2 + theta_top;
					float tex_x1 = (float) (way_x + mag_x * radius * (swapAxes ? Math.sin(angle_top) : Math.cos(angle_top)));
					float tex_y1 = (float) (way_y + mag_y * radius * (swapAxes ? Math.cos(angle_top) : Math.sin(angle_top)));
					
					float pos_x1 = tex_x1 * 2 + -1;
					float pos_y1 = tex_y1 * 2 + -1;
					
					// Calculate texture coordinates and position of the second corner
					float angle_bottom = (float) Math.PI / 2 + theta_bottom;
					float tex_x2 = (float) (way_x + mag_x * radius * (swapAxes ? Math.sin(angle_bottom) : Math.cos(angle_bottom)));
					float tex_y2 = (float) (way_y + mag_y * radius * (swapAxes ? Math.cos(angle_bottom) : Math.sin(angle_bottom)));
					
					float pos_x2 = tex_x2 * 2 + -1;
					float pos_y2 = tex_y2 * 2 + -1;
					
					// Only x offsets from the center are scaled by the value, so a polygon shrinks
					// sideways toward its center line while its corner y positions stay put.
					float dx1 = pos_x1 - h1;
					float dx2 = pos_x2 - h1;
			      	
					// Setup vector data
					float []v0 = {h1, h2, 0, way_x, way_y, r_g1};
					float []v1 = {h1 + dx1 * r_g1, pos_y1, 0, tex_x1, tex_y1, r_g1};
					float []v2 = {h1 + dx2 * r_g1, pos_y2, 0, tex_x2, tex_y2, r_g1};
					float []u0 = {h1, h2, 0, way_x, way_y, g2};
					float []u1 = {h1 + dx1 * g2, pos_y1, 0, tex_x1, tex_y1, g2};
					float []u2 = {h1 + dx2 * g2, pos_y2, 0, tex_x2, tex_y2, g2};

					// The g2 fan goes to array 0 and the r_g1 fan to array 1, at the same vertex
					// index.
					setVertex(vertexArrays[0], vertex + 0, u0);
					setVertex(vertexArrays[0], vertex + 1, u1);
					setVertex(vertexArrays[0], vertex + 2, u2);				
					
					setVertex(vertexArrays[1], vertex + 0, v0);
					setVertex(vertexArrays[1], vertex + 1, v1);
					setVertex(vertexArrays[1], vertex + 2, v2);
					
					vertex += 3;
				}
			}				
		}
		
		// Draw the triangles
		drawQuad(GLES20.GL_TRIANGLES, vertexArrays[0], count, textures[0]);
		drawQuad(GLES20.GL_TRIANGLES, vertexArrays[1], count, textures[1]);
	}
}
