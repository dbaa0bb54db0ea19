package com.valroro.o2.formula;

class SpacingRecord extends SizedCharRecord {
	public SpacingRecord() {
		super((byte) 0, '\u0001');
	}
}
