/*
 * Holds the three chars that CellRecord2's sub-records share; CellRecord2 seeds, reads and copies
 * them through these accessors. onAttach copies all three from another record, so the source must
 * be a CharTripleRecord.
 */
package com.valroro.o2.formula;

/** a property value with 3 characters */
class CharTripleRecord extends FormatRule {
	protected char firstChar = 0;
	protected char secondChar = 0;
	protected char thirdChar = 0;
	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		CharTripleRecord other = (CharTripleRecord)source;
		setFirstChar(other.getFirstChar());
		setSecondChar(other.getSecondChar());
		setThirdChar(other.getThirdChar());
	}
	@Override
	public void onDealloc() {
	}
	public void setFirstChar(char b) { firstChar = b; }
	public void setSecondChar(char b) { secondChar = b; }
	public void setThirdChar(char b) { thirdChar = b; }
	public CharTripleRecord() {
		super();
		firstChar = 0;
		secondChar = 0;
		thirdChar = 0;
	}
	public char getFirstChar() { return firstChar; }
	public char getSecondChar() { return secondChar; }
	public char getThirdChar() { return thirdChar; }
}
