package com.valroro.o2.formula;

/** The document info string atom of instance 0x14. */
class DefaultCjfItem extends CStringAtom {
	public DefaultCjfItem() {
		super((byte)0, (char)0x14);
	}
}
