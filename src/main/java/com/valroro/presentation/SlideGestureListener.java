/*
 * Turns gestures on the playing slide into playback commands posted to the shared event bus.
 */
package com.valroro.presentation;

import android.view.GestureDetector;
import android.view.MotionEvent;

import citrix.android.util.Log;

import com.valroro.eventbus.EventBus;
import com.valroro.o2.action.PlaybackEvent;

public class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {
	protected EventBus bus;

	public SlideGestureListener() {
		bus = EventBus.getInstance();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		super.onFling(e1, e2, velocityX, velocityY);

		Log.d("SlideOnGestureDetectorListener", "onFling velocityX: " + velocityX + " velocityY: " + velocityY);
		// A rightward fling (positive x velocity) goes back; any other fling, even a purely
		// vertical one, goes forward.
		PlaybackEvent event = velocityX > 0 ? PlaybackEvent.moveBack : PlaybackEvent.moveForward;
		bus.onEvent(event);
		// Returning true marks the fling as consumed.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		super.onSingleTapUp(e);

		Log.d("SlideOnGestureDetectorListener", "onSingleTapUp");
		PlaybackEvent event = PlaybackEvent.moveForward;
		bus.onEvent(event);
		return true;
	}
}
