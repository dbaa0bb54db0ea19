/*
 * A record whose body is three 32-bit ints, slideId, layoutId and slideFlags, read and written in
 * that fixed order with no checking of their values. Reading always returns true.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.TextEnums.RecordType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrayReader;
import com.valroro.o2.xml.DataBlockWriter;

class SlideListEntryAtom extends RepeatNode {

	public int slideId;
	public int layoutId;
	public int slideFlags;

	public SlideListEntryAtom() {
		super((byte)0, (char)0, (char)RecordType.RT_SlideListEntry10Atom.getValue());
		slideId = 0;
		layoutId = 0;
		slideFlags = 0;
	}

	@Override
	public void onDealloc() {
	}

	@Override
	public boolean readRecordBody(ByteArrayReader source, IdCounter ids) {
		slideId = BinaryIo.readInt(source);
		layoutId = BinaryIo.readInt(source);
		slideFlags = BinaryIo.readInt(source);
		return true;
	}

	@Override
	public boolean writeRecordBody(DataBlockWriter target, IdCounter ids) {
		boolean success = true;
		// Because && short-circuits, a failed put skips the ones after it.
		success = success && BinaryIo.putInt(target, slideId);
		success = success && BinaryIo.putInt(target, layoutId);
		success = success && BinaryIo.putInt(target, slideFlags);
		return success;
	}
}
