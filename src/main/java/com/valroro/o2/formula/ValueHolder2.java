/*
 * Wraps one TextString, taken as given with no retain call here, and releases it once when the
 * holder is deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class ValueHolder2 extends RefCounted {
	protected TextString value = null;
	public ValueHolder2(TextString value) {
		this.value = value;
	}
	public TextString getValue() {
		return this.value;
	}
	@Override
	public void onDealloc() {
		if (this.value != null) {
			this.value.release();
			this.value = null;
		}
		;
	}
}
