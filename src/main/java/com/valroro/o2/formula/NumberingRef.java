package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Holds three strings without retaining them, yet onDealloc() releases all three, so callers hand over
 * their references.
 */
class NumberingRef extends RefCounted {
	public TextString first, second, third;
	public NumberingRef(TextString first, TextString second, TextString third) {
		super();
		this.first = first;
		this.second = second;
		this.third = third;
	}
	public TextString getFirst() {
		return this.first;
	}
	public TextString getSecond() {
		return this.second;
	}
	public TextString getThird() {
		return this.third;
	}
	@Override
	public void onDealloc() {
		if (this.first != null) {
			this.first.release();
			this.first = null;
		}
		if (this.second != null) {
			this.second.release();
			this.second = null;
		}
		if (this.third != null) {
			this.third.release();
			this.third = null;
		}
	}
}
