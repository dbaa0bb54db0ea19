/*
 * Draws concentric rings with the second texture, whose depth ripples and then flattens as
 * progress reaches 1. It also draws up to seven glow rings with the first texture, spread over a
 * band whose radii depend on progress. Each step rebuilds both vertex arrays; every ring is 32
 * segments of two triangles each. The glow mesh reuses the ring index, so glow ring k fills the
 * same slots as ring k. Buffer sizes come from the aspect ratio on the first step, so width and
 * height must stay fixed afterwards.
 */
package com.valroro.presentation.transitions;

import android.opengl.GLES20;

public class RingGlowRenderer extends TransitionEffect {

	float[] vertices;
	float[] glowVertices;
	
	@Override
	protected void onStep(boolean lastFrame)
	{
		int drawSteps= 20;

		float min_xy = Math.min(width, height);
		float max_xy = Math.max(width, height);
		float min, max;

		float depth = (float)Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
		// A whole number, called A below. There are A * 20 rings with a radius step of 1/20, so
		// the rings reach radius A.
		float aspect_int2 = (int)Math.ceil(width / height);

		float circle_segment = 1.0f / 32;
		// Each ring has 32 segments of 6 vertices, so 192 vertices, across A * 20 rings. 64 * A *
		// 20 * 3 equals that total; for A = 2 it is 7680.
		int drawVertices = (int)(64 * aspect_int2 * drawSteps) * 3;

		float z_off, z_off0;

		// breadth falls from 0.4 at progress 0 to 0 at progress 1, flattening the rings. off = 1 -
		// 10 * progress moves the wave outward as progress grows.
		float breadth = 0.4f * (float)Math.pow((progress - 1.0f), 2);
		float off = 1.0f - 10.0f*progress;

		if (attributesBound == false)
		{
			attributesBound = true;

			// Face culling depends on enabled; it is turned off on the last frame under the same
			// test.
			if (enabled)
				GLES20.glEnable(GLES20.GL_CULL_FACE);

			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

			vertices = new float[floatsPerVertex * drawVertices];
			// Seven glow rings of 192 vertices give 1344 vertices, the count drawn below.
			glowVertices = new float[floatsPerVertex * 64 * 7 * 3];

			// Set the alpha to 1.0f
			GLES20.glUniform1f(uniformLocations[UniformLocation.kUniformAlpha.ordinal()], 1.0f);
		}

			int index = 0;
			// Push out the rings
			for (float bars = 0.0f; bars < aspect_int2 * drawSteps; bars++)
			{
				max = (bars + 1) / drawSteps;
				min = (bars) / drawSteps;

				// The outer and inner edges of a ring get their own z offsets. Because cos is
				// raised to the fourth power, both offsets lie in [0, breadth].
				z_off = (float) (breadth * Math.pow(Math.cos(off + (bars + 1) * 0.3f), 4));
				z_off0 = (float) (breadth * Math.pow(Math.cos(off + (bars) * 0.3f), 4));
				float z_off1 = aspect_int2 * max_xy / min_xy;
				// The glow band runs from start_glow0 to z_off1 in sevenths. For example, with A =
				// 1, a square surface and progress 0.5: z_off1 is 1, start is 0.4333, destination
				// is 0.5667, and glow ring 0 spans 0.4333 to 0.5143.
				float start_glow0 = (progress - 0.06666667f) * z_off1;
				float destination_glow0 = z_off1 - start_glow0;
				float end_glow0 = start_glow0 + (bars + 1)/7.0f * destination_glow0;
				float end_glow1 = start_glow0 + (bars)/7.0f * destination_glow0;

				float glowAlpha = 1.0f;
				// The inner rim of the first glow ring gets alpha 0, so that ring fades in from
				// its inside.
				if (bars == 0.0f)
					glowAlpha = 0.0f;

				// 1/32 is exact in binary, so this float loop runs exactly 32 times.
				for (float i = 0; i < 1.0f; i += circle_segment)
				{
					float angle0 = (float) (i * 2.0f * Math.PI);
					float[] outerPos0 = circlePoint3D(0, 0, max, angle0, z_off);
					float texScale = 1.0f / aspect_int2;
					float outerRadius = max / aspect_int2;
					float[] outerTex0 = circlePoint2D(texScale, texScale, outerRadius, angle0);
					float angle1 = (float) (2.0f * (i + circle_segment) * Math.PI);
					float[] outerPos1 = circlePoint3D(0, 0, max, angle1, z_off);
					float[] outerTex1 = circlePoint2D(texScale, texScale, outerRadius, angle1);
					float[] innerPos0 = circlePoint3D(0, 0, min, angle0, z_off0);
					float innerRadius = min / aspect_int2;
					float[] innerTex0 = circlePoint2D(texScale, texScale, innerRadius, angle0);
					float[] innerPos1 = circlePoint3D(0, 0, min, angle1, z_off0);
					float[] innerTex1 = circlePoint2D(texScale, texScale, innerRadius, angle1);

					float[] outer0 = appendVertex(outerPos0, outerTex0, 1);
					float[] outer1 = appendVertex(outerPos1, outerTex1, 1);
					float[] inner0 = appendVertex(innerPos0, innerTex0, 1);
					float[] inner1 = appendVertex(innerPos1, innerTex1, 1);

					// Both triangles of a segment wind the same way, which matters while face
					// culling is on.
					setVertex(vertices, index + 0, outer0);
					setVertex(vertices, index + 1, inner0);
					setVertex(vertices, index + 2, outer1);
					setVertex(vertices, index + 3, outer1);
					setVertex(vertices, index + 4, inner0);
					setVertex(vertices, index + 5, inner1);

					// Only the first seven rings carry a glow
					if (bars < 7.0f)
					{
						float[] glowOuterPos0 = circlePoint3D(0, 0, end_glow0, angle0, 0);
						float glowOuterRadius = end_glow0 / aspect_int2;
						float[] glowOuterTex0 = circlePoint2D(texScale, texScale, glowOuterRadius, angle0);
						float[] glowOuterPos1 = circlePoint3D(0, 0, end_glow0, angle1, 0);
						float[] glowOuterTex1 = circlePoint2D(texScale, texScale, glowOuterRadius, angle1);
						float[] glowInnerPos0 = circlePoint3D(0, 0, end_glow1, angle0, 0);
						float glowInnerRadius = end_glow1 / aspect_int2;
						float[] glowInnerTex0 = circlePoint2D(texScale, texScale, glowInnerRadius, angle0);
						float[] glowInnerPos1 = circlePoint3D(0, 0, end_glow1, angle1, 0);
						float[] glowInnerTex1 = circlePoint2D(texScale, texScale, glowInnerRadius, angle1);

						float[] glowOuter0 = appendVertex(glowOuterPos0, glowOuterTex0, 1);
						float[] glowOuter1 = appendVertex(glowOuterPos1, glowOuterTex1, 1);
						float[] glowInner0 = appendVertex(glowInnerPos0, glowInnerTex0, glowAlpha);
						float[] glowInner1 = appendVertex(glowInnerPos1, glowInnerTex1, glowAlpha);

						setVertex(glowVertices, index + 0, glowOuter0);
						setVertex(glowVertices, index + 1, glowInner0);
						setVertex(glowVertices, index + 2, glowOuter1);
						setVertex(glowVertices, index + 3, glowOuter1);
						setVertex(glowVertices, index + 4, glowInner0);
						setVertex(glowVertices, index + 5, glowInner1);
					}
					// index advances for every ring, so glow writes end at 7 * 192 = 1344, the
					// length of glowVertices in vertices.
					index += 6;
				}
			}
		// The rings are drawn first and the glow is blended over them.
		drawQuad(GLES20.GL_TRIANGLES, vertices, drawVertices, textures[1]);
		drawQuad(GLES20.GL_TRIANGLES, glowVertices, 1344, textures[0]);

		if (lastFrame)
		{
			if (enabled)
				GLES20.glDisable(GLES20.GL_CULL_FACE);

			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}
}
