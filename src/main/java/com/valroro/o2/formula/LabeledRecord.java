/*
 * Holds a record made of a length-prefixed label in a fixed 63-byte slot, a nested RecordFields
 * block, and a run of integer fields and flags, and moves it between memory and bytes. readFrom
 * and writeBytes walk the same layout in the same order, so a field added to one must be added at
 * the same place in the other. The label and the nested record are reference-counted objects held
 * by this rule: the setters, onAttach and onDealloc release the old one before dropping it.
 * onAttach fills this instance from another LabeledRecord and deep-copies its nested block.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class LabeledRecord extends FormatRule {
	/**
	 * Set by readFrom from the label's length byte, not from a position in the stream.
	 */
	protected int startOffset;
	protected TextString label;
	protected RecordFields nestedRecord;
	protected int extentA;
	protected int extentB;
	protected boolean flagF;
	protected boolean flagG;
	protected boolean flagH;
	protected int sizeJ;
	protected int sizeK;
	protected int sizeL;

	public LabeledRecord() {
		label = new TextString("");
		nestedRecord = null;
	}

	public int getStartOffset() {
		return startOffset;
	}

	@Override
	public int length(FormatChar context) {
		// Fixed size of 118 for every context; it does not depend on the label or nested record
		// contents.
		return 118;
	}

	public void setStartOffset(int value) {
		startOffset = value;
	}

	public void setLabel(TextString value) {
		// release the old label before storing a copy of the new one
		if (label != null) {
			label.release();
			label = null;
		}
		// readFrom releases its temporary string right after calling this, and onDealloc releases
		// whatever is stored here.
		label = BinaryIo.toOperand(value, true, FormatConstants.TriState._invalid_bool);
	}

	public void setNestedRecord(RecordFields value) {
		nestedRecord = value;
	}

	@Override
	public void onAttach(FormatRule source) {
		super.onAttach(source);
		// The cast throws ClassCastException if source is another FormatRule subtype.
		LabeledRecord other = (LabeledRecord) source;
		setStartOffset(other.getStartOffset());
		setLabel(other.getLabel());

		// Clearing first means the old block is released even when the source has no nested
		// record, in which case this one stays null.
		clearNestedRecord();
		RecordFields otherNested = other.getNestedRecord();
		if (otherNested != null)
			setNestedRecord((RecordFields) otherNested.deepCopy());

		setExtentA(other.getExtentA());
		setExtentB(other.getExtentB());
		setFlagF(other.isFlagF());
		setFlagG(other.isFlagG());
		setFlagH(other.isFlagH());
		setSizeJ(other.getSizeJ());
		setSizeK(other.getSizeK());
		setSizeL(other.getSizeL());
	}

	public void setFlagF(boolean value) {
		flagF = value;
	}

	public boolean readFrom(FormatChar form, LittleEndianReader reader) {
		char formValue = form.getValue();
		boolean isUcs2 = formValue >= '\u0600';

		// The length is a signed byte, so a value above 127 becomes negative and, like zero, skips
		// reading the label text.
		byte labelLen = (byte) BinaryIo.readByte(reader);
		setStartOffset((int) labelLen);

		// Position just after the length byte; the slot end is measured from here regardless of
		// how many bytes the label consumed.
		int offset = reader.position();

		if (labelLen > 0) {
			TextString tmp = ShapeConverter.readStringWithCount(isUcs2, labelLen, reader);
			setLabel(tmp);
			if (tmp != null)
				tmp.release();
		}

		// the label occupies a fixed-size slot
		offset += 63;
		reader.seek((long) offset);

		// A nested record left from an earlier read is reused rather than replaced.
		if (getNestedRecord() == null)
			setNestedRecord(new RecordFields());

		// Only this result is returned; the integer reads that follow do not affect it.
		boolean result = getNestedRecord().readFrom(reader);

		setExtentA((int) BinaryIo.readIntAlt(reader));
		BinaryIo.readIntAt(reader); // value discarded
		setExtentB((int) BinaryIo.readIntAt(reader));
		setFlagF(BinaryIo.readIntAt(reader) != 0);
		setFlagG(BinaryIo.readIntAt(reader) != 0);
		setFlagH(BinaryIo.readIntAt(reader) != 0);
		BinaryIo.readIntAt(reader); // value discarded
		setSizeJ((int) BinaryIo.readIntAlt(reader));
		setSizeK((int) BinaryIo.readIntAlt(reader));
		setSizeL((int) BinaryIo.readChar2(reader));

		return result;
	}

	@Override
	public boolean writeBytes(FormatChar form, PaddingWriter writer) {
		boolean result = true;
		char formVal = form.getValue();
		boolean isUCS2 = formVal >= '\u0600';
		TextString label = getLabel();

		// Each write runs only while result is still true, so the first failure stops all later
		// output.
		result = result && BinaryIo.writeByte(writer, (byte) BinaryIo.lengthOf2(label));

		int startSize = writer.size();

		if (BinaryIo.isBlank(label) == false)
			result = result && ShapeConverter.matchesWithFlag(isUCS2, label, false, writer);

		// pad the label to its fixed-size slot
		startSize += 63;
		// For example, a label that writes 10 bytes is followed by 53 zero bytes, and a label of
		// 63 or more bytes gets none.
		while (result && writer.size() < startSize) {
			result = BinaryIo.writeByte(writer, (byte) 0);
		}

		// Needs a nested record: readFrom always creates one, but a freshly constructed record
		// holds null here.
		result = result && getNestedRecord().matches(writer);

		result = result && BinaryIo.writeIntAlt(writer, getExtentA());
		// Zero fills the slot whose value readFrom discards; the second zero written below does
		// the same for the other discarded slot.
		result = result && BinaryIo.writeIntAt(writer, 0);
		result = result && BinaryIo.writeIntAt(writer, getExtentB());
		result = result && BinaryIo.writeIntAt(writer, (isFlagF()) ? 1 : 0);
		result = result && BinaryIo.writeIntAt(writer, (isFlagG()) ? 1 : 0);
		result = result && BinaryIo.writeIntAt(writer, (isFlagH()) ? 1 : 0);
		result = result && BinaryIo.writeIntAt(writer, 0);
		result = result && BinaryIo.writeIntAlt(writer, getSizeJ());
		result = result && BinaryIo.writeIntAlt(writer, getSizeK());
		result = result && BinaryIo.writeChar2(writer, (char) getSizeL());

		return result;
	}

	public TextString getLabel() {
		return label;
	}

	public void setExtentA(int value) {
		extentA = value;
	}

	public void setFlagG(boolean value) {
		flagG = value;
	}

	public void setExtentB(int value) {
		extentB = value;
	}

	public void setFlagH(boolean value) {
		flagH = value;
	}

	public RecordFields getNestedRecord() {
		return nestedRecord;
	}

	public void setSizeJ(int value) {
		sizeJ = value;
	}

	/**
	 * Setting the field to null after release keeps a second call, including the one in onDealloc,
	 * from releasing the same block twice.
	 */
	public void clearNestedRecord() {
		if (nestedRecord != null) {
			nestedRecord.release();
			nestedRecord = null;
		}
	}

	public void setSizeK(int value) {
		sizeK = value;
	}

	@Override
	public FormatRule newInstance() {
		return new LabeledRecord();
	}

	public void setSizeL(int value) {
		sizeL = value;
	}

	public int getExtentA() {
		return extentA;
	}

	public int getExtentB() {
		return extentB;
	}

	public boolean isFlagF() {
		return flagF;
	}

	public boolean isFlagG() {
		return flagG;
	}

	public boolean isFlagH() {
		return flagH;
	}

	public int getSizeJ() {
		return sizeJ;
	}

	public int getSizeK() {
		return sizeK;
	}

	public int getSizeL() {
		return sizeL;
	}

	/**
	 * Releases the owned label and the nested block once.
	 */
	@Override
	public void onDealloc() {
		if (label != null) {
			label.release();
			label = null;
		}
		clearNestedRecord();
	}
}
