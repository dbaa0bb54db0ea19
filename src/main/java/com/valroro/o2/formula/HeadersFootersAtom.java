package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HeadersFootersAtom extends RepeatNode {
	public short flagBits = 0;
	public boolean hasDate = false;
	public boolean hasTime = false;
	public boolean hasPageNumber = false;
	public boolean hasFooter = false;
	public boolean hasHeader = false;
	public boolean hasSlideNumber = false;

	public HeadersFootersAtom() {
		super((byte)0, '\u0000', (char)TextEnums.RecordType.RT_HeadersFootersAtom.getValue());
		this.flagBits = 0;
		this.hasDate = false;
		this.hasTime = false;
		this.hasPageNumber = false;
		this.hasFooter = false;
		this.hasHeader = false;
		this.hasSlideNumber = false;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader stream, IdCounter stack) {
		this.flagBits = BinaryIo.readShort(stream);
		short header = BinaryIo.readShort(stream);
		this.hasDate = (header & 1) != 0;
		this.hasTime = (header & 2) != 0;
		this.hasPageNumber = (header & 4) != 0;
		this.hasFooter = (header & 8) != 0;
		this.hasHeader = (header & 16) != 0;
		this.hasSlideNumber = (header & 32) != 0;
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter stream, IdCounter stack) {
		boolean result = BinaryIo.writeShort(stream, this.flagBits);
		short flags = 0;
		if (this.hasDate) {
			flags |= 1;
		}
		if (this.hasTime) {
			flags |= 2;
		}
		if (this.hasPageNumber) {
			flags |= 4;
		}
		if (this.hasFooter) {
			flags |= 8;
		}
		if (this.hasHeader) {
			flags |= 16;
		}
		if (this.hasSlideNumber) {
			flags |= 32;
		}
		result = result && BinaryIo.writeShort(stream, flags);
		return result;
	}

	@Override
	public void onDealloc() {
	}
}
