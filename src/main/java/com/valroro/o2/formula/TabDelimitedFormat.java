package com.valroro.o2.formula;

/** The document info string atom of instance 9. */
class TabDelimitedFormat extends CStringAtom {
	public TabDelimitedFormat() {
		super((byte)0, (char)9);
	}
}
