package com.valroro.o2.formula;

class SlideNumberRecord extends CStringAtom {

	public SlideNumberRecord() {
		super((byte)0, '\u0004');
	}

}
