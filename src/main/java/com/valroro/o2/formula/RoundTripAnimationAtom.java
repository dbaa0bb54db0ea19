/*
 * A ByteStringRecord tagged with the RT_RoundTripAnimationAtom12Atom type; it holds nothing to
 * release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;

class RoundTripAnimationAtom extends ByteStringRecord {
	public RoundTripAnimationAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripAnimationAtom12Atom.getValue());

	}


	@Override
	public void onDealloc() {
		;
	}
}
