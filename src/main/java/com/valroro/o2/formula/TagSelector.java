package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class TagSelector extends DelegatingAtom {

	public TagSelector() {
	}

	@Override
	public boolean readFrom(ByteArrayReader reader, ParseContext context) {
		RepeatNode container = null;
		// Picks the delegate from the record type in limits; every type other than the two tag
		// kinds becomes a raw byte record spanning limits' offset and size.
		switch(TextEnums.RecordType.fromValue(limits.type)){
		case RT_ProgStringTag:
			container = new ArrayValueRecord();
			break;
		case RT_ProgBinaryTag:
			container = new ProgBinaryTagContainer();
			break;
		default:
			container = new ByteStringRecord(limits.offset, 
					limits.size,
					limits.type);
			break;
		}
		delegate = container;
		return true;
	}
}
