/*
 * Draws a transition as 20 vertical strips pushed to random depths, rotated by phase and moved
 * back by depth, then settled again. Up to progress 0.35 phase, depth and strip heights ease in;
 * to 0.65 heights swell and return along two parabolas meeting at 0.5; after 0.65 all ease back to
 * zero. Velocities, phase and depth are fields carried between calls. The source texture shows
 * until progress 0.5, the target after.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

public class WaveRenderer extends TransitionEffect {

	static private final int kNoOfPasses = 1;
	static private final int kNoOfVertices = 20;
	
	float vertices[];
	float heights[];
	float velocities[];
	float offsets[];
	float seeds[];
	float phase;
	float depth;
	boolean dropped[];
	
	@Override
	protected void onStep(boolean done) {
		
		float kWidth = 1.0f / (float) kNoOfVertices;
		float moveInOutRatio = progress / 0.35f;
        // Smoothstep 3r² - 2r³ of r = progress / 0.35: 0 at the start, 0.5 at progress 0.175, 1 at
        // 0.35.
        float moveInEase = (float)(3.0f * Math.pow(moveInOutRatio,2) * (1 - moveInOutRatio) + Math.pow(moveInOutRatio,3));
        // Both parabolas equal 2.25 at progress 0.5 and reach 0 at 0.35 and 0.65 respectively,
        // keeping heights continuous with the in and out phases.
        float moveMidRatio = (float)(Math.pow(progress - 0.35, 2) * 100.0f);
        float moveMidRatio2 = (float)(100.0f * Math.pow(progress - 0.65, 2));
		
		// 1.8571428 is 0.65 / 0.35, so the out phase starts at zero when progress reaches 0.65
		float moveOutEase = (float)(3.0f * (moveInOutRatio - 1.8571428f) * Math.pow((1.0f - (moveInOutRatio - 1.8571428f)),2) + Math.pow((1.0f - (moveInOutRatio - 1.8571428f)),3));
		
		// -0.6283185307179586 is -PI * 0.2
		if (progress <= 0.35) {
			phase = (float)(moveInEase * -0.6283185307179586);			
		}
		if (progress <= 0.35) {
			depth = moveInEase * -0.5f;
		}
		// The out ease falls from 1 at progress 0.65 to 0 at 1.0; between 0.35 and 0.65 neither
		// phase nor depth is assigned, so both keep their last in-phase values.
		if ((progress > 0.65) && (progress <= 1)) {
			phase = (float)(moveOutEase * -0.6283185307179586);
		}
		if ((progress > 0.65) && (progress <= 1)) {
			depth = moveOutEase * -0.5f;
		}
		int texture;
		if (progress <= 0.5) {
			texture = textures[0];
		}
		else {
			texture = textures[1];
		}

		int v = 0;
		if (!attributesBound) {
			attributesBound = true;
			// Culling follows the enabled flag, and the disable at the end checks the same flag.
			if (enabled)
				GLES20.glEnable(GLES20.GL_CULL_FACE);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			vertices = new float[kNoOfVertices * kNoOfPasses * 6 * floatsPerVertex];
			heights = new float[kNoOfVertices*kNoOfPasses];
			velocities = new float[kNoOfVertices*kNoOfPasses];
			offsets = new float[kNoOfVertices*kNoOfPasses];
			seeds = new float[kNoOfVertices*kNoOfPasses];
			dropped = new boolean[kNoOfVertices*kNoOfPasses];
			
	        for (int i = 0; i < kNoOfVertices * kNoOfPasses; i++) {
	        	heights[i] = 0.0f;
	        	velocities[i] = 0.0f;
	        	dropped[i] = false;
	        }
	        for (int i = 0; i < kNoOfVertices * kNoOfPasses; i++) {
	        	offsets[i] = 1.0f;
	        	seeds[i] = 1.0f;
	        }

			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.0f);
		}

		for (int j = 0; j < kNoOfPasses; j++) {
			// Do the update steps
			for (int i = 0; i < kNoOfVertices; i++) {
				float offset = (float) ((Math.random()*32767.0) % 10);
				double seed = (Math.random()*32767.0);
				offsets[j*kNoOfVertices+i] = offset;
				seeds[j*kNoOfVertices+i] = (float) (seed % 10);
				float startCrop = (float) i / (float) kNoOfVertices;
				float endCrop = startCrop + kWidth;
				float verticesTopStart = -1 + (startCrop) * 2;
				float verticesTopEnd = -1 + (endCrop) * 2;
				double random = (Math.random()*32767.0);
				
				// random % 10 lies in [0, 10), so velocity lies in [-5, 5); an exact zero becomes
				// 1 so signValue below never divides zero by zero.
				float velocity = (float)((random % 10.0) + -5);
				if (velocity == 0) velocity = 1;
				// Each strip's velocity, scaled to [-0.5, 0.5), is fixed on the first step;
				// offsets, seeds and the candidate velocity are redrawn every step.
				if (!dropped[i]) {
					velocities[i] = velocity / 10.0f;
				}
				dropped[i] = true;

				rotationMatrix = rotateMatrix(baseMatrix, phase, new float[] { -1, 1, 0.0f });
				
				float signValue = velocities[i] / Math.abs(velocities[i]);
				if (progress <= 0.35) {
					heights[i] = (float)(velocities[i] * moveInEase);
				}
				// If we are in the second phase of the animation
				if ((progress > 0.35) && (progress <= 0.5)) {
					heights[i] = velocities[i] + moveMidRatio * signValue;
				}
				if ((progress > 0.5) && (progress <= 0.65)) {
					heights[i] = velocities[i] + moveMidRatio2 * signValue;
				}
				if ((progress > 0.65) && (progress <= 1)) {
					heights[i] = velocities[i] * moveOutEase;
				}
				
				// Strip i spans x from -1 + 0.1 i, e.g. i = 5 covers -0.5 to -0.4, over the full
				// height y -1 to 1, at z equal to its height.
				float topLeft[] = new float[] { verticesTopStart, -1, heights[i]};
				float topRight[] = new float[] { verticesTopEnd, -1, heights[i]};
				float bottomRight[] = new float[] { verticesTopEnd, 1, heights[i]};
				float bottomLeft[] = new float[] { verticesTopStart, 1, heights[i]};
				
				topLeft = transformPoint(topLeft, rotationMatrix);
				topRight = transformPoint(topRight, rotationMatrix);
				bottomRight = transformPoint(bottomRight, rotationMatrix);
				bottomLeft = transformPoint(bottomLeft, rotationMatrix);
				
				// Depth is added after rotation, so the strips move back along z without changing
				// the rotation.
				topLeft[2] += depth;
				topRight[2] += depth;
				bottomRight[2] += depth;
				bottomLeft[2] += depth;
				
				float texCoordTopLeft[] = new float[] { startCrop, 0 };
				float texCoordTopRight[] = new float[] { endCrop, 0 };
				float texCoordBottomRight[] = new float[] { endCrop, 1 };
				float texCoordBottomLeft[] = new float[] { startCrop, 1 };
				
				float v1[] = appendVertex(topLeft, texCoordTopLeft, 1.0f);
				float v2[] = appendVertex(topRight, texCoordTopRight, 1.0f);
				float v3[] = appendVertex(bottomRight, texCoordBottomRight, 1.0f);
				float v4[] = appendVertex(bottomLeft, texCoordBottomLeft, 1.0f);

				// Winding v1-v3-v2 and v1-v4-v3 decides which face is kept when GL_CULL_FACE is
				// on.
				setVertex(vertices, v + 0, v1);
				setVertex(vertices, v + 1, v3);
				setVertex(vertices, v + 2, v2);
				setVertex(vertices, v + 3, v1);
				setVertex(vertices, v + 4, v4);
				setVertex(vertices, v + 5, v3);
						
				v += 6;
			}
		}
		
		drawQuad(GLES20.GL_TRIANGLES, vertices, kNoOfVertices * kNoOfPasses * 6, texture);

		if (done) {
			if (enabled)
				GLES20.glDisable(GLES20.GL_CULL_FACE);
			GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		}
	}

}
