package com.valroro.o2.formula;

class IndentRecord extends SizedCharRecord {
	public IndentRecord() {
		super((byte) 0, '\u0001');
	}
}
