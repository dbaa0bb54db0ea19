package com.valroro.o2.formula;

import com.valroro.collect.ByteArrayData;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

/**
 * Paragraph property run used by the binary format reader and writer.
 */
class ParagraphRun extends ConditionSet {
	public char flags6 = '\u0000';

	/**
	 * Constructs a new instance.
	 */
	public ParagraphRun(int rowIndex, int columnIndex) {
		super(rowIndex, columnIndex);
		this.flags6 = '\u0000';
	}

	public int computeSize(boolean useShort) {
		int total = 0;
		total = totalWeight();
		total += 2;
		int padding = 1;
		if ((!useShort && ((total % 2) == 0))) {
			++padding;
		}
		total += padding;
		return total;
	}

	public void applyStyle(ByteArrayReader buffer, ByteArrayData data, int index) {
		RecordArrayHolder.readFromBytes(data, index, this.criteria);
	}

	@Override
	public void attachTo(ConditionSet conditionSet) {
		((ParagraphRun)conditionSet).flags6 = this.flags6;
	}

	public boolean readFrom(ByteArrayReader buffer, ByteArrayData data, boolean useShort) {
		int size = 0;
		if (useShort) {
			size = BinaryIo.readByte(buffer) & 255;
		} else {
			// in the long form the length is stored in words
			int lsb = BinaryIo.readByte(buffer) & 255;
			if ((lsb == 0)) {
				size = (BinaryIo.readByte(buffer) & 255) * 2;
			} else {
				size = lsb * 2 - 1;
			}
		}
		this.flags6 = BinaryIo.readChar(buffer);
		size -= 2;
		while (size >= 2) {
			FieldValue fValue = new FieldValue();
			char read_fLength = fValue.read(buffer);
			if ((fValue.header == '\u6646')) {
				// the remaining properties are taken from the data stream
				applyStyle(buffer, data, fValue.intValue);
				fValue.release();
				break;
			} else if ((fValue.header != '\u646b')) {
				BinaryIo.insertItem(this.criteria, fValue, false);
			} else {
				fValue.release();
			}
			size -= read_fLength;
		}
		return true;
	}

	public boolean writeTo(DataBlockWriter buffer, boolean useShort) {
		int size = totalWeight();
		size += 2;
		boolean result = true;
		if (useShort) {
			result = ((result && BinaryIo.writeByte(buffer, (byte)size))) ? (true) : (false);
		} else if ((size % 2) == 0) {
			boolean small = BinaryIo.writeByte(buffer, (byte)0);
			if ((small && BinaryIo.writeByte(buffer, (byte)(size / 2)))) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = ((result && BinaryIo.writeByte(buffer, (byte)((size + 1) / 2)))) ? (true) : (false);
		}
		result = ((result && BinaryIo.writeChar2(buffer, this.flags6))) ? (true) : (false);
		matchesAll(buffer);
		return result;
	}

	@Override
	public boolean sameAs(ConditionSet obj) {
		boolean result = super.sameAs(obj);
		if ((this.flags6 != ((ParagraphRun)obj).flags6)) {
			result = false;
		}
		return result;
	}

	@Override
	public ConditionSet duplicate() {
		ParagraphRun pNew = new ParagraphRun(this.rowIndex, this.colIndex);
		copyTo(pNew);
		return pNew;
	}

	@Override
	public void onDealloc() {
	}

}
