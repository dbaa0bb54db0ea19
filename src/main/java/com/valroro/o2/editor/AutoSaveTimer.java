/*
 * Posts an auto-save request while the owning DocumentView has unsaved changes. start reads the
 * interval from settings (default 60 seconds) and schedules run only when the current file has
 * flag 32 and the interval is positive. run then reschedules itself every time, and stop removes
 * anything pending. saveIfChanged posts a SaveEvent only when the style's cache time has moved
 * past the last one saved.
 */
package com.valroro.o2.editor;

import android.os.Handler;

import com.valroro.collect.DateTime;
import com.valroro.eventbus.EventBus;
import com.valroro.o2.api.O2Settings;
import com.valroro.o2.colour.SaveEvent;

public class AutoSaveTimer implements Runnable {

	private DocumentView owner;
	private Handler handler;
	private int intervalSecs;
	private DateTime lastSnapshot;
	
	public AutoSaveTimer(DocumentView owner) {
		this.owner = owner;
	}
	
	public void start() {
		intervalSecs = O2Settings.getAutoSaveIntervalSecs(owner.getContext(), 60);
		if (owner.canHandle(32) && intervalSecs > 0) {
			if (handler == null) {
				handler = new Handler();
			}
			// Clearing first means repeated start calls, from setDataFragment and then onResume,
			// never leave two chains of run posted at once.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(this, intervalSecs * 1000);
		}
	}
	
	public void stop() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	public void saveIfChanged() {
		if (owner.isDirty()) {
			DateTime cacheTime = owner.document.style.getCache();
			// A save fires at most once per cache time: if the snapshot and the cache time are
			// equal, compareTo gives 0 and no event is posted.
			if (lastSnapshot == null || lastSnapshot.compareTo(cacheTime) < 0) {
				// take a "snapshot" of a state and store its cache time
				lastSnapshot = cacheTime;
				EventBus.getInstance().onEvent(new SaveEvent(SaveEvent.SaveAction.AUTO_SAVE));
			}
		}
	}

	@Override
	public void run() {
		int delay = intervalSecs;
		if (owner.isDirty()) {
			// The negated secondsFromNow is used as the age of the cache time. Only a state older
			// than 5 seconds is saved; a more recent edit pushes the retry to 2 seconds instead of
			// the full interval.
			if (-owner.document.style.getCache().secondsFromNow() > 5f) {
				saveIfChanged();
			} else {
				// attempt again shortly
				delay = 2;
			}
		}
		// and again after |delay| seconds..
		handler.postDelayed(this, delay * 1000);
	}
}
