/*
 * Holds two callbacks: one for overlays drawn on a canvas, and one for reporting the surface size.
 */
package com.privenex.office.docview.view;

import android.graphics.Canvas;

public class PhViewListener {

	public interface OverlayDrawable
	{
		void onDraw(Canvas canvas);
	}
	
	public interface onSurfaceListener
	{
		public void onSurfaceReady(int surfaceWidth, int surfaceHeight);
	}
}
