/*
 * A ByteStringRecord tagged with the RT_RoundTripOArtTextStyles12Atom type; it holds nothing to
 * release.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;

class RoundTripOArtTextStylesAtom extends ByteStringRecord {

	public RoundTripOArtTextStylesAtom() {
		super((byte) 0, (char) 0, (char) RecordType.RT_RoundTripOArtTextStyles12Atom.getValue());
	}

	@Override
	public void onDealloc() {
		;
	}
}
