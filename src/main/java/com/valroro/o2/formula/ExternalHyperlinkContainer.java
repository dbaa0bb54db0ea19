/*
 * Container body made of a mandatory ExternalHyperlinkAtomRecord followed by up to three optional
 * CString children, told apart by header instance: 0 for hyperlinkTarget, 1 for hyperlinkName and
 * 3 for hyperlinkExtra. Reading peeks at one header at a time through a TypedRecordHeader and
 * rewinds the last one, which belongs to whatever follows. Writing emits the atom and then only
 * the optional children that were present.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalHyperlinkContainer extends RepeatNode {
	public ExternalHyperlinkContainer() {
		super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_ExternalHyperlink.getValue());
		hyperlinkIdAtom = new ExternalHyperlinkAtomRecord();
		hyperlinkTarget = null;
		hyperlinkName = null;
		hyperlinkExtra = null;
	}

	public ExternalHyperlinkAtomRecord hyperlinkIdAtom = null;
	public DefaultRecordB  hyperlinkTarget = null;
	public IndentRecord hyperlinkName = null;
	public ByteCharToken   hyperlinkExtra = null;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		ParseContext docContext = (ParseContext) idCounter;

		boolean result = hyperlinkIdAtom.matchesEntry(reader, docContext);

		TypedRecordHeader cursor = new TypedRecordHeader();

		// Reads the header after the atom; each branch below consumes a matching child's body and
		// then reads the next header.
		result = result && cursor.readFrom(reader);

		// The checks run in instance order 0, 1, 3, so a string with instance 1 that appears
		// before one with instance 0 leaves the later one unread.
		if ( cursor.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && cursor.instance == 0) {
			hyperlinkTarget = new DefaultRecordB();
			hyperlinkTarget.onRecord(cursor);
			result = result && hyperlinkTarget.readRecordBody(reader, docContext) && cursor.readFrom(reader);
		}

		if ( cursor.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && cursor.instance == 1) {
			hyperlinkName = new IndentRecord();
			hyperlinkName.onRecord(cursor);
			result = result && hyperlinkName.readRecordBody(reader, docContext) && cursor.readFrom(reader);
		}

		if ( cursor.recordType == (char) TextEnums.RecordType.RT_CString.getValue() && cursor.instance == 3) {
			hyperlinkExtra = new ByteCharToken();
			hyperlinkExtra.onRecord(cursor);
			result = result && hyperlinkExtra.readRecordBody(reader, docContext) && cursor.readFrom(reader);
		}

		// The header read ahead after the last matched child is not part of this container, so the
		// reader steps back by one header size for the caller to parse it.
		reader.alignBack(TypedRecordHeader.headerSize());
		cursor.release();
		return result;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		boolean result = true;
		result = hyperlinkIdAtom.writeFullRecord(writer, idCounter);
		if (hyperlinkTarget != null) {
			result = result && this.hyperlinkTarget.writeFullRecord(writer, idCounter);
		}
		if (hyperlinkName != null) {
			result = result && this.hyperlinkName.writeFullRecord(writer, idCounter);
		}
		if (hyperlinkExtra != null) {
			result = result && this.hyperlinkExtra.writeFullRecord(writer, idCounter);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		// Destructor
		if (hyperlinkIdAtom != null) {
			hyperlinkIdAtom.release();
			hyperlinkIdAtom = null;
		}

		if (hyperlinkTarget != null) {
			hyperlinkTarget.release();
			hyperlinkTarget = null;
		}

		if (hyperlinkName != null) {
			hyperlinkName.release();
			hyperlinkName = null;
		}

		if (hyperlinkExtra != null) {
			hyperlinkExtra.release();
			hyperlinkExtra = null;
		}
	}
}
