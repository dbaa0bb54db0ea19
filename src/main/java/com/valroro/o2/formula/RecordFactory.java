package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class RecordFactory extends AbstractRecordFactory {

	// operations

	public RecordFactory() {
	}

	@Override
	public boolean createFrom(ByteArrayReader reader, ParseContext state) {

		boolean result = true;
		RepeatNode node = null;

		// Picks the node from RecordLimits.kind; any value other than 0 or 1 returns false and
		// leaves delegate unchanged.
		switch ((int) RecordLimits.kind) {
		default:
			return false;

		case 0:
			node = new DelegatingAtomPlaceholder();
			break;

		case 1:
			node = new InteractiveInfoWrapper();
			break;
		}

		this.delegate = node;
		return result;
	}
}
