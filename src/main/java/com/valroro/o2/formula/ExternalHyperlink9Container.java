/*
 * Container body made of an ExternalHyperlinkAtom, an optional CString child and a flags record.
 * Reading peeks at each following header through a TypedRecordHeader to decide whether the
 * optional string is present. Writing emits only the children that exist.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ExternalHyperlink9Container extends RepeatNode {
	public ExternalHyperlink9Container() {
		super((byte) 15, (char) 0, (char) TextEnums.RecordType.RT_ExternalHyperlink9.getValue());
		hyperlinkAtom = new ExternalHyperlinkAtom();
		hyperlinkUrl = null;
		hyperlinkFlags = new ExternalHyperlinkFlagsRecord();
	}

	public ExternalHyperlinkAtom hyperlinkAtom = null;
	public EmptyRecord3 hyperlinkUrl = null;
	public ExternalHyperlinkFlagsRecord hyperlinkFlags = null;

	@Override
	public boolean readRecordBody(ByteArrayReader reader, IdCounter idCounter) {
		ParseContext docContext = (ParseContext) idCounter;
		boolean result = hyperlinkAtom.matchesEntry(reader, docContext);
		// Holds the header read after the atom. It is the optional string's header, or the flags
		// record's header when the string is absent.
		TypedRecordHeader cursor = new TypedRecordHeader();
		result = result && cursor.readFrom(reader);
		if ( cursor.recordType == (char) TextEnums.RecordType.RT_CString.getValue() ) {
			hyperlinkUrl = new EmptyRecord3();
			hyperlinkUrl.onRecord(cursor);
			result = result && hyperlinkUrl.readRecordBody(reader, docContext) && cursor.readFrom(reader);
		}
		// The flags record takes whatever header is current without checking its type, then reads
		// only its body, since the header was already consumed.
		hyperlinkFlags.onRecord(cursor);
		result = result && hyperlinkFlags.readRecordBody(reader, docContext);
		cursor.release();
		return result;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter writer, IdCounter idCounter) {
		boolean result = hyperlinkAtom.writeFullRecord(writer, idCounter);
		// hyperlinkUrl stays null unless a CString was read, so it is written only in that case.
		if ( hyperlinkUrl != null )
			result = result && hyperlinkUrl.writeFullRecord(writer, idCounter);
		result = result && hyperlinkFlags.writeFullRecord(writer, idCounter);
		return result;
	}

	@Override
	public void onDealloc() {
		// Destructor
		if (hyperlinkAtom != null) {
			hyperlinkAtom.release();
			hyperlinkAtom = null;
		}
		if (hyperlinkUrl != null) {
			hyperlinkUrl.release();
			hyperlinkUrl = null;
		}
		if (hyperlinkFlags != null) {
			hyperlinkFlags.release();
			hyperlinkFlags = null;
		}
	}
}
