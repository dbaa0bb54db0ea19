/*
 * Holds an int level and five doubles (minimum, maximum, step, offset, weight) as a format rule.
 * readFields and writeFields move them in that fixed order, onAttach copies them from another
 * record, and canAdopt matches two records only when all six values are equal.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ChartPointRecord extends FormatRule {
	
	protected int level = 0;
	protected double minimum = 0.0;
	protected double maximum = 0.0;
	protected double step = 0.0;
	protected double offset = 0.0;
	protected double weight = 0.0;
	public int getLevel() { return level; }
	public void setMinimum(double val) { minimum = val; }
	public void setLevel(int val) { level = val; }
	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		ChartPointRecord other = (ChartPointRecord)source;
		setLevel(other.getLevel());
		setMinimum(other.getMinimum());
		setMaximum(other.getMaximum());
		setStep(other.getStep());
		setOffset(other.getOffset());
		setWeight(other.getWeight());
	}
	public boolean readFields(LittleEndianReader source) {
		// Read order must match writeFields: level first, then the five doubles. The method
		// reports true in every case.
		setLevel(BinaryIo.cursorPosition(source));
		setMinimum(BinaryIo.cursorDouble(source));
		setMaximum(BinaryIo.cursorDouble(source));
		setStep(BinaryIo.cursorDouble(source));
		setOffset(BinaryIo.cursorDouble(source));
		setWeight(BinaryIo.cursorDouble(source));
		return true;
	}
	public boolean writeFields(PaddingWriter output) {
		// Stops at the first failed write, since && short-circuits.
		return BinaryIo.writeInt(output, getLevel()) &&
			BinaryIo.writeDouble(output, getMinimum()) &&
			BinaryIo.writeDouble(output, getMaximum()) &&
			BinaryIo.writeDouble(output, getStep()) &&
			BinaryIo.writeDouble(output, getOffset()) &&
			BinaryIo.writeDouble(output, getWeight());
	}
	public double getMinimum() { return minimum; }
	public void setMaximum(double val) { maximum = val; }
	@Override
	public boolean canAdopt(FormatRule source) {
		ChartPointRecord other = (ChartPointRecord)source;
		// Uses exact == on the doubles, so values that differ only by rounding, or NaN values, do
		// not match.
		return getLevel() == other.getLevel() &&
			getMinimum() == other.getMinimum() &&
			getMaximum() == other.getMaximum() &&
			getStep() == other.getStep() &&
			getOffset() == other.getOffset() &&
			getWeight() == other.getWeight();
	}
	public void setStep(double val) { step = val; }
	public double getMaximum() { return maximum; }
	public void setOffset(double val) { offset = val; }
	public double getStep() { return step; }
	public void setWeight(double val) { weight = val; }
	@Override
	public FormatRule newInstance() {
		return new ChartPointRecord();
	}
	@Override
	public void onDealloc() {
	}
	@Override
	public int estimateSize() {
		// Four bytes for the int plus five eight-byte doubles: 4 + 5 × 8 = 44.
		return 44;
	}
	public double getOffset() { return offset; }
	public double getWeight() { return weight; }
	
	public ChartPointRecord() {
		super();
		level = 0;
		minimum = 0.0;
		maximum = 0.0;
		step = 0.0;
		offset = 0.0;
		weight = 0.0;
	}
}
