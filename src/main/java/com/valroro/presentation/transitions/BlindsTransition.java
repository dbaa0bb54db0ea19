package com.valroro.presentation.transitions;

import android.opengl.GLES20;

/**
 * Blinds: the second slide shows through six horizontal slats over the first, each slat opening
 * downward from its top edge as the transition runs.
 */
public class BlindsTransition extends TransitionEffect {
	private static final int SLATS = 6;

	@Override
	protected void onStep(boolean lastFrame) {
		float[] full = {
			-1, -1, 0,   0, 0, 1,
			 1, -1, 0,   1, 0, 1,
			-1,  1, 0,   0, 1, 1,
			 1,  1, 0,   1, 1, 1,
		};
		drawQuad(GLES20.GL_TRIANGLE_STRIP, full, 4, textures[0]);

		float slat = 2.0f / SLATS;
		for (int i = 0; i < SLATS; i++) {
			float top = 1.0f - i * slat;
			float bottom = top - slat * progress;
			float vTop = (top + 1.0f) / 2.0f;
			float vBottom = (bottom + 1.0f) / 2.0f;
			float[] quad = {
				-1, bottom, 0,   0, vBottom, 1,
				 1, bottom, 0,   1, vBottom, 1,
				-1, top,    0,   0, vTop,    1,
				 1, top,    0,   1, vTop,    1,
			};
			drawQuad(GLES20.GL_TRIANGLE_STRIP, quad, 4, textures[1]);
		}
	}
}
