/*
 * Holds a tag and four ints that parseBytes reads and writeBytes writes in a fixed order, while
 * the inherited rule list decides what is written as the fourth value. accepts prunes that list
 * against a range, and hasChar matches one character value.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RangeRecord extends FormatRule {
	public char tag;
	protected int firstValue;
	protected int secondValue;
	protected int thirdValue;
	protected int fourthValue;

	public RangeRecord() {
		firstValue = 0;
		tag = 0;
		secondValue = 0;
		thirdValue = 0;
		fourthValue = 0;
	}

	public int getFirstValue() {
		return firstValue;
	}

	@Override
	public int length(FormatChar context) {
		// Fixed size of 18 for every context.
		return 18;
	}

	public void setFirstValue(int value) {
		firstValue = value;
	}

	@Override
	public boolean accepts(CharRange range) {
		// Prunes the inherited rules against the range first, so a record whose rules are all
		// removed reports false.
		removeUnaccepted(range);
		return getRuleCount() > 0;
	}

	@Override
	public boolean parseBytes(FormatChar form, LittleEndianReader reader, int flags) {
		tag = BinaryIo.readCharValue(reader);
		setFirstValue(BinaryIo.readInt2(reader));
		setSecondValue(BinaryIo.readInt2(reader));
		// The third value uses a different int helper from the other three, and writeBytes matches
		// it with writeIntAlt.
		setThirdValue(BinaryIo.readIntAlt(reader));
		setFourthValue(BinaryIo.readInt2(reader));

		return true;
	}

	@Override
	public boolean writeBytes(FormatChar form, PaddingWriter writer) {
		boolean result = true;

		int size = getRuleCount();
		// The parsed fourth value is replaced by the current rule count. Example: a parsed 5 with
		// 3 rules left after accepts writes 3 and stores 3.
		setFourthValue(size);

		result = result && BinaryIo.writeCharValue(writer, tag);
		result = result && BinaryIo.writeInt2(writer, getFirstValue());
		result = result && BinaryIo.writeInt2(writer, getSecondValue());
		result = result && BinaryIo.writeIntAlt(writer, getThirdValue());
		result = result && BinaryIo.writeInt2(writer, size);

		return result;
	}

	@Override
	public boolean hasChar(char value) {
		return (value == '\u01be');
	}

	public int getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(int value) {
		secondValue = value;
	}

	public void setThirdValue(int thirdValue) {
		this.thirdValue = thirdValue;
	}

	public int getThirdValue() {
		return thirdValue;
	}

	public void setFourthValue(int value) {
		fourthValue = value;
	}
}
