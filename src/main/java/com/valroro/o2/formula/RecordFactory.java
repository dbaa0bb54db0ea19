package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class RecordFactory extends DelegatingAtom {

	// operations

	public RecordFactory() {
	}

	@Override
	public boolean readFrom(ByteArrayReader reader, ParseContext state) {

		boolean result = true;
		RepeatNode node = null;

		// Picks the node from the header instance (0 mouse click, 1 mouse over); any value other than 0 or 1 returns false and
		// leaves delegate unchanged.
		switch ((int) this.head.instance) {
		default:
			return false;

		case 0:
			node = new InteractiveInfoContainer();
			break;

		case 1:
			node = new InteractiveInfoWrapper();
			break;
		}

		this.delegate = node;
		return result;
	}
}
