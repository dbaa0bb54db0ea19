/*
 * Reads and writes a container whose body is a required atom followed by up to two optional string
 * records, told apart by instance 0 and instance 2. Reading uses one header as a lookahead: an
 * optional record is taken only if the pending header matches, and then the next header is read.
 * Writing emits the atom, then whichever optional records are present, in the same order.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class HeadersFootersContainer2 extends RepeatNode {

	public HeadersFootersAtom baseInfo;
	public EmptyRecord4 headerText;
	public NoteMarkerRecord footerText;

	public HeadersFootersContainer2() {
		super((byte)15, (char)3, (char)RecordType.RT_HeadersFooters.getValue());
		baseInfo = new HeadersFootersAtom();
		headerText = null;
		footerText = null;
	}

	@Override
	public void onDealloc() {
		if (baseInfo != null) {
			baseInfo.release();
			baseInfo = null;
		}

		if (headerText != null) {
			headerText.release();
			headerText = null;
		}

		if (footerText != null) {
			footerText.release();
			footerText = null;
		}
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter ids) {
		boolean success = true;
		ParseContext context = (ParseContext)ids;
		// baseInfo is created in the constructor and is required, so it is read first without
		// checking any header.
		success = success && baseInfo.matchesEntry(source, context);

		TypedRecordHeader header = new TypedRecordHeader();

		success = success && header.readFrom(source);
		// The instance 0 check runs before the instance 2 check, so both records are taken only
		// when the header text comes before the footer text. Each accepted record reads the next
		// header so that the following check sees it.
		if (header.recordType == (char)RecordType.RT_CString.getValue() && header.instance == 0) {
			headerText = new EmptyRecord4();
			headerText.onRecord(header);
			success = success && headerText.readRecordBody(source, context);
			success = success && header.readFrom(source);
		}

		if (header.recordType == (char)RecordType.RT_CString.getValue() && header.instance == 2) {
			footerText = new NoteMarkerRecord();
			footerText.onRecord(header);
			success = success && footerText.readRecordBody(source, context);
			success = success && header.readFrom(source);
		}
		// The last header read belongs to whatever follows this body, so the reader steps back one
		// header size and leaves it for the caller.
		source.alignBack(TypedRecordHeader.headerSize());
		header.release();
		return success;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter ids) {
		boolean success = true;
		success = success && baseInfo.writeFullRecord(target, ids);
		if (headerText != null) {
			success = success && headerText.writeFullRecord(target, ids);
		}

		if (footerText != null) {
			success = success && footerText.writeFullRecord(target, ids);
		}
		return success;
	}
}
