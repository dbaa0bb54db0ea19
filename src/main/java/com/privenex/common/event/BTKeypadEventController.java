/*
 * Turns a key listener fixed at construction into a View.OnKeyListener that forwards each key call
 * and its result. One adapter instance is returned on every request.
 */
package com.privenex.common.event;

import android.view.KeyEvent;
import android.view.View;

public class BTKeypadEventController {
	private onBTKeyListener mListener;
	
	public interface onBTKeyListener {
		boolean onKey(View v, int keyCode, final KeyEvent event);
	}
	
	public BTKeypadEventController(onBTKeyListener listener) {
		this.mListener = listener;
	}
	
	public View.OnKeyListener getBTKeyOnKeyListener() {
		return mOnBTKeyListener;
	}
	
	/**
	 * It reads mListener when each key arrives.
	 */
	private View.OnKeyListener mOnBTKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			return mListener.onKey(v, keyCode, event);
		}
	};
}
