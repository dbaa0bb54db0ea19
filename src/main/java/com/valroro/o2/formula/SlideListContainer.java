/*
 * Passes (byte) 0 and (char) 6 to the CStringAtom constructor and adds nothing else.
 */
package com.valroro.o2.formula;

class SlideListContainer extends CStringAtom {

	public SlideListContainer() {
		super((byte) 0, (char) 6);
	}

}
