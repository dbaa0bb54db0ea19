/*
 * Picks the concrete record for the header's record type and installs it as the delegate. Eight
 * types are recognised. Any other type returns false and leaves the current delegate as it was.
 * The new delegate is only constructed here; its body is not read in this method.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;

class RoundTripAtomFactory extends DelegatingAtom {
	public RoundTripAtomFactory() {
		;
	}

	@Override
	public boolean readFrom(ByteArrayReader reader, ParseContext context) {
		boolean acceptance = true;
		RepeatNode delegate = null;

		switch (RecordType.fromValue(head.recordType)) {
		case RT_RoundTripOriginalMainMasterId12Atom:
			delegate = new RoundTripOriginalMainMasterIdAtom();
			break;
		case RT_RoundTripTheme12Atom:
			delegate = new RoundTripThemeAtom();
			break;
		case RT_RoundTripColorMapping12Atom:
			delegate = new RoundTripColorMappingAtom();
			break;
		case RT_RoundTripOArtTextStyles12Atom:
			delegate = new RoundTripOArtTextStylesAtom();
			break;
		case RT_RoundTripAnimationHashAtom12Atom:
			delegate = new RoundTripAnimationHashAtom();
			break;
		case RT_RoundTripAnimationAtom12Atom:
			delegate = new RoundTripAnimationAtom();
			break;
		case RT_RoundTripCompositeMasterId12Atom:
			delegate = new RoundTripCompositeMasterIdAtom();
			break;
		case RT_RoundTripContentMasterInfo12Atom:
			delegate = new RoundTripContentMasterInfoAtom();
			break;
		default:
			acceptance = false;
			break;
		}

		// Assignment waits until the switch matched, so an unknown type never clears an existing
		// delegate.
		if (acceptance) {
			this.delegate = delegate;
		}
		return acceptance;
	}
}
