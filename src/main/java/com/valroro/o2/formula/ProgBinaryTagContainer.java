/*
 * A container record of type RT_ProgBinaryTag whose body is one ProgBinaryTagSelector. Reading
 * hands the body to the selector. Writing emits the base body and then the selector's full record.
 * Depth adds the selector's depth to the base depth.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class ProgBinaryTagContainer extends RepeatNode {

	public ProgBinaryTagContainer() {
		super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_ProgBinaryTag.getValue());
		selector = new ProgBinaryTagSelector();
	}

	@Override
	public int getDepth() {
		return super.getDepth() + selector.getDepth();
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter context) {
		// The base readRecordBody is not called here, so the whole body is parsed by the selector.
		return selector.matchesEntry(source, context);
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter source, IdCounter context) {
		var format = true;
		format = super.writeRecordBody(source, context);
		format = format && selector.writeFullRecord(source, context);
		return format;
	}

	@Override
	public void onDealloc() {
		var filter = selector;
		// The field is cleared after release, so a second onDealloc does nothing.
		if (filter != null) {
			filter.release();
			selector = null;
		}
	}

	public ProgBinaryTagSelector selector = null;

}
