/*
 * Draws a transition as a 10 by 10 grid of cells whose opacity sweeps diagonally with progress.
 * Each onStep call rebuilds all 600 vertices from progress and direction, gives each cell one
 * alpha, and draws with textures[1]. The first call enables blending and depth testing and
 * allocates buffers; the call with done set disables both.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

public class GridRenderer extends TransitionEffect {

	static private final int kNumRows = 10;
	static private final int kNumCols = 10;
	
	float vertices[];
	float alphas[][];
	
	@Override
	protected void onStep(boolean done) {
		
		// The sign bit of direction selects the inward sweep, which uses progress where the
		// outward sweep uses 1 - progress.
		boolean isInwardAnimation = (direction & 0x80000000) != 0;
		float kGridWidth = 1.0f / (float) kNumCols;
		int v = 0;
		
		if (!attributesBound) {
			attributesBound = true;
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE,GLES20.GL_ONE_MINUS_DST_ALPHA);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			alphas = new float[kNumCols][kNumRows];
			vertices = new float[kNumRows * kNumCols * 6 * floatsPerVertex];
			for (int row = 0; row < kNumRows; ++row) {
				for (int col = 0; col < kNumCols; ++col) {
					alphas[col][row] = (isInwardAnimation ? 1.0f : 0.0f);
				}
			}
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.0f);
		}

		for (int row = 0; row < kNumRows; ++row) {
			float contentStartV = (row) / (float)kNumRows;
            for (int col = 0; col < kNumCols; ++col) {
            	float contentStartU = (col) / (float)kNumCols;

            	float kVerticesTopStartX = -1 + (contentStartU) * 2;
            	float kVerticesTopStartY = -1 + (contentStartV) * 2;
            	float kVerticesTopEndX = -1 + (contentStartU + kGridWidth) * 2;
            	float kVerticesTopEndY = -1 + (contentStartV + kGridWidth) * 2;
            	
            	// Diagonal front: 10 * (1 - 2.2 * p) truncated toward zero, plus col; e.g. inward
            	// at progress 0.25 gives 4 + col.
            	int rowNumber = (int)((((double)kNumRows) * (1.0 - ((isInwardAnimation ? progress : 1.0f - progress) * 2.2)))) + col;
            	
            	float alpha = 0.0f;

            	// Check what our alpha will be
            	for (int j = 0; j < kNumCols; j++) {
            		float colerp = (float)j;
               		// Thresholds fall from 4 to -4 as j grows, so the last match wins: row -
               		// rowNumber of -5 gives alpha 1.0, 0 gives 0.4, and 4 or more leaves 0.
               		if ((row-rowNumber) < -(int)(colerp * 4.0 / 9 * 2.0 - 4.0)) {
            			alpha = (float)(0.1 + colerp * 0.1);
            		}
            	}

            	alphas[col][row] = alpha;
            	
            	// Each vertex is position (x, y, z), texture coordinate (u, v) and alpha
            	float v1[] = new float[] { kVerticesTopStartX, kVerticesTopStartY, 0.001f, contentStartU, (contentStartV), alphas[col][row] };
				float v2[] = new float[] { kVerticesTopEndX, kVerticesTopStartY, 0.001f, (contentStartU + kGridWidth), (contentStartV), alphas[col][row] };
				float v3[] = new float[] { kVerticesTopEndX, kVerticesTopEndY, 0.001f, (contentStartU + kGridWidth), (contentStartV + kGridWidth), alphas[col][row] };
				float v4[] = new float[] { kVerticesTopStartX, kVerticesTopEndY, 0.001f, contentStartU, (contentStartV + kGridWidth), alphas[col][row] };

				// Triangles v1-v2-v3 and v1-v3-v4 share the v1-v3 diagonal; v counts vertices, six
				// per cell, so it ends at the 600 passed to drawQuad.
				setVertex(vertices, v + 0, v1);
				setVertex(vertices, v + 1, v2);
				setVertex(vertices, v + 2, v3);
				setVertex(vertices, v + 3, v1);
				setVertex(vertices, v + 4, v3);
				setVertex(vertices, v + 5, v4);

				v += 6;
            }
		}
		drawQuad(GLES20.GL_TRIANGLES, vertices, kNumRows * kNumCols * 6, textures[1]);

		if (done) {
			GLES20.glDisable(GLES20.GL_BLEND);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}
	}
}
