/*
 * Reads and writes one diff entry: a base record, a 32-bit flag word unpacked into ten booleans,
 * then up to five optional diff records chosen by the diff type of a lookahead DiffRecord. Reading
 * and writing visit the optional records in the same fixed order, so a diff type that appears out
 * of that order is not picked up. After the optional records, the reader is repositioned from the
 * last lookahead header.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.DiffType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideDiffContainer extends NoOpVisitor {

	/**
	 * Each flagBitN maps to bit N-1 of the flag word, so flagBit1 is 0x1 and flagBit13 is 0x1000.
	 * Bits 0x4, 0x8, 0x200 and any bit above 0x1000 have no field, so they are dropped on read and
	 * written as zero.
	 */
	public boolean flagBit1;
	public boolean flagBit2;
	public boolean flagBit5;
	public boolean flagBit6;
	public boolean flagBit7;
	public boolean flagBit8;
	public boolean flagBit9;
	public boolean flagBit11;
	public boolean flagBit12;
	public boolean flagBit13;
	public ProgChildList shapeListDiff;
	public RecordGroup tableListDiff;
	public SlideFlagsRecord slideShowDiff;
	public BooleanFlagRecord headerFooterDiff;
	public FlagsRecord3 notesDiff;

	public SlideDiffContainer() {
		flagBit1 = false;
		flagBit2 = false;
		flagBit5 = false;
		flagBit6 = false;
		flagBit7 = false;
		flagBit8 = false;
		flagBit9 = false;
		flagBit11 = false;
		flagBit12 = false;
		flagBit13 = false;
		shapeListDiff = null;
		tableListDiff = null;
		slideShowDiff = null;
		headerFooterDiff = null;
		notesDiff = null;
	}

	@Override
	public void onDealloc() {
		if (shapeListDiff != null) {
			shapeListDiff.release();
			shapeListDiff = null;
		}

		if (tableListDiff != null) {
			tableListDiff.release();
			tableListDiff = null;
		}

		if (slideShowDiff != null) {
			slideShowDiff.release();
			slideShowDiff = null;
		}

		if (headerFooterDiff != null) {
			headerFooterDiff.release();
			headerFooterDiff = null;
		}

		if (notesDiff != null) {
			notesDiff.release();
			notesDiff = null;
		}
	}

	@Override
	public boolean writeFullRecord(DataBlockWriter target, IdCounter ids) {
		boolean success = true;
		success = success && super.writeFullRecord(target, ids);

		// For example, setting flagBit1, flagBit5 and flagBit13 gives 0x1 | 0x10 | 0x1000 =
		// 0x1011.
		int flags = (
				(flagBit1 ? 1 : 0) |
				(flagBit2 ? 2 : 0) |
				(flagBit5 ? 0x10 : 0) |
				(flagBit6 ? 0x20 : 0) |
				(flagBit7 ? 0x40 : 0) |
				(flagBit8 ? 0x80 : 0) |
				(flagBit9 ? 0x100 : 0) |
				(flagBit11 ? 0x400 : 0) |
				(flagBit12 ? 0x800 : 0) |
				(flagBit13 ? 0x1000 : 0));
		success = success && BinaryIo.putInt(target, flags);

		if (shapeListDiff != null) {
			success = success && shapeListDiff.writeFullRecord(target, ids);
		}

		if (tableListDiff != null) {
			success = success && tableListDiff.writeFullRecord(target, ids);
		}

		if (slideShowDiff != null) {
			success = success && slideShowDiff.writeFullRecord(target, ids);
		}

		if (headerFooterDiff != null) {
			success = success && headerFooterDiff.writeFullRecord(target, ids);
		}

		if (notesDiff != null) {
			success = success && notesDiff.writeFullRecord(target, ids);
		}

		return success;
	}

	@Override
	public boolean matchesEntry(ByteArrayReader source, IdCounter ids) {
		boolean success = true;
		success = success && super.matchesEntry(source, ids);

		// The flags and nested records are read only when the base entry matched; otherwise every
		// field keeps its default and false is returned.
		if (success) {
			int flags = BinaryIo.readInt(source);
			flagBit1 = (flags & 1) != 0;
			flagBit2 = (flags & 2) != 0;
			flagBit5 = (flags & 0x10) != 0;
			flagBit6 = (flags & 0x20) != 0;
			flagBit7 = (flags & 0x40) != 0;
			flagBit8 = (flags & 0x80) != 0;
			flagBit9 = (flags & 0x100) != 0;
			flagBit11 = (flags & 0x400) != 0;
			flagBit12 = (flags & 0x800) != 0;
			flagBit13 = (flags & 0x1000) != 0;

			// next is read once before the checks and again after each accepted record, so each
			// check sees the header that follows the previous record.
			DiffRecord next = new DiffRecord();

			success = success && next.readFrom(source, ids);
			if (next.diffType == DiffType.Diff_ShapeListDiff) {
				shapeListDiff = new ProgChildList();
				shapeListDiff.setHeader(next);
				success = success && shapeListDiff.readRecordBody(source, ids);
				success = success && next.readFrom(source, ids);
			}

			if (next.diffType == DiffType.Diff_TableListDiff) {
				tableListDiff = new RecordGroup();
				tableListDiff.setHeader(next);
				success = success && tableListDiff.readRecordBody(source, ids);
				success = success && next.readFrom(source, ids);
			}

			if (next.diffType == DiffType.Diff_SlideShowDiff) {
				slideShowDiff = new SlideFlagsRecord();
				slideShowDiff.setHeader(next);
				success = success && slideShowDiff.readRecordBody(source, ids);
				success = success && next.readFrom(source, ids);
			}

			if (next.diffType == DiffType.Diff_HeaderFooterDiff) {
				headerFooterDiff = new BooleanFlagRecord();
				headerFooterDiff.setHeader(next);
				success = success && headerFooterDiff.readRecordBody(source, ids);
				success = success && next.readFrom(source, ids);
			}

			if (next.diffType == DiffType.Diff_NotesDiff) {
				notesDiff = new FlagsRecord3();
				notesDiff.setHeader(next);
				success = success && notesDiff.readRecordBody(source, ids);
				success = success && next.readFrom(source, ids);
			}
			// The last lookahead header matched no remaining field, so the reader is placed from
			// its end position before the header is released.
			source.seek(next.getEndPosition());
			next.release();
		}
		return success;
	}
}
