/*
 * Carries one evaluated TextString from a formula token through ParseCursor, and releases that
 * value when the result is deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class ParseResult extends RefCounted {
	public TextString value = null;

	public boolean done = false;

	/**
	 * 
	 * @see com.valroro.collect.RefCounted#dispose()
	 */
	@Override
	public void onDealloc() {
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
	}

}
