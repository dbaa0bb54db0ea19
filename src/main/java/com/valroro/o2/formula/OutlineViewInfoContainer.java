package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class OutlineViewInfoContainer extends RepeatNode {
	public ViewInfoRecord viewInfo = null;

	/**
	 * Constructs a new instance.
	 */
	public OutlineViewInfoContainer() {
		super((byte)15, '\u0001', (char)TextEnums.RecordType.RT_OutlineViewInfo.getValue());
		this.viewInfo = null;
	}

	/** Reads the nested view info record, if present. */
	@Override
	public boolean readRecordBody(ByteArrayReader buffer, IdCounter ctxt) {
		ParseContext context = (ParseContext)ctxt;
		boolean result = true;
		TypedRecordHeader verify = new TypedRecordHeader();
		result = ((result && verify.readFrom(buffer))) ? (true) : (false);
		if ((verify.recordType == (char)TextEnums.RecordType.RT_ViewInfoAtom.getValue())) {
			this.viewInfo = new ViewInfoRecord();
			this.viewInfo.onRecord(verify);
			if ((result && this.viewInfo.readRecordBody(buffer, context))) {
				result = true;
			} else {
				result = false;
			}
			result = ((result && verify.readFrom(buffer))) ? (true) : (false);
		}
		buffer.alignBack(TypedRecordHeader.headerSize());
		verify.release();
		return result;
	}

	/** Writes the view info record, if present. */
	@Override
	public boolean writeRecordBody(DataBlockWriter buffer, IdCounter ctxt) {
		boolean result = true;
		if ((this.viewInfo == null)) {
			result = true;
		} else {
			result = this.viewInfo.writeFullRecord(buffer, ctxt);
		}
		return result;
	}

	@Override
	public void onDealloc() {
		if ((this.viewInfo != null)) {
			this.viewInfo.release();
			this.viewInfo = null;
		}
	}

}
