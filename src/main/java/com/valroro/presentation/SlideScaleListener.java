/*
 * Stops playback when the user pinches inward.
 */
package com.valroro.presentation;

import android.view.ScaleGestureDetector;

import citrix.android.util.Log;

import com.valroro.o2.action.PlaybackEvent;

public class SlideScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private float beginScale;
	private float endScale;

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		Log.d("SlideOnScaleDetectorListener", "onScale detector: " + detector);
		// A step shrinking by more than 10%, e.g. factor 0.85, stops at once; returning false
		// otherwise lets the detector keep accumulating the factor.
		if (detector.getScaleFactor() < 0.9) {
			PlaybackEvent.postStop();
			return true;
		}
		return false;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		beginScale = detector.getScaleFactor();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		endScale = detector.getScaleFactor();
		// Also stops when the final factor is below the starting one.
		if (beginScale > endScale) {
			PlaybackEvent.postStop();
		}
	}
}
