/*
 * Holds a size and a count, reading the size with readIntAt and the count with readIntAlt and
 * writing them back with the matching helpers in the same order; onAttach copies both from another
 * SizedRecord.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class SizedRecord extends FormatRule {
	public int sizeValue;
	protected int countValue;

	public SizedRecord() {
		sizeValue = 0;
		countValue = 0;
	}

	public int getCountValue() {
		return countValue;
	}

	public void setCountValue(int value) {
		countValue = value;
	}

	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		// The cast throws ClassCastException when source is another FormatRule subtype.
		SizedRecord other = (SizedRecord) source;
		setCountValue(other.getCountValue());
		sizeValue = other.sizeValue;
	}

	public boolean readFrom(LittleEndianReader reader) {
		sizeValue = (int) BinaryIo.readIntAt(reader);
		setCountValue((int) BinaryIo.readIntAlt(reader));
		// Always reports success, whatever the reads return.
		return true;
	}

	public boolean validate(PaddingWriter writer) {
		boolean result = true;
		result = result && BinaryIo.writeIntAt(writer, sizeValue);
		result = result && BinaryIo.writeIntAlt(writer, getCountValue());
		return result;
	}

	@Override
	public FormatRule newInstance() {
		return new SizedRecord();
	}

	@Override
	public int estimateSize() {
		// Fixed estimate that does not depend on the stored values.
		return 8;
	}
}
