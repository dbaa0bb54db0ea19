/*
 * Draws a bar-wipe transition. A full-screen quad with the second texture goes down first, then
 * five layers of vertical bars with the first texture, whose alpha follows progress. Bar counts
 * and bar widths are picked at random on the first step and kept in fields, so later steps only
 * rebuild the bar vertices. Each vertex packs x, y, z, u, v and alpha through setVertex.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

public class LevelBarsRenderer extends TransitionEffect {

	/**
	 * Bars per layer: layer 0 always has one bar, the other layers have 10 to 14.
	 */
	int[] counts;
	float[] levels;
	/**
	 * Width factor per bar, relative to its slot, in [0.2, 1.2). A factor above 1 lets a bar spill
	 * up to a tenth of a slot past each side.
	 */
	float[][] sizes;
	
	int total;
	
	@Override
	protected void onStep(boolean lastFrame) {
		float min;
		float max;
		int vertices;
		
		if (attributesBound == false) {
			attributesBound = true;

			GLES20.glEnable(GLES20.GL_BLEND);
			// Source colour is added unscaled and the destination is scaled by one minus source
			// alpha, which is premultiplied-alpha blending.
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			levels = new float[5];
			counts = new int[5];
			sizes = new float[5][15];

			levels[0] = 0.0f;
			counts[0] = 1;
			total = 1;
			sizes[0][0] = 1.0f;
			for (int level = 1; level < 5; level++)
			{
				levels[level] = 0.0f;
				// Math.random() * 32767 % 5 lies in [0, 5), so the cast yields 10 to 14, which
				// fits the 15 slots per row of sizes.
				counts[level] = (int)(10 + Math.random() * 32767 % 5);
				total += counts[level];
				for (int bar = 0; bar < counts[level]; bar++)
					sizes[level][bar] = (float)(Math.random() * 32767 % 10 * 0.1 + 0.2);
			}

		// Set the alpha to 1.0f
		GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.0f);
	}

		float[] quad = {
		-1, -1, 0,			// Bottom Left
		0, 0, 1,
		1, -1, 0,			// Bottom Right
		1, 0, 1,
		-1, 1, 0,			// Top Left
		0, 1, 1,
		1, 1, 0,			// Top Right
		1, 1, 1,
	};
		drawQuad(GLES20.GL_TRIANGLE_STRIP, quad, 4, textures[1]);

		// Each bar takes twelve vertices: two triangles for the left half and two for the right
		// half.
		vertices = total * 12;

		float[] barVertices = new float[floatsPerVertex * vertices];

		int i = 0;
		float u2;
		for (int level = 0; level < 5; level++)
		{
			// Every layer tracks the same progress value.
			levels[level] = progress;
		}
		for (int level = 0; level < 5; level++)
		{
			float w = (1.0f / (counts[level]));
			float z = (level + 1) * 0.0001f; // Each level is closer than the last.
			for (int bar = 0; bar < counts[level]; bar++)
			{
				min = (float) bar / counts[level];
				float middle = min + w / 2;
				// For example, with 10 bars, bar 3 and size 0.6, the slot is 0.3 to 0.4 and the
				// middle is 0.35. That gives max 0.38 and min 0.32, so the bar spans x from -0.36
				// to -0.24 in clip space.
				max = middle + sizes[level][bar] * w / 2;
				min = middle - sizes[level][bar] * w / 2;

				// Layer 0 is one full-width bar whose edges share the middle's alpha, so it dims
				// evenly. Other bars have alpha 0 at their edges and 1 - progress at the centre,
				// which makes a soft ridge.
				if (level == 0)
					u2 = 1.0f - levels[level];
				else
					u2 = 0.0f;
				float[] p1 = {-1 + 2 * min, -1, z,
							  min, 0, u2 };
				float[] p2 = {-1 + 2 * middle, -1, z,
							  middle, 0, 1 - levels[level] };
				float[] p3 = {-1 + 2 * middle, 1, z,
							  middle, 1, 1 - levels[level] };
				float[] p4 = {-1 + 2 * min, -1, z,
							  min, 0, u2 };
				float[] p5 = {-1 + 2 * middle, 1, z,
							  middle, 1, 1 - levels[level] };
				float[] p6 = {-1 + 2 * min, 1, z,
							  min, 1, u2 };

				float[] p7 = {-1 + 2 * middle, -1, z,
							  middle, 0, 1 - levels[level] };
				float[] p8 = {-1 + 2 * max, -1, z,
							  max, 0, u2 };
				float[] p9 = {-1 + 2 * max, 1, z,
							  max, 1, u2 };
				float[] p10 = {-1 + 2 * middle, -1, z,
							   middle, 0, 1 - levels[level] };
				float[] p11 = {-1 + 2 * max, 1, z,
							   max, 1, u2 };
				float[] p12 = {-1 + 2 * middle, 1, z,
							   middle, 1, 1 - levels[level] };

				setVertex(barVertices, i + 0, p1);
				setVertex(barVertices, i + 1, p2);
				setVertex(barVertices, i + 2, p3);
				setVertex(barVertices, i + 3, p4);
				setVertex(barVertices, i + 4, p5);
				setVertex(barVertices, i + 5, p6);

				setVertex(barVertices, i + 6, p7);
				setVertex(barVertices, i + 7, p8);
				setVertex(barVertices, i + 8, p9);
				setVertex(barVertices, i + 9, p10);
				setVertex(barVertices, i + 10, p11);
				setVertex(barVertices, i + 11, p12);

				i += 12;
			}
		}


		// Drawn after the background quad, so blending lays the bars over it.
		drawQuad(GLES20.GL_TRIANGLES, barVertices, vertices, textures[0]);

		// Blending stays enabled across steps and is turned off only after the final frame.
		if (lastFrame)
			GLES20.glDisable(GLES20.GL_BLEND);
	}

}
