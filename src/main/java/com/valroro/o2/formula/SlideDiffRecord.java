/*
 * Reads and writes a diff record body made of a flags word followed by up to three optional diff
 * children for shapes, tables and notes. readRecordBody splits the flags into six booleans, then
 * reads one DiffRecord header at a time, hands it to the matching child through setHeader and
 * matchesEntry, and reads the next header after each child. writeRecordBody rebuilds the flags
 * word and writes the present children in the same shape, table, notes order. onDealloc releases
 * the children.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideDiffRecord extends NoOpVisitor {
	/**
	 * bitOne and bitTwo are masks 0x1 and 0x2; bitThirteen through bitSixteen are masks 0x1000
	 * through 0x8000, counting bits from one.
	 */
	public boolean bitOne;
	public boolean bitTwo;
	public boolean bitThirteen;
	public boolean bitFourteen;
	public boolean bitFifteen;
	public boolean bitSixteen;
	public ProgChildList shapeDiff;
	public RecordGroup tableDiff;
	public FlagsRecord3 notesDiff;

	public SlideDiffRecord() {
		bitOne = false;
		bitTwo = false;
		bitThirteen = false;
		bitFourteen = false;
		bitFifteen = false;
		bitSixteen = false;
		shapeDiff = null;
		tableDiff = null;
		notesDiff = null;
	}

	@Override
	public boolean readRecordBody(final ByteArrayReader reader, final IdCounter counter) {
		boolean ok = super.readRecordBody(reader, counter);
		if (ok) {
			// Example: a value of 0x3001 sets bitOne, bitThirteen and bitFourteen and leaves the
			// other three false.
			final int bits = BinaryIo.cursorLength(reader);
			this.bitOne = (bits & 0x1) != 0;
			this.bitTwo = (bits & 0x2) != 0;
			this.bitThirteen = (bits & 0x1000) != 0;
			this.bitFourteen = (bits & 0x2000) != 0;
			this.bitFifteen = (bits & 0x4000) != 0;
			this.bitSixteen = (bits & 0x8000) != 0;
			// One header object is read before each child and re-read after it, so the three
			// checks below can consume a shape diff, then a table diff, then a notes diff, each at
			// most once and only in that order.
			final DiffRecord el = new DiffRecord();
			boolean b;
			if (ok && el.readFrom(reader, counter)) {
				ok = true;
			} else {
				ok = false;
			}
			if (el.diffType == TextEnums.DiffType.Diff_ShapeListDiff) {
				this.shapeDiff = new ProgChildList();
				this.shapeDiff.setHeader(el);
				if (ok && this.shapeDiff.matchesEntry(reader, counter)) {
					b = true;
				} else {
					b = false;
				}
				// The next header is read only if the child matched; otherwise ok becomes false.
				if (b && el.readFrom(reader, counter)) {
					ok = true;
				} else {
					ok = false;
				}
			}
			if (el.diffType == TextEnums.DiffType.Diff_TableListDiff) {
				this.tableDiff = new RecordGroup();
				this.tableDiff.setHeader(el);
				if (ok && this.tableDiff.matchesEntry(reader, counter)) {
					b = true;
				} else {
					b = false;
				}
				if (b && el.readFrom(reader, counter)) {
					ok = true;
				} else {
					ok = false;
				}
			}
			if (el.diffType == TextEnums.DiffType.Diff_NotesDiff) {
				this.notesDiff = new FlagsRecord3();
				this.notesDiff.setHeader(el);
				if (ok && this.notesDiff.matchesEntry(reader, counter)) {
					b = true;
				} else {
					b = false;
				}
				if (b && el.readFrom(reader, counter)) {
					ok = true;
				} else {
					ok = false;
				}
			}
			// Reading finishes by seeking to the end position of the last header read, whichever
			// branches ran, and then releasing that header.
			reader.seek(el.getEndPosition());
			el.release();
		}
		return ok;
	}

	@Override
	public boolean writeRecordBody(final DataBlockWriter writer, final IdCounter counter) {
		boolean ok = super.writeRecordBody(writer, counter);
		if (ok) {
			// Only the six known masks are rebuilt, so any other bit present when read (for
			// example 0x4) is written back as zero.
			final int bits = (this.bitOne ? 0x1 : 0) | (this.bitTwo ? 0x2 : 0) | (this.bitThirteen ? 0x1000 : 0) | (this.bitFourteen ? 0x2000 : 0) | (this.bitFifteen ? 0x4000 : 0) | (this.bitSixteen ? 0x8000 : 0);
			if (ok && BinaryIo.putInt(writer, bits)) {
				ok = true;
			} else {
				ok = false;
			}
			// Children are written in the order they are read, so a record that is read and then
			// written keeps its child sequence.
			if (this.shapeDiff != null) {
				if (ok && this.shapeDiff.writeFullRecord(writer, counter)) {
					ok = true;
				} else {
					ok = false;
				}
			}
			if (this.tableDiff != null) {
				if (ok && this.tableDiff.writeFullRecord(writer, counter)) {
					ok = true;
				} else {
					ok = false;
				}
			}
			if (this.notesDiff != null) {
				if (ok && this.notesDiff.writeFullRecord(writer, counter)) {
					ok = true;
				} else {
					ok = false;
				}
			}
		}
		return ok;
	}

	@Override
	public void onDealloc() {
		if (this.shapeDiff != null) {
			this.shapeDiff.release();
			this.shapeDiff = null;
		}
		if (this.tableDiff != null) {
			this.tableDiff.release();
			this.tableDiff = null;
		}
		if (this.notesDiff != null) {
			this.notesDiff.release();
			this.notesDiff = null;
		}
	}
}
