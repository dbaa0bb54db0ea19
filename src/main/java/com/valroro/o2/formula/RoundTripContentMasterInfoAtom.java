/*
 * A ByteStringRecord tagged with the RT_RoundTripContentMasterInfo12Atom type; it holds nothing to
 * release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;

class RoundTripContentMasterInfoAtom extends ByteStringRecord {
	public RoundTripContentMasterInfoAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripContentMasterInfo12Atom.getValue());
	}

	@Override
	public void onDealloc() {
		;
	}
}
