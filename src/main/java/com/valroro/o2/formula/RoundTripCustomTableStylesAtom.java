/*
 * A ByteStringRecord tagged with the RT_RoundTripCustomTableStyles12Atom type; it holds nothing to
 * release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;

class RoundTripCustomTableStylesAtom extends ByteStringRecord {
	public RoundTripCustomTableStylesAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripCustomTableStyles12Atom.getValue());

	}

	@Override
	public void onDealloc() {
		;
	}
}
