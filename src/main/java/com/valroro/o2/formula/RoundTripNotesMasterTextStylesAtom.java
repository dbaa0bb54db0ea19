/*
 * A ByteStringRecord tagged with the RT_RoundTripNotesMasterTextStyles12Atom type; it holds
 * nothing to release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;

class RoundTripNotesMasterTextStylesAtom extends ByteStringRecord {

	public RoundTripNotesMasterTextStylesAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripNotesMasterTextStyles12Atom.getValue());
	}

	@Override
	public void onDealloc() {
		;
	}
}
