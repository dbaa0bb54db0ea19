/*
 * Draws a hexagon-grid transition between two textures. Each step derives smoothBar from progress
 * with clampUnit and rebuilds two hex-cell meshes that share geometry but differ in alpha. Each
 * texture is then drawn twice, as a cell grid and as a sliding shutter strip, with its own Z
 * rotation and depth sent through the rotation and origin uniforms. Cell alphas live in grid and
 * persist across steps: first-texture cells lose alpha around a moving drop point, while
 * second-texture cells gain alpha at seven random points. Buffers and grid are allocated on the
 * first step only, so the grid dimensions must stay fixed afterwards.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

public class OrbRenderer extends TransitionEffect {
	float[] vertices;
	float[] vertexAlphas;
	
	/**
	 * Per-cell alpha indexed [texture][column][row]. grid[0] starts at 1 and grid[1] starts at 0.
	 */
	float[][][] grid;
	/**
	 * Columns and rows of the seven cells currently fading in. Both arrays start at zero, so all
	 * seven begin on cell (0, 0).
	 */
	int[] cellX = new int[7];
	int[] cellY = new int[7];
	/**
	 * dropIndex picks one of ten directions 36 degrees apart. spawnOffset is the drop point's
	 * distance from the grid centre in cells.
	 */
	int dropIndex;
	float spawnOffset;
	
	@Override
	protected void onStep(boolean lastFrame) {
		float smoothBar = clampUnit(progress);
		
		float maxDimension = Math.max(width, height);

		// The back layer's angle grows with the square of smoothBar, up to 5. At smoothBar 1 it
		// sits 5 units behind originZ and is turned by -1.5 pi.
		float backFlipAngle = (float)(Math.pow(smoothBar, 2) * 5);
		float backFlipZ = originZ + backFlipAngle;
		float backRotateAngle = (float)(-0.3 * Math.PI * backFlipAngle);

		// The front layer eases in. At smoothBar 1, frontFlipAngle is 1, so its z returns to
		// originZ, and with the pi/2 added below its rotation ends at 0.
		float frontFlipAngle = (float)(1 - Math.pow(smoothBar - 1, 2));
		float frontFlipZ = originZ - 5 + 5 * frontFlipAngle;
		float frontRotateAngle = (float)(-Math.PI / 2 * frontFlipAngle);

		// The shutters travel 20 units: shutterRight moves away as smoothBar rises while
		// shutterLeft moves in.
		float shutterIncluded = 20 * smoothBar;
		float shutter = 20 * (1.0f - smoothBar);

		float orbSize = 7;
		float scaledSize = 1.2F * orbSize;
		// orbSize 7 gives scaledSize 8.4, so orbWidth is 9 and orbHeight is (int)(10.12 + 1.5) =
		// 11. total_vertices is then 9 * 11 * 18 = 1782, that is six triangles per hexagon.
		int orbWidth = (int)(1.5F + scaledSize);
		if (orbWidth == 0) orbWidth = 1;
		int orbHeight = (int)(scaledSize / 0.83F + 1.5F);
		if (orbHeight == 0) orbHeight = 1;

		float segmentAngle = (float)(2 * Math.PI / 6);
		float cellRadius = 0.5f / orbSize;

		float dropAngle = (float)(dropIndex * (2 * Math.PI) / 10.0);
		// Uses the dropIndex and spawnOffset left by the previous step. With spawnOffset 0, this
		// is the centre cell (4, 5).
		int rand_width = (int)(0.5 * orbWidth + spawnOffset * Math.cos(dropAngle));
		int rand_height = (int)(0.5 * orbHeight + spawnOffset * Math.sin(dropAngle));
		int total_vertices = orbWidth * orbHeight * 6 * 3;

		if (attributesBound == false) {
			attributesBound = true;
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			
			vertices = new float[floatsPerVertex * total_vertices];
			vertexAlphas = new float[floatsPerVertex * total_vertices];

			grid = new float[2][orbWidth][orbHeight];
			for (int w = 0; w < orbWidth; w++)
				for (int h = 0; h < orbHeight; h++)
				{
					grid[0][w][h] = 1.0f;
					grid[1][w][h] = 0.0f;
				}

			// Set the alpha to 1.0f
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.0f);
		}

		// Each hit removes a quarter, so a cell empties after four steps. A new direction is then
		// drawn, and the offset becomes 0.25 * smoothBar times the cell count along the longer
		// screen side, so holes spread outward as the transition advances.
		grid[0][rand_width][rand_height] -= 0.25f;
		if (grid[0][rand_width][rand_height] <= 0.0f)
		{
			grid[0][rand_width][rand_height] = 0.0f;
			dropIndex = (int)(Math.random() * 32767.0 % 10.0);
			spawnOffset = 0.25f * smoothBar;

			if (maxDimension == width)
			spawnOffset *= orbWidth;
			else
			spawnOffset *= orbHeight;
		}

		// Translate points of the shutter (x, y, z, u, v, alpha per vertex)
		float[] shutterRight = {
		-3 + shutterIncluded, -1, 0, -1 + shutterIncluded / 2, 0, 0,
		-1 + shutterIncluded, -1, 0, shutterIncluded / 2, 0, 1,
		-3 + shutterIncluded, 1, 0, -1 + shutterIncluded / 2, 1, 0,
		-1 + shutterIncluded, 1, 0, shutterIncluded / 2, 1, 1,
		-1 + shutterIncluded, 1, 0, shutterIncluded / 2, 1, 1,
		1 + shutterIncluded, 1, 0, 1 + shutterIncluded / 2, 1, 1,
		-1 + shutterIncluded, -1, 0, shutterIncluded / 2, 0, 1,
		1 + shutterIncluded, -1, 0, 1 + shutterIncluded / 2, 0, 1 };

		// Each shutter is an 8-vertex strip. It starts with a 2-unit ramp whose alpha goes from 0
		// to 1, then two degenerate triangles where the fourth and fifth vertices coincide, then a
		// 2-unit solid part. At offset 0 the solid part covers x from -1 to 1; at offset 20 it
		// lies off screen.
		float[] shutterLeft = {
		-3 + shutter, -1, 0, -1 + shutter / 2, 0, 0,
		-1 + shutter, -1, 0, shutter / 2, 0, 1,
		-3 + shutter, 1, 0, -1 + shutter / 2, 1, 0,
		-1 + shutter, 1, 0, shutter / 2, 1, 1,
		-1 + shutter, 1, 0, shutter / 2, 1, 1,
		1 + shutter, 1, 0, 1 + shutter / 2, 1, 1,
		-1 + shutter, -1, 0, shutter / 2, 0, 1,
		1 + shutter, -1, 0, 1 + shutter / 2, 0, 1 };

		// Fade in randomly chosen cells
		for (int point = 0; point < 7; point++)
		{
		// Points may share a cell. All seven start on (0, 0), so that cell gets four quarters and
		// reaches 1 on the first step, after which each point moves to a random cell.
		grid[1][cellX[point]][cellY[point]] += 0.25f;
		if (grid[1][cellX[point]][cellY[point]] >= 1.0f)
		{
		grid[1][cellX[point]][cellY[point]] = 1.0f;
		cellX[point] = (int)(Math.random() * 32767.0 % orbWidth);
		cellY[point] = (int)(Math.random() * 32767.0 % orbHeight);
		}
		}

		int i = 0;
		// Generate points for grid
		for (float y = 0; y < orbHeight; y++)
		{
		// Rows are 0.83 / orbSize apart and odd rows shift half a cell left, which interlocks the
		// hexagons. The -0.1 start and the extra column and row make the cells overhang the 0 to 1
		// range on every side.
		float Y = -0.1f + (y + 0.5f) * 0.83f / orbSize;

		float xOffset = 0.0f;
		if ((int) y % 2 != 0) xOffset = -0.5f / orbSize;

		for (float x = 0; x < orbWidth; x++)
		{
		float X = -0.1f + xOffset + (x + 0.5f) / orbSize;

		// Vertex Points
		for (int p = 1; p <= 6; p++)
		{
		float A;

		// Point X and Y
		float px = -1 + 2 * X;
		float py = -1 + 2 * Y;

		// Vertex 1
		float angle1 = (float)Math.PI / 2 + (p - 1) * segmentAngle;
		// Corners p - 1 and p of the hexagon, starting at the top and stepping 60 degrees, with
		// the x radius stretched by 1.04. Each triangle is the cell centre plus these two corners.
		float u1 = (float)(X + Math.cos(angle1) * (1.04f * cellRadius));
		float v1 = (float)(Y + Math.sin(angle1) * cellRadius);
		float p1x = -1 + 2 * u1;
		float p1y = -1 + 2 * v1;

		// Vertex 2
		float angle2 = (float)Math.PI / 2 + p * segmentAngle;
		float u2 = (float)(X + (1.04f * cellRadius) * Math.cos(angle2));
		float v2 = (float)(Y + cellRadius * Math.sin(angle2));
		float p2x = -1 + 2 * u2;
		float p2y = -1 + 2 * v2;

		// Cell alpha
		A = grid[0][(int)x][(int)y];
		float A2 = grid[1][(int)x][(int)y];

		// Points on cell
		float[] point0 ={ px, py, 0,
		X, Y, A };
		float[] point1 ={ p1x, p1y, 0,
		u1, v1, A };
		float[] point2 = {p2x, p2y, 0,
						  u2, v2, A };

		float [] point42 ={ px, py, 0,
		X, Y, A2 };
		float[] point5 = {p1x, p1y, 0,
						  u1, v1, A2 };
		float[] point6 = {p2x, p2y, 0,
						  u2, v2, A2 };

		setVertex(vertices, i + 0, point0);
		setVertex(vertices, i + 1, point1);
		setVertex(vertices, i + 2, point2);

		setVertex(vertexAlphas, i + 0, point42);
		setVertex(vertexAlphas, i + 1, point5);
		setVertex(vertexAlphas, i + 2, point6);

		i += 3;
		}
		}
		}

		float AxisZ[] = {0, 0, 1};
		// The pi/2 offset makes the front rotation start at pi/2 and end at 0.
		float frontRotation = (float)(frontRotateAngle + Math.PI / 2);
		// Second texture: cell grid
		rotationMatrix = rotateMatrix(baseMatrix, frontRotation, AxisZ);
		GLES20.glUniformMatrix4fv(uniformLocations[UniformLocation.kUniformRotation.ordinal()], 1, false, rotationMatrix.values, 0);
		GLES20.glUniform4f(uniformLocations[UniformLocation.kUniformOrigin.ordinal()], 0, 0, frontFlipZ, 1);
				// Draw order is front grid, front shutter, back grid, back shutter. The rotation
				// and origin uniforms are re-sent before each draw.
				drawQuad(GLES20.GL_TRIANGLES, vertexAlphas, total_vertices, textures[1]);

		// Second texture: shutter strip
		rotationMatrix = rotateMatrix(baseMatrix, frontRotation, AxisZ);
		GLES20.glUniformMatrix4fv(uniformLocations[UniformLocation.kUniformRotation.ordinal()], 1, false, rotationMatrix.values, 0);
		GLES20.glUniform4f(uniformLocations[UniformLocation.kUniformOrigin.ordinal()], 0, 0, frontFlipZ, 1);
		drawQuad(GLES20.GL_TRIANGLE_STRIP, shutterLeft, 8, textures[1]);

		// First texture: cell grid
		rotationMatrix = rotateMatrix(baseMatrix, backRotateAngle, AxisZ);
		GLES20.glUniformMatrix4fv(uniformLocations[UniformLocation.kUniformRotation.ordinal()], 1, false, rotationMatrix.values, 0);
		GLES20.glUniform4f(uniformLocations[UniformLocation.kUniformOrigin.ordinal()], 0, 0, backFlipZ, 1);
				drawQuad(GLES20.GL_TRIANGLES, vertices, total_vertices, textures[0]);

		// First texture: shutter strip
		rotationMatrix = rotateMatrix(baseMatrix, backRotateAngle, AxisZ);
		GLES20.glUniformMatrix4fv(uniformLocations[UniformLocation.kUniformRotation.ordinal()], 1, false, rotationMatrix.values, 0);
		GLES20.glUniform4f(uniformLocations[UniformLocation.kUniformOrigin.ordinal()], 0, 0, backFlipZ, 1);
		drawQuad(GLES20.GL_TRIANGLE_STRIP, shutterRight, 8, textures[0]);

		// Blending stays on between steps and is disabled only after the final frame.
		if (lastFrame)
		GLES20.glDisable(GLES20.GL_BLEND);
	}
}
