/*
 * Wraps an onBTKeyListener in a View.OnKeyListener that forwards each key call and returns its
 * result. Each call to getBTKeyOnKeyListener builds a new adapter.
 */
package com.privenex.common.event;

import android.view.KeyEvent;
import android.view.View;

public class BTKeyEventListener {
	public interface onBTKeyListener {
		boolean onBTKey(View v, int keyCode, final KeyEvent event);
	}

	public View.OnKeyListener getBTKeyOnKeyListener(final onBTKeyListener listener) {
		return new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return listener.onBTKey(v, keyCode, event);
			}
		};
	}

}
