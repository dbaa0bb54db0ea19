/*
 * Holds a single char that starts as '\0' and has nothing to release.
 */
package com.valroro.o2.formula;

class CharHolder extends CriteriaState {
	public char value = '\0';
	
	public CharHolder() {
		super();
		value = '\0';
	}

	@Override
	public void onDealloc() {
	}
}
