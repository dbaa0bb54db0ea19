package com.valroro.o2.formula;

class NoteMarkerRecord extends CStringAtom {

	public NoteMarkerRecord() {
		super((byte)0, '\u0002');
	}

}
