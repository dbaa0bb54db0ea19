/*
 * Holds two int counts and reads or writes them in a fixed order, firstCount then secondCount,
 * using the same int helper in both directions; onAttach copies both from another PairRecord.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class PairRecord extends FormatRule {
	public int firstCount;
	public int secondCount;

	public PairRecord() {
		firstCount = 0;
		secondCount = 0;
	}

	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		PairRecord other = (PairRecord) source;
		firstCount = other.firstCount;
		secondCount = other.secondCount;
	}

	public boolean readFrom(LittleEndianReader reader) {
		firstCount = (int) BinaryIo.readIntAt(reader);
		secondCount = (int) BinaryIo.readIntAt(reader);
		// Always reports success, whatever the reads return.
		return true;
	}

	public boolean validate(PaddingWriter writer) {
		boolean result = true;
		result = result && BinaryIo.writeIntAt(writer, firstCount);
		result = result && BinaryIo.writeIntAt(writer, secondCount);
		return result;
	}

	@Override
	public FormatRule newInstance() {
		return new PairRecord();
	}

	@Override
	public int estimateSize() {
		// Fixed estimate that does not depend on the stored values.
		return 8;
	}
}
