package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;

class TagSelector extends DelegatingAtom {

	public TagSelector() {
	}

	@Override
	public boolean readFrom(ByteArrayReader reader, ParseContext context) {
		RepeatNode container = null;
		// Picks the delegate from the record type in the header; every type other than the two tag
		// kinds becomes a raw byte record with the same header.
		switch(TextEnums.RecordType.fromValue(head.recordType)){
		case RT_ProgStringTag:
			container = new ArrayValueRecord();
			break;
		case RT_ProgBinaryTag:
			container = new ProgBinaryTagContainer();
			break;
		default:
			container = new ByteStringRecord(head.version, 
					head.instance,
					head.recordType);
			break;
		}
		delegate = container;
		return true;
	}
}
