package com.valroro.o2.formula;

class IndexedCStringAtom extends CStringAtom {
	public IndexedCStringAtom() {
		super((byte)0, '\u0007');
	}
}
