/*
 * Passes (byte) 0 and (char) 1 to the CStringAtom constructor and adds no behaviour of its own.
 */
package com.valroro.o2.formula;

class NotesContainer extends CStringAtom {

	public NotesContainer() {
		super((byte) 0, (char) 1);

	}

}
