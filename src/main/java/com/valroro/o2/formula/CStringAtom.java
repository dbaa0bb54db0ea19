/*
 * Wraps a UTF-16 string as a record body, reading and writing it through UnicodeCString, and adds
 * its byte length to what fixedSize and getDepth report.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class CStringAtom extends RepeatNode {
	public UnicodeCString stringValue;

	public CStringAtom(byte recVer, char recInst) {
		super(recVer, recInst, (char) TextEnums.RecordType.RT_CString.getValue());
		this.stringValue = new UnicodeCString();
	}

	@Override
	public int getDepth() {
		int result;

		result = super.getDepth() + this.fixedSize();
		return result;
	}

	@Override
	public boolean readRecordBody(ByteArrayReader buffer, IdCounter idContext) {
		// The record length is in bytes; each character takes two.
		return this.stringValue.readFrom(buffer, (char) (this.head.length / 2));
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter idContext) {
		return this.stringValue.writeTo(target);
	}

	@Override
	public int fixedSize() {
		int result;

		result = super.fixedSize() + this.stringValue.getByteLength();
		return result;
	}

	@Override
	public void onDealloc() {
		if (this.stringValue != null) {
			this.stringValue.release();
			this.stringValue = null;
		}
	}
}
