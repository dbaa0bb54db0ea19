/*
 * An AnimationEffect subclass that adds nothing and has an empty onDealloc.
 */
package com.valroro.o2.formula;

class StubRecord extends AnimationEffect {

	public StubRecord() {

	}

	@Override
	public void onDealloc() {

	}
}
