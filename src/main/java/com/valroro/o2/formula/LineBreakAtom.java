package com.valroro.o2.formula;

class LineBreakAtom extends SizedCharRecord {
// public methods
	public LineBreakAtom(){
		// Passes 0 and the newline character 10 to the base record.
		super((byte)(0), (char)(10));
	}// LineBreakAtom
}// class LineBreakAtom
