/*
 * A View base that keeps a list of value listeners; subclasses call onIndexChanged when the
 * selected entry changes, and every registered listener then receives that index.
 */
package com.valroro.infopopover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AbstractWheelView extends View {
	public interface OnScrollPositionListener { void onValueChanged(int v); }

	public ArrayList<OnScrollPositionListener> listeners = new ArrayList<OnScrollPositionListener>();

	public AbstractWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Listeners are called in the order they were added, and one added twice is called twice.
	 */
	protected void notifyListeners(int n) {
		for (OnScrollPositionListener l : listeners)
			l.onValueChanged(n);
	}

	/** A new entry was selected: the listeners hear of it. */
	protected void onIndexChanged(int index) {
		notifyListeners(index);
	}

	public synchronized void addListener(OnScrollPositionListener listener) {
		listeners.add(listener);
	}

}
