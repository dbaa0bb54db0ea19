/*
 * Reads a record's body into a byte builder, skipping a header whose size subclasses can supply.
 * The base header is empty, and the readability and writability checks always pass.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

/** record whose body after the header is appended to a ByteBuilder */
class ContinuationRecord extends RefCounted {
	public boolean isWritable(char recordType, FormatRule target, PaddingWriter output) {
		return true;
	}
	public boolean canRead(LittleEndianReader source) {
		return true;
	}
	public int getHeaderSize() { return 0; }
	public void readContinuation(LittleEndianReader source, int size, ByteBuilder output) {
		// Nothing is read when size does not exceed the header; the bytes read are released after
		// they are appended.
		int bodySize = size - getHeaderSize();
		if (bodySize > 0) {
			ByteArrayData dataResult = BinaryIo.readBytes(source, bodySize, true);
			output.appendData(dataResult);
			if (dataResult != null) {
				dataResult.release();
			}
		}
	}
	
	public ContinuationRecord() {
		super();
	}
}
