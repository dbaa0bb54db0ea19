package com.valroro.eventbus;

import android.os.HandlerThread;
import android.os.Looper;

public class LooperThread extends HandlerThread {
	private Looper looper = null;

	/**
	 * Create a new thread to run a Looper. It must be started before its
	 * Looper can be retrieved.
	 */
	public LooperThread() {
		super("EventBus");
	}

	/** Retrieve the Looper from this thread, waiting until it is initialised */
	public synchronized Looper awaitLooper() {
		return getLooper();
	}

	/** Tell the Looper to quit */
	public synchronized void quitLooper() {
		if (looper != null) {
			looper.quit();
		}
	}

	/** Retrieve the Looper from this thread, waiting until it is initialised */
	@Override
	public Looper getLooper() {
		synchronized (this) {
			// Loops rather than waiting once, because wait() can return before run() has published
			// the Looper and an interrupt is swallowed; the caller only gets back a non-null
			// Looper.
			while (looper == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}

		return looper;
	}

	/** Perform initialisation in the new thread */
	@Override
	public void run() {
		Looper.prepare();
		synchronized (this) {
			// Published under the same lock that getLooper() waits on, so notifyAll() cannot be
			// missed.
			looper = Looper.myLooper();
			notifyAll();
		}
		Looper.loop();
	}
}
