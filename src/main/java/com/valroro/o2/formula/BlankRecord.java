/*
 * A CStringAtom built with zero byte and zero char arguments; nothing else is added.
 */
package com.valroro.o2.formula;

class BlankRecord extends CStringAtom {
	public BlankRecord() {
		super((byte) 0, '\0');
	}
}
