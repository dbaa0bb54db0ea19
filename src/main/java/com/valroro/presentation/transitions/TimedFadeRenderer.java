/*
 * Fades 500 horizontal strips of the second texture, each with its own alpha in fades. A ramp,
 * progress2, rises by 1 / (2 * duration) per step and resets at 1. On the first step of each ramp,
 * a batch of strips is marked active at random slots, with the batch size taken from the time
 * since the previous step. On later steps those same slots follow the ramp. Arrays are allocated
 * on the first step and regrown when a batch would outgrow them.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

public class TimedFadeRenderer extends TransitionEffect {
	boolean[] active;
	int[] slots;
	float[] fades;
	float[] vertices;
	
	float progress2;
	
	@Override
	protected void onStep(boolean lastFrame) {
		float rotation;
		float fadeWidth;
		float drawGridTile;
		float drawTileTick;
		int maxGrids;
		int number_grids;

		// Bit 31 of direction selects inverted alpha for every strip below.
		if ((direction & 0x80000000) != 0)
			rotation = 1;
		else
			rotation = 0;

		maxGrids = 500;

		// Computed before maxGrids may grow, so each strip is always 1/500 of the height.
		fadeWidth = (1.0f / maxGrids);
		drawGridTile = (1.0f / (duration* 2.0f));
		drawTileTick = ((System.currentTimeMillis() - lastTime) / (duration));
		lastTime = System.currentTimeMillis();

		// If duration is 1000 and 16 ms pass between steps, drawTileTick is 0.016 and number_grids
		// comes to about 16.
		number_grids = (int) Math.ceil((drawTileTick / 0.5f) * maxGrids);

		// The || short-circuits, so fades.length is not read on the first step, before fades is
		// allocated.
		if (attributesBound == false || number_grids > fades.length)
		{
			if (number_grids > 500)
				maxGrids = number_grids;
			else
				maxGrids = 500;
			attributesBound = true;
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			fades = new float[maxGrids];
			active = new boolean[maxGrids];
			slots = new int[maxGrids];

			vertices = new float[floatsPerVertex * 3000];
			// Only the first 500 entries are set; entries added by regrowth keep the Java defaults
			// of 0 and false.
			for (int i = 0; i < 500; i++)
			{
				slots[i] = 1;
				fades[i] = 0.0f;
				active[i] = false;
			}

			// Set the alpha to 1.0f
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.0f);
		}

		float elapsed = System.currentTimeMillis() - startTime;

		progress2 += drawGridTile;
		// This holds only on the first step after a reset, when progress2 equals drawGridTile.
		if (progress2 <= drawGridTile)
		{
			int index = 0;
			// Only 500 distinct strips exist, so at most 500 can be switched on in one batch.
			while (index < number_grids && index < 500)
			{
				active[slots[index]] = true;
				if ((fades[slots[index]] = progress2) >= 1.0f)
					fades[slots[index]] = 1.0f;
				index++;

				// Randomly select an inactive grid.
				while (index < number_grids && index < 500 && active[slots[index]])
				{
					// Redraws the slot until it names a strip not yet active in this ramp. Once
					// elapsed reaches duration, the search stops.
					slots[index] = (int)(Math.random() * 32767.0 % 500);

					if (elapsed >= duration)
						break;
				}
				if (elapsed >= duration)
					break;
			}
		}
		else
		{
			// On later steps every chosen strip takes the current ramp value, capped at 1.
			for (int index = 0; index < number_grids; index++)
			{
				if (index < slots.length && slots[index] >= 0 && slots[index] < fades.length)
				{
					if ((fades[slots[index]] = progress2) >= 1.0f)
						fades[slots[index]] = 1.0f;
				}
			}
		}

		if (progress2 >= 1.0f)
		{
			progress2 = 0.0f;
			// Clearing active lets the next batch pick any strip again.
			for (int j = 0; j < active.length; j++)
				active[j] = false;
		}

		int i = 0;
		for (float y = 0; y < 500; y++)
		{
			float t = y / 500.0f;
			float Y = 2 * t - 1;

			float b = t + fadeWidth;
			float B = 2 * b - 1;

			float a0 = fades[(int) y];
			if (rotation != 0) a0 = 1 - a0;

			float[] rect1 = {-1, Y, 0.001f,
							 0, t, a0 };
			float[] rect2 = {1, Y, 0.001f,
							 1, t, a0 };
			float[] rect3 = {1, B, 0.001f,
							 1, b, a0 };
			float[] rect4 = {-1, B, 0.001f,
							 0, b, a0 };

			// Two triangles per strip make 6 vertices each, so 500 strips give the 3000 vertices
			// drawn.
			setVertex(vertices, i + 0, rect1);
			setVertex(vertices, i + 1, rect2);
			setVertex(vertices, i + 2, rect3);
			setVertex(vertices, i + 3, rect1);
			setVertex(vertices, i + 4, rect3);
			setVertex(vertices, i + 5, rect4);
			i += 6;
		}

		drawQuad(GLES20.GL_TRIANGLES, vertices, 3000, textures[1]);

		if (lastFrame)
		{
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}

}
