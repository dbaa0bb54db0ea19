/*
 * Container body for an embedded control: a mandatory ExternalOleControlAtomRecord and a
 * CStringAtom3 name, then optional CString children with instances 1, 2 and 3, then an optional
 * MetaFile record. Reading peeks at headers one at a time through a TypedRecordHeader, creates
 * each optional child only when the next header matches, and rewinds the final look-ahead header.
 * Writing emits the two mandatory children and then each optional one that is non-null, in the
 * same order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalOleControlContainer extends RepeatNode {
	public ExternalOleControlContainer() {
		super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_ExternalOleControl.getValue());
		controlAtom = new ExternalOleControlAtomRecord();
		controlName = new CStringAtom3();
		menuName = null;
		progId = null;
		catalogName = null;
		iconMetafile = null;

	}

	public ExternalOleControlAtomRecord controlAtom = null;
	public CStringAtom3 controlName = null;
	public CodeOneRecord menuName = null;
	public FormulaOperandRecord progId = null;
	public ChartDefaultRecord catalogName = null;
	public MetaFileRecord iconMetafile = null;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		ParseContext docContext = (ParseContext) idCounter;

		// Both mandatory children are parsed with their own headers, and the name is read only
		// after the atom succeeds.
		boolean readMandatoryRecords = controlAtom.matchesEntry(reader, docContext) && controlName.matchesEntry(reader, docContext);
		boolean success = readMandatoryRecords;

		TypedRecordHeader cursor = new TypedRecordHeader();
		success = success && cursor.readFrom(reader);
		// The optional records are recognised only in the order instance 1, 2, 3 and then
		// MetaFile. One that appears out of that order stays unread here and is left for the
		// caller.
		if ( cursor.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && cursor.instance == 1) {
			menuName = new CodeOneRecord();
			menuName.onRecord(cursor);
			success = success && menuName.readRecordBody(reader, docContext) && cursor.readFrom(reader);
		}

		if ( cursor.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && cursor.instance == 2) {
			progId = new FormulaOperandRecord();
			progId.onRecord(cursor);
			success = success && progId.readRecordBody(reader, docContext) && cursor.readFrom(reader);
		}

		if ( cursor.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && cursor.instance == 3) {
			catalogName = new ChartDefaultRecord();
			catalogName.onRecord(cursor);
			success = success && catalogName.readRecordBody(reader, docContext) && cursor.readFrom(reader);
		}

		if ( cursor.recordType == (char) TextEnums.RecordType.RT_MetaFile.getValue() ) {
			iconMetafile = new MetaFileRecord();
			iconMetafile.onRecord(cursor);
			success = success && iconMetafile.readRecordBody(reader, docContext) && cursor.readFrom(reader);
		}

		// Steps back over the header read after the last matched child, since that record lies
		// outside this container.
		reader.alignBack(TypedRecordHeader.headerSize());
		cursor.release();
		return success;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		boolean success = true;

		// This assignment replaces the initial true, so a failing mandatory write makes the whole
		// result false.
		success = controlAtom.writeFullRecord(writer, idCounter) && controlName.writeFullRecord(writer, idCounter);

		if (menuName != null) {
			success = success && this.menuName.writeFullRecord(writer, idCounter);
		}
		if (progId != null) {
			success = success && this.progId.writeFullRecord(writer, idCounter);
		}
		if (catalogName != null) {
			success = success && this.catalogName.writeFullRecord(writer, idCounter);
		}
		if (iconMetafile != null) {
			success = success && this.iconMetafile.writeFullRecord(writer, idCounter);
		}
		return success;
	}

	@Override
	public void onDealloc() {
		// Destructor
		if (controlAtom != null) {
			controlAtom.release();
			controlAtom = null;
		}

		if (controlName != null) {
			controlName.release();
			controlName = null;
		}

		if (menuName != null) {
			menuName.release();
			menuName = null;
		}

		if (progId != null) {
			progId.release();
			progId = null;
		}

		if (catalogName != null) {
			catalogName.release();
			catalogName = null;
		}

		if (iconMetafile != null) {
			iconMetafile.release();
			iconMetafile = null;
		}
	}
}
